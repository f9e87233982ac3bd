package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.StringToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.text.MessageFormat;

/**
 * Matches delimited strings, handling escape sequences.
 * If 
 * {@link #includeQuotes} is set the returned token will 
 * include the delimiters in the text and true String of the token.
 * Otherwise the String will have the delimiters stripped.
 */
public class StringTokenMatcher2 implements TokenMatcher {

	private static final long serialVersionUID = 300L;
	private final char delim;
	final boolean includeQuotes;
	
	/**
	 * Creates a string token matcher with a given delimiter
	 * @param delim the delimiter e.g." or '
	 * @param includeQuotes does the returned string include the delimiters
	 */
	public StringTokenMatcher2(char delim, boolean includeQuotes) {
		this.delim = delim;
		this.includeQuotes = includeQuotes;
	}



	@Override
	public Token match(String input) throws ParseException {
		// Input must not be empty, since charAt(0) would throw.
		if(input.charAt(0)!=delim)
			return null;
		StringBuilder sb = new StringBuilder();
		// Reaching the end with no closing delimiter returns null, so an unterminated string is
		// not matched.
		for(int i=1;i<input.length();++i) {
			char ch = input.charAt(i);
			if(ch==delim){
				// return token
				return buildToken(input.substring(0,i+1),sb.toString());
			} else if(ch=='\\') {
				// A backslash as the last character leaves the string unterminated.
				if(++i==input.length())
					return null;
				ch = input.charAt(i);
				switch(ch) {
				case '\"':
					sb.append('\"');
					break;
				case '\'': 
					sb.append('\'');
					break;
				case '\\':
					sb.append('\\');
					break;
				case 'b': 
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't': 
					sb.append('\t');
					break;
				case 'u':
					try {
						if(input.length()<i+5) {
							throw new ParseException(MessageFormat.format(
									JepMessages
									.getString("configurableparser.matchers.StringTokenMatcher2.MalformedUnicodeEscape")
									, input));
						}
						String s = input.substring(i+1, i+5);
						int ich = Integer.parseInt(s,16);
						sb.append(Character.toChars(ich));
						i+=4; // consume hex digits
					} catch (NumberFormatException e) {
						throw new ParseException(MessageFormat.format(
								JepMessages
								.getString("configurableparser.matchers.StringTokenMatcher2.MalformedUnicodeEscape")
								, input));
					}
					break;
				default:
					// 'Z' is a placeholder for a missing character because it is not an octal
					// digit, so it stops the octal run at the end of the input.
					char ch1 = input.length()>i+1 ? input.charAt(i+1) : 'Z';
					char ch2 = input.length()>i+2 ? input.charAt(i+2) : 'Z';
	
					// octal escape of up to three digits
					int ich;
					// Takes up to three octal digits, for example "\101" gives 65 ('A') and "\7"
					// gives 7.
					if(ch>='0' && ch<='7') {
						if(ch1>='0' && ch1<='7') {
							if(ch2>='0' && ch2<='7') {
								ich = Integer.parseInt(input.substring(i,i+3),8);
								i+=2;
							} else {
								ich = Integer.parseInt(input.substring(i,i+2),8);
								i+=1;
							}
						} else {
							ich = Integer.parseInt(input.substring(i,i+1),8);
						}
						// Values above 0xFF, such as "\777" (511), return null, so the whole
						// string is not matched.
						if(ich<=0xFF) {
							sb.append(Character.toChars(ich));
						} else {
							return null;
						}
					} else {
						throw new ParseException(MessageFormat.format(JepMessages
								.getString("configurableparser.matchers.StringTokenMatcher2.IllegalEscapeSequence")
								, ch));
					}
					break;
				}
			} else {
				sb.append(ch);
			}
		}
		return null;
	}
	
    private Token buildToken(String display, String value) {
    	return new StringToken(display, value, delim, includeQuotes);
    }

	/**
	 * Return a string token matcher for " quoted strings
	 * @return a token matcher for " quoted strings
	 */
	public static StringTokenMatcher2 doubleQuoteStringMatcher() {
		return new StringTokenMatcher2('\"', false);
	}
	
	/**
	 * Return a string token matcher for ' quoted strings.
	 * The delimiters are not included.
	 * @return a string token matcher
	 */
	public static StringTokenMatcher2 singleQuoteStringMatcher() {
		return new StringTokenMatcher2('\'', false);
	}

	/**
	 * Return a string token matcher for ' quoted strings.
	 * If <code>includeQuotes</code> is true the returned token will 
	 * include the delimiters in the text and true String of the token.
	 * Otherwise the String will have the delimiters stripped.
	 * @param includeQuotes whether to include the quotes
	 * @return a string token matcher for single quoted strings
	 */
	public static StringTokenMatcher2 singleQuoteStringMatcher(
			boolean includeQuotes) {
		return new StringTokenMatcher2('\'', includeQuotes);
	}



	@Override
	public void init(Jep j) {
		
	}
}
