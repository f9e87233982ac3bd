package com.brarovel.jep.misc.parallelparsing;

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
 * Supports a reader file containing several equations which may or may not be separated by semi-colons.<br/>
 * After tokenization, equations will be split and parsed separately.<br/>
 */
public class MultipleEquationParser {
	/**
	 * The standard configurable parser to be used to parse the single
	 * equations
	 */
	private final ConfigurableParser tscp;
	Tokenizer tokenizer;

	public MultipleEquationParser(ConfigurableParser tscp, Reader reader) {
		this.tscp = tscp;
		BufferedReader br;
		if (reader instanceof BufferedReader)
			br = (BufferedReader) reader;
		else
			br = new BufferedReader(reader);

		// One tokenizer stays open over the whole reader, so each continueParsing call resumes
		// where the last one stopped.
		tokenizer = this.tscp.getTokenizerFactory().newInstance(this.tscp, br);
	}

	/**
	 * Returns the next non-empty equation, or null once the input is used up.
	 */
	public Node continueParsing() throws ParseException {

		while (true) {
			List<Token> tokens = tokenizer.scan();

			// A null token list means the end of input.
			if (tokens == null)
				return null;

			// Empty statements or statements that filter to nothing are skipped, so a stray
			// separator does not end parsing.
			if (tokens.size() == 0)
				continue;

			Iterator<Token> it = tscp.filter(tokens);
			if (!it.hasNext())
				continue;

			// A new grammar parser is made for each equation, so no parser state carries over
			// between equations.
			Node result = tscp.getGrammarParserFactory().newInstance(tscp).parse(it);
			// check for empty expression 
			if (result != null) {
				return result;
			}
		}

	}
}
