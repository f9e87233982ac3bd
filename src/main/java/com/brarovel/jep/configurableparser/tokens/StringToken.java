package com.brarovel.jep.configurableparser.tokens;

/**
 * Represents a string token.
 * <p>
 * The value contined in the token is the string including the quotation characters.
 * 
 *
 */
public class StringToken extends Token {

	private static final long serialVersionUID = 300L;

	/** the string not including quotes */
	final String str;
	
	/** the quote character */
	final char delim;
	
	/** whether complete string includes quotes */
	final boolean includeQuotes;

	public StringToken(String value, String str, char delim, boolean includeQuotes) {
		super(value);
		this.str=str;
		this.delim = delim;
		this.includeQuotes = includeQuotes;
	}

	@Override
	public boolean isString() { return true;}
	
	/**
	 * The string representation of the token excluding quotation marks.
	 * @return the string withut quotation marks
	 */
	public String getUnquotedString() {
		return str;
	}
	
	/**
	 * The string representation of the token including quotation marks.
	 * @return the string with quotation marks
	 */
	public String getCompleteString() {
		// With delimiter '"' and str abc this returns "abc"; with includeQuotes false it returns
		// just abc.
		return includeQuotes?(delim + str + delim):str;
	}
	
	/**
	 * The quote character (e.g. single or double quote)
	 * @return the delimiter
	 */
	public char getQuoteChar() {
		return this.delim;
	}
}
