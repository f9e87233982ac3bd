package com.brarovel.jep.standard;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;

/**
 * Number factory which creates Double object values.
 */
public class DoubleNumberFactory implements NumberFactory {

  /**
   * Version number for serialization.
   */
  private static final long serialVersionUID = 300L;

  /**
   * Zero constant.
   */
  public static final Double ZERO = 0.0;

  /**
   * One constant.
   */
  public static final Double ONE = 1.0;

  /**
   * Two constant.
   */
  public static final Double TWO = 2.0;

  /**
   * Minus one constant.
   */
  public static final Double MINUSONE = -1.0;

  /**
   * Creates Double object from a string.
   * 
   * @param s the string to convert
   * @return the created Double (as generic Object)
   * @throws NumberFormatException Returned when the resulting value
   *     from a string sequence is not numeric
   */
  @Override
  public Object createNumber(String s) throws java.lang.NumberFormatException {
    // Input Double.valueOf rejects throws NumberFormatException. Strings such as "NaN" and
    // "Infinity" are accepted.
    return Double.valueOf(s);
  }

  /**
   * Creates Double object from a double value.
   * 
   * @param v the value to convert
   * @return the created Double (as generic Object)
   */
  @Override
  public Object createNumber(double v) {
    return Double.valueOf(v);
  }

  /**
   * Returns the supplied instance of Number unchanged.
   * 
   * @param n the instance of Number to be used
   * @return the supplied Number (as generic Object)
   */
  @Override
  public Object createNumber(Number n) {
    // Not converted to Double. Integer, BigDecimal and other Number types pass through with their
    // own type.
    return n;
  }

  /**
   * Creates Double object from a boolean value.
   * 
   * @param b the boolean to convert
   * @return one for true, zero for false (as generic Object)
   */
  @Override
  public Object createNumber(boolean b) {
    // Returns shared constants, so callers must compare by value and not by identity.
    if (b)
      return ONE;
    else
      return ZERO;
  }

  /**
   * Creates Double object from a float value.
   * 
   * @param v the value to convert
   * @return the created Double (as generic Object)
   */
  @Override
  public Object createNumber(float v) {
    return Double.valueOf(v);
  }

  /**
   * Creates Double object from a int value.
   * 
   * @param v the value to convert
   * @return the created Double (as generic Object)
   */
  @Override
  public Object createNumber(int v) {
    return Double.valueOf(v);
  }

  /**
   * Creates Double object from a short value.
   * 
   * @param v the value to convert
   * @return the created Double (as generic Object)
   */
  @Override
  public Object createNumber(short v) {
    return Double.valueOf(v);
  }

  /**
   * Creates Double object from a long value.
   * 
   * @param v the value to convert
   * @return the created Double (as generic Object)
   */
  @Override
  public Object createNumber(long v) {
    return Double.valueOf(v);
  }

  /**
   * Creates Double object from a Complex value (always errors).
   * 
   * @param c the complex value to convert
   * @throws ParseException if conversion is impossible
   * @return nothing
   */
  @Override
  public Object createNumber(Complex c)
      throws ParseException {
    // This factory has no way to represent an imaginary part, so every Complex is rejected,
    // including those with im == 0.
    throw new ParseException(
        JepMessages.getString("standard.DoubleNumberFactory.CannotCreateANumberFromAComplexValue"));
  }

  /**
   * Get quantity that is minus one.
   * 
   * @return -1
   */
  @Override
  public Object getMinusOne() {
    return MINUSONE;
  }

  /**
   * Get quantity that is one.
   * 
   * @return 1
   */
  @Override
  public Object getOne() {
    return ONE;
  }

  /**
   * get quantity that is two.
   * 
   * @return 2
   */
  @Override
  public Object getTwo() {
    return TWO;
  }

  /**
   * get quantity that is zero.
   * 
   * @return 0
   */
  @Override
  public Object getZero() {
    return ZERO;
  }

  /**
   * Component Initialisation routine.
   * 
   * @param j The Jep instance to be used
   */
  @Override
  public void init(Jep j) {
    // do nothing;
  }

  /**
   * The lightweight clone method.
   * 
   * @return this instance
   */
  @Override
  public JepComponent getLightWeightInstance() {
    // Holds no state, so a single instance can be shared.
    return this;
  }
}
