package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.configurableparser.TernaryOperator;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A token matcher that matches operator symbols.
 * Used by the {@link com.brarovel.jep.configurableparser.ConfigurableParser}
 * to match symbols of own known operators.
 * Symbols are tried longest first, so if two operators "==" and "===" are
 * defined the input "===" will return the token "===".
 * NB returned tokens will be clones of {@link OperatorToken}s stored in the private map.
 */
public class OperatorTokenMatcher implements TokenMatcher {

	private static final long serialVersionUID = 300L;
	private transient SortedMap<String,List<Operator>> map;
	private transient SortedMap<String,OperatorToken> tokens;
	
	@Override
	public void init(Jep j) {
		init(j.getOperatorTable());
	}
	
	/**
	 * Initialise from an {@link OperatorTableI} instance.
	 * @param ot the OperatorTable
	 */
	public void init(OperatorTableI ot) {
		
		OTMComp comparator = new OTMComp();
		map = new TreeMap<String,List<Operator>>(comparator);
		for(Operator op : ot.getOperators()) {
			String s = op.getSymbol();
			// Operators flagged notInParser get no symbol, so they can never be matched from text.
			if(op.notInParser())
				continue;
			addSymbol(op,s);
			List<String> alts = op.getAltSymbols();
			if(alts!=null)
				for(String t:alts) {
					addSymbol(op, t);
				}
			// A ternary operator's right-hand symbol is registered under its own right-hand
			// operator, so ":" in "a?b:c" produces a token of its own.
			if(op.isTernary()) {
				String rhsSymbol = ((TernaryOperator)op).getRhsSymbol();
				Operator rhsOp = ((TernaryOperator)op).getRhsOperator();
				addSymbol(rhsOp,rhsSymbol);
			}
		}
		// Using the same comparator keeps the longest-first order that match relies on.
		this.tokens = new TreeMap<String,OperatorToken>(comparator);
		for(String s:map.keySet()) {
			tokens.put(s, new OperatorToken(map.get(s),s));
		}
	}
	
	
	/**
	 * Several operators can share one symbol (for example unary and binary minus), so each symbol
	 * maps to a list and the parser picks between them.
	 */
	private List<Operator> addSymbol(Operator op,String s) {
		List<Operator> l = map.get(s);
		if(l==null)
			l = new ArrayList<Operator>();
		l.add(op);
		map.put(s, l);
		return l;
	}
	
	/**
	 * Returns the {@link OperatorToken} associated with a particular high level match.
	 * @param s the string to match
	 * @return the token or null if no match
	 */
	public OperatorToken getToken(String s) {
		return tokens.get(s);
	}
	
	/**
	 * Stops word-like operators matching the start of an identifier: with symbol "and", input
	 * "andy" is rejected because 'd' and 'y' are both identifier characters, while "and x" is
	 * accepted.
	 */
	private static boolean checkCompleteWord(String input, String symbol) {
		int lastIndex = symbol.length();
		
		// complete word
		if(input.length()==lastIndex) return true;
		
		// last character of the symbol is not an identifier character
		if(!Character.isUnicodeIdentifierPart(input.charAt(lastIndex-1))) {
			return true;
		}
		
		// if last character is alphanumeric and next
		// character is also alphanumeric then 
		// we have a partial word
		return !Character.isUnicodeIdentifierPart(input.charAt(lastIndex));
		
	}	
	
    @Override
    public Token match(String input) {
        // Iteration follows the comparator, longest symbol first, so the first hit is the longest
        // match.
        for(Map.Entry<String,OperatorToken> entry:tokens.entrySet()) {
    		String symbol = entry.getKey();
    		
    		if(input.startsWith(symbol)) {
   	   			if(checkCompleteWord(input,symbol)) {
   	   				OperatorToken t = entry.getValue();
   	   				// A clone is returned so the shared token stored in the map is never handed
   	   				// out.
   	   				return t.cloneToken();
    			}
    		}
    	}
        return null;
    }


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(String s:map.keySet()) {
			sb.append(s).append(",");
		}
		return sb.toString();
	}
	
	/**
	 * Orders longer strings before shorter ones, equal lengths alphabetically.
	 */
	static class OTMComp implements Comparator<String>, Serializable {
		private static final long serialVersionUID = 300L;

		@Override
		public int compare(String o1, String o2) {
			// A longer string sorts first; for lengths 3 and 2 this gives 2-3 = -1 for the longer
			// one. Equal lengths fall back to alphabetical order, so different symbols never
			// compare equal.
			int i = o2.length()-o1.length();
			if(i==0)
				return o1.compareTo(o2);
			return i;
		}
	}
}
