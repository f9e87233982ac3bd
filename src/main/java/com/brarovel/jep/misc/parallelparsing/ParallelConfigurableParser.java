package com.brarovel.jep.misc.parallelparsing;

import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.ConfigurableParser;
import com.brarovel.jep.configurableparser.Tokenizer;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

/**
 * Modified parser running in parallel and supporting readers that contain multiple equations.<br/>
 * These equations may be separated by any whitespace. Otherwise, please use {@link MultipleEquationParsingJep}
 */
public class ParallelConfigurableParser extends ConfigurableParser {

	private static final long serialVersionUID = 410L;

	/**
	 * Constructs a ParallelConfiguredParser with default settings.
	 */
	public ParallelConfigurableParser() {
		super();
	}

	/**
	 * Builds a ParallelConfiguredParser using the provided parser's
	 * settings.
	 *
	 * @param tscp
	 * 					the ConfiguredParser whose elements will be used
	 */
	public ParallelConfigurableParser(ConfigurableParser tscp) {
		super(tscp);
	}

	/**
	 * Each call builds its own tokenizer and grammar parser and does not change this object, so
	 * several threads can share one instance.
	 */
	@Override
	public Node parse(Reader r) throws ParseException {

		BufferedReader br;
		if (r instanceof BufferedReader)
			br = (BufferedReader) r;
		else
			br = new BufferedReader(r);
		Tokenizer tok = tf.newInstance(this, br);

		List<Token> tokens = tok.scan();

		// Input with no tokens is treated as an error rather than returning null.
		if (tokens == null) {
			throw new ParseException(JepMessages.getString("configurableparser.ConfigurableParser.EmptyInput")); 
		}

		Iterator<Token> it = filter(tokens);
		Node result = gpf.newInstance(this).parse(it);
		// Input that has tokens but yields no expression, such as only separators, is also
		// reported as empty input.
		if (result == null) {
			throw new ParseException(JepMessages.getString("configurableparser.ConfigurableParser.EmptyInput")); 
		}
		return result;
	}
	
	public MultipleEquationParser newMultipleEquationParser(Reader r) {
		return new MultipleEquationParser(this,r);
	}

	/**
	 * The restart, continueParse and scan methods always throw here; use newMultipleEquationParser
	 * for multi-equation input.
	 */
	@Override
	public void restart(Reader r) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Node continueParse() throws ParseException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public List<Token> scan(Reader r) throws ParseException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public List<Token> scan() throws ParseException {
		throw new UnsupportedOperationException("Not implemented");
	}
	

}
