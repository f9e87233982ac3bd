package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.parser.Node;

import java.io.Reader;

/**
 * A parser which does not parse. It is used by component sets which can
 * evaluate expressions but not parse them: any attempt to parse throws a
 * ParseException. Use the shared instance {@link #NULL_PARSER}.
 */
public final class NullParser implements Parser {
	private static final long serialVersionUID = 350L;

	/** The shared instance. */
	public static final NullParser NULL_PARSER = new NullParser();

	/**
	 * Private so that outside code cannot create instances and has to use NULL_PARSER.
	 */
	private NullParser() {
	}

	/**
	 * Always fails.
	 * @throws ParseException always
	 */
	@Override
	public Node parse(Reader stream) throws ParseException {
		// Every parse fails, whatever the stream holds, even when it is empty.
		throw new ParseException(JepMessages.getString("misc.NullParser.CannotParse")); //$NON-NLS-1$
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void restart(Reader reader) {
		// do nothing
	}

	/**
	 * Always fails.
	 * @throws ParseException always
	 */
	@Override
	public Node continueParse() throws ParseException {
		// restart does nothing either, so continuing after a restart fails the same way.
		throw new ParseException(JepMessages.getString("misc.NullParser.CannotParse")); //$NON-NLS-1$
	}

	/**
	 * Ignores the Jep instance, as the parser keeps no configuration.
	 */
	@Override
	public void init(Jep jep) {
		// do nothing
	}

	@Override
	public JepComponent getLightWeightInstance() {
		// The shared instance is returned, since it holds no state.
		return this;
	}
}
