package com.brarovel.jep;

import com.brarovel.jep.parser.Node;

import java.io.Reader;

/**
 * Reads expressions and builds their parse trees.
 */
public interface Parser extends JepComponent {

	/**
	 * Parses a single expression.
	 *
	 * @param stream the input
	 * @return the root node of the parse tree
	 * @throws ParseException if the input cannot be parsed
	 */
	Node parse(Reader stream) throws ParseException;

	/**
	 * Starts reading a sequence of expressions; follow with {@link #continueParse()}.
	 *
	 * @param stream the input
	 */
	void restart(Reader stream);

	/**
	 * Parses the next expression of the input given to {@link #restart(Reader)}.
	 *
	 * @return the root node of the next expression, or null at the end of the input
	 * @throws ParseException if the input cannot be parsed
	 */
	Node continueParse() throws ParseException;
}
