package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;
import com.brarovel.jep.configurableparser.tokens.MultiLineToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits the input into tokens, one statement per call of {@link #scan()}.
 * <p>
 * The input is read a line at a time. At each position the token matchers are tried in
 * order and the first match wins. A statement ends at a terminal token, which is not
 * returned, or at the end of a line holding a token other than white space or comments,
 * unless a bracket is left open or that line ends with an operator which needs a right-hand
 * operand.
 * Positions are set on the tokens, lines and columns both counted from 1.
 */
public class Tokenizer {

	/** The token matchers, in order */
	private final List<TokenMatcher> matchers;
	/** The input */
	private final BufferedReader br;
	/** The current line, null if a new line is to be read */
	private String line = null;
	/** The number of the current line */
	private int lineNumber = 0;
	/** The index in the current line of the next character to scan */
	private int pos = 0;

	/**
	 * Creates a tokenizer using the token matchers of the parser.
	 * @param cp the configurable parser
	 * @param br the input
	 */
	public Tokenizer(ConfigurableParser cp, BufferedReader br) {
		this.matchers = cp.getTokenMatchers();
		this.br = br;
	}

	/**
	 * Scans the next statement.
	 * @return the tokens of the statement, possibly empty, or null at the end of input
	 * @throws ParseException if the input holds text no matcher accepts
	 */
	public List<Token> scan() throws ParseException {
		List<Token> tokens = new ArrayList<Token>();
		for (;;) {
			if (line == null) {
				line = readLine();
				if (line == null)
					return tokens.isEmpty() ? null : tokens;
				lineNumber++;
				pos = 0;
			}
			if (pos >= line.length()) {
				line = null;
				// Otherwise the statement goes on to the next line.
				if (endsStatement(tokens))
					return tokens;
				continue;
			}
			// Matchers see only the rest of this line, so only a MultiLineToken can span lines.
			String rest = line.substring(pos);
			Token t = null;
			for (TokenMatcher tm : matchers) {
				t = tm.match(rest);
				if (t != null)
					break;
			}
			if (t == null) {
				ParseException pe = new ParseException(JepMessages.format(
						"configurableparser.Tokenizer.NoMatch", rest));
				// Columns count from 1.
				pe.setPosition(lineNumber, pos + 1);
				throw pe;
			}
			if (t instanceof MultiLineToken) {
				MultiLineToken mlt = (MultiLineToken) t;
				int startLine = lineNumber;
				int startCol = pos + 1;
				Token end = null;
				// Further lines are read until match returns a token closing it; an unclosed token
				// is reported at its start.
				while (end == null) {
					line = readLine();
					if (line == null) {
						ParseException pe = new ParseException(JepMessages.getString(
								"configurableparser.Tokenizer.UnterminatedToken"));
						pe.setPosition(startLine, startCol);
						throw pe;
					}
					lineNumber++;
					end = mlt.match(line);
				}
				Token complete = mlt.getCompleteToken();
				complete.setPosition(startLine, startCol);
				tokens.add(complete);
				// Scanning resumes on the closing line just after the end part: an end of length 3
				// gives pos 3.
				pos = end.getLength();
				continue;
			}
			t.setPosition(lineNumber, pos + 1);
			pos += t.getLength();
			// The terminal token is dropped and line is kept, so the next scan starts just after
			// it.
			if (t.isTerminal())
				return tokens;
			tokens.add(t);
		}
	}

	/**
	 * Whether the end of a line ends the statement: true if no bracket is left open, there is a
	 * token other than white space or comments and the last such token is not an operator
	 * needing a right-hand operand.
	 */
	private static boolean endsStatement(List<Token> tokens) {
		int open = 0;
		for (Token t : tokens)
			if (t.isSymbol())
				open += "([{".contains(t.getSource()) ? 1 : ")]}".contains(t.getSource()) ? -1 : 0;
		if (open > 0)
			return false;
		for (int i = tokens.size() - 1; i >= 0; i--) {
			Token t = tokens.get(i);
			if (t.isWhiteSpace() || t.isComment())
				continue;
			// A line ending in a binary or prefix operator continues; one ending in a suffix
			// operator may end.
			return !(t.isOperator() && !t.isSuffix());
		}
		// Empty lines and lines of only white space or comments never end a statement.
		return false;
	}

	private String readLine() throws ParseException {
		try {
			return br.readLine();
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Creates a {@link Tokenizer} for each input.
	 */
	public static class StandardTokenizerFactory implements TokenizerFactory {
		private static final long serialVersionUID = 300L;

		public StandardTokenizerFactory() {
		}

		@Override
		public Tokenizer newInstance(ConfigurableParser cp, BufferedReader br) {
			return new Tokenizer(cp, br);
		}

		@Override
		public void init(Jep jep) {
		}

		@Override
		public JepComponent getLightWeightInstance() {
			return this;
		}
	}
}
