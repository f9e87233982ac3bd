/*
 * Sets up a ConfigurableParser whose list brackets can also hold ranges. Bracket and separator
 * strings come from JepMessages and the range symbol from the caller. Token matchers are
 * registered first, then the whitespace and comment filter, then grammar matchers.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepMessages;
import com.brarovel.jep.configurableparser.matchers.ListOrRangeGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.NumberTokenMatcher;

public class ConfigurableParserWithRange extends ConfigurableParser {
	private static final long serialVersionUID = 410L;

	public ConfigurableParserWithRange(String rangeSymbol) {
		String lfb = JepMessages.getString("ConfigurableParserWithRange.LeftFunctionBracket");
		String rfb = JepMessages.getString("ConfigurableParserWithRange.RightFunctionBracket");
		String lsb = JepMessages.getString("ConfigurableParserWithRange.LeftListBracket");
		String rsb = JepMessages.getString("ConfigurableParserWithRange.RightListBracket");
		String sep = JepMessages.getString("ConfigurableParserWithRange.Seperator");
		
		// comments
		addHashComments();
		addSlashComments();

		// literals
		addSingleQuoteStrings();
		addDoubleQuoteStrings();
		addWhiteSpace();
		// a number followed by a dot is only matched when the dot does not start a range symbol
		String number = "((\\d+\\.\\d+)" + "|(\\d+\\.(?!\\.))" + "|(\\.\\d+)"
				+ "|(\\d+))(?:[eE][+-]?\\d+)?";
		// With ".." as the range symbol, "1..3" cannot take "1." because a dot follows, so "1" is
		// matched; "2.5e3" still takes the first form plus exponent.
		addTokenMatcher(new NumberTokenMatcher(number));

		// symbols
		addSymbols(lfb, rfb, lsb, rsb, sep, rangeSymbol);
		// Runs after addSymbols, as it looks these tokens up by string in the symbol matcher.
		setImplicitMultiplicationSymbols(lfb,lsb);
		
		// operators and functions
		addOperatorTokenMatcher();
		addIdentifiers();

		addSemiColonTerminator();

		// filters
		addWhiteSpaceCommentFilter();

		// grammar rules
		this.addBracketMatcher(lfb, rfb);
		this.addFunctionMatcher(lfb, rfb, sep);
		
		// There is no add helper for this matcher, so it is built directly with the range symbol's
		// token, then added before the array access matcher.
		this.addGrammarMatcher(new ListOrRangeGrammarMatcher(
				getSymbolToken(lsb), getSymbolToken(rsb), getSymbolToken(sep), getSymbolToken(rangeSymbol)));
		
		this.addArrayAccessMatcher(lsb,rsb);

	}
	
	
}
