package com.brarovel.jep;

import com.brarovel.jep.standard.Complex;

/**
 * Creates the numbers used by Jep. Implementations decide how numbers are represented,
 * for example as Double or BigDecimal.
 */
public interface NumberFactory extends JepComponent {

	/**
	 * Creates a number from its text.
	 *
	 * @param value the text of the number
	 * @return the number
	 * @throws ParseException if the text cannot be converted
	 */
	Object createNumber(String value) throws ParseException;

	/**
	 * Creates a number from a double.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(double value) throws ParseException;

	/**
	 * Creates a number from another Number.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(Number value) throws ParseException;

	/**
	 * Creates a number from a boolean.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(boolean value) throws ParseException;

	/**
	 * Creates a number from a float.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(float value) throws ParseException;

	/**
	 * Creates a number from an int.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(int value) throws ParseException;

	/**
	 * Creates a number from a short.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(short value) throws ParseException;

	/**
	 * Creates a number from a long.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(long value) throws ParseException;

	/**
	 * Creates a number from a complex number.
	 *
	 * @param value the value
	 * @return the number
	 * @throws ParseException if the value cannot be converted
	 */
	Object createNumber(Complex value) throws ParseException;

	/**
	 * Gets minus one.
	 *
	 * @return the number -1
	 */
	Object getMinusOne();

	/**
	 * Gets one.
	 *
	 * @return the number 1
	 */
	Object getOne();

	/**
	 * Gets two.
	 *
	 * @return the number 2
	 */
	Object getTwo();

	/**
	 * Gets zero.
	 *
	 * @return the number 0
	 */
	Object getZero();
}
