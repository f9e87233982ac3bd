package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.configurableparser.matchers.ArrayAccessGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.CommentTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.FunctionGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.IdentifierTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.ListGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.ListOrBracketGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.NumberTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.OperatorTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.RoundBracketGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.StringTokenMatcher2;
import com.brarovel.jep.configurableparser.matchers.SymbolTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.TerminatorTokenMatcher;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;
import com.brarovel.jep.configurableparser.matchers.WhiteSpaceTokenMatcher;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of {@link Parser} in which the tokens, filters and grammars can be
 * configured.
 */
public class ConfigurableParser implements Parser  {
	/** Default serial version id */
	private static final long serialVersionUID = 300L;

	/** The token matchers */
	protected final List<TokenMatcher> m;
	/**
	 * Token filters, applied in list order to the scanned tokens before they reach the grammar
	 * parser.
	 */
	protected final List<TokenFilter> filters;
	/** The grammar matchers */
	protected final List<GrammarMatcher> g;
	/** The tokenizer for the current input */
	protected transient Tokenizer tk = null;
	/** The containing Jep instance */
	protected transient Jep jep = null;

	/**
	 * Shared operator matcher; it only takes part in scanning once addOperatorTokenMatcher puts it
	 * in the matcher list.
	 */
	protected OperatorTokenMatcher otm = null;
	/**
	 * Shared symbol matcher; addSymbols puts it in the matcher list and each call adds more
	 * symbols to the same instance.
	 */
	protected SymbolTokenMatcher stm = null;

	protected GrammarParserFactory gpf;
	protected TokenizerFactory tf;


	/**
	 * Starts with no token matchers, filters or grammar matchers, so nothing can be scanned until
	 * they are added.
	 */
	public ConfigurableParser() {
		m = new ArrayList<TokenMatcher>();
		filters = new ArrayList<TokenFilter>();
		g = new ArrayList<GrammarMatcher>();

		stm = new SymbolTokenMatcher();
		otm = new OperatorTokenMatcher();
		gpf = new ShuntingYard.ShuntingYardGrammarParserFactory();
		tf = new Tokenizer.StandardTokenizerFactory();
	}

	/**
	 * Copy constructor: the lists are new, so adding to this parser leaves the source unchanged,
	 * but the matchers, filters and factories in them are the same objects as the source's.
	 */
	public ConfigurableParser(ConfigurableParser parser) {
		m = new ArrayList<TokenMatcher>();
		filters = new ArrayList<TokenFilter>();
		g = new ArrayList<GrammarMatcher>();

		for(TokenMatcher tm: parser.getTokenMatchers()) 
			addTokenMatcher(tm);
		for(TokenFilter filter: parser.getTokenFilters())
			addTokenFilter(filter);
		for(GrammarMatcher gm:parser.getGrammarMatchers())
			addGrammarMatcher(gm);

		tf = parser.getTokenizerFactory();
		gpf = parser.getGrammarParserFactory();

		// The getter returns a TokenMatcher, so the cast is needed to store it in the
		// OperatorTokenMatcher field.
		otm = (OperatorTokenMatcher) parser.getOperatorTokenMatcher();
		stm = parser.getSymbolTokenMatcher();

	}

	/**
	 * Shares the source's lists and matchers rather than copying them, so any change to either
	 * parser's lists shows in both.
	 */
	public ConfigurableParser(Jep jep, ConfigurableParser parser) {
		this.m = parser.m;
		this.filters = parser.filters;
		this.g = parser.g;

		this.stm = parser.stm;
		this.otm = parser.otm;

		this.gpf = parser.gpf;
		this.tf = parser.tf;

		this.jep = jep;
	}

	/**
	 * Every matcher and filter is given the Jep instance before use, in list order.
	 */
	@Override
	public void init(Jep jep) {
		this.jep  = jep;
		for(TokenMatcher tm:m) {
			tm.init(jep);
		}
		for(TokenFilter filter: filters) {
			filter.init(jep);
		}
		for(GrammarMatcher gm:g) {
			gm.init(jep);
		}
		// A GrammarParserFactory or TokenizerFactory registered on the Jep replaces the one set
		// here; if several are registered, the last one wins.
		for(JepComponent comp:jep.getAdditionalComponents()) {
			if(comp instanceof GrammarParserFactory) {
				this.setGrammarParserFactory((GrammarParserFactory) comp);
			} 
			if(comp instanceof TokenizerFactory) {
				this.setTokenizerFactory((TokenizerFactory) comp);
			} 
		}
	}

	/**
	 * Parses a single input in full; both a null token list and a null tree are reported as empty
	 * input.
	 */
	@Override
	public Node parse(Reader reader) throws ParseException {
		List<Token> lt = scan(reader);
		if(lt==null) {
			throw new ParseException(JepMessages.getString("configurableparser.ConfigurableParser.EmptyInput"));
		}
		Iterator<Token> it = filter(lt);
		Node n = parse(it);
		if(n==null) {
			throw new ParseException(JepMessages.getString("configurableparser.ConfigurableParser.EmptyInput"));
		}
		return n;
	}

	/**
	 * Wraps the reader in a BufferedReader unless it already is one, then starts a new tokenizer
	 * on it, discarding any input left from the last one.
	 */
	@Override
	public void restart(Reader reader) {
		final BufferedReader bufferedReader;
		if(reader instanceof BufferedReader){
			bufferedReader = (BufferedReader) reader;
		} else {
			bufferedReader = new BufferedReader(reader);
		}
		tk = tf.newInstance(this,bufferedReader);
	}

	/**
	 * Needs restart to have been called first. Null means the input is used up. Empty token lists,
	 * and statements that filter to nothing or parse to null, are skipped rather than returned.
	 */
	@Override
	public Node continueParse() throws ParseException {
		for(;;) {
			List<Token> lt = scan();
			if(lt==null) {
				return null;
			} else if(lt.size()==0) {
				continue;
			} else {
				Iterator<Token> it = filter(lt);
				if(it.hasNext()) {
					Node n = parse(it);
					if(n!=null) {
						return n;
					}
				} 
			}
		} 
	}

	/*
	 * Methods used by parse method
	 */

	public List<Token> scan(Reader reader) throws ParseException {
		// Calls restart, so each call starts a new tokenizer on the given reader.
		restart(reader);
		return tk.scan();
	}

	public List<Token> scan() throws ParseException {
		return tk.scan();
	}

	/**
	 * Each filter wraps the iterator from the one before, so the first filter added is the first
	 * to see the raw tokens.
	 */
	public Iterator<Token> filter(List<Token> lt) throws ParseException  {
		Iterator<Token> it = lt.iterator();
		for(TokenFilter filter:filters) {
			it = filter.filter(it);
		}
		return it;
	}

	/**
	 * Asks the factory for a new grammar parser on every call.
	 */
	public Node parse(Iterator<Token> it) throws ParseException {
		return gpf.newInstance(this).parse(it);
	}

	@Override
	public JepComponent getLightWeightInstance() {
		return null;
	}

	/*
	 * Methods used to build a parser
	 */

	public TokenMatcher addTokenMatcher(TokenMatcher tm) {
		this.m.add(tm);
		return tm;
	}

	public List<TokenMatcher> getTokenMatchers() {
		return m;
	}

	public GrammarMatcher addGrammarMatcher(GrammarMatcher gm) {
		this.g.add(gm);
		return gm;
	}

	public List<GrammarMatcher> getGrammarMatchers() {
		return g;
	}

	/**
	 * Add a {@link CommentTokenMatcher} to allow # comments 
	 * @return the new {@link CommentTokenMatcher}
	 */
	public TokenMatcher addHashComments() {
		// Added straight to the list, so it goes after every matcher already there.
		CommentTokenMatcher tm =  CommentTokenMatcher.hashCommentMatcher();
		this.m.add(tm);
		return tm;

	}

	/**
	 * 
	 * Add {@link CommentTokenMatcher}s to allow C style comments, using
	 * the single line and multiline slash-star forms and the slash-slash form.
	 */
	public void addSlashComments() {
		m.add(CommentTokenMatcher.slashStarCommentMatcher());
		m.add(CommentTokenMatcher.multiLineSlashStarCommentMatcher());
		m.add(CommentTokenMatcher.slashSlashCommentMatcher());
	}

	/**
	 * Add a {@link StringTokenMatcher2} allowing strings to be surrounded by double quotes.
	 */
	public TokenMatcher addDoubleQuoteStrings() {
		StringTokenMatcher2 tm = StringTokenMatcher2.doubleQuoteStringMatcher();
		m.add(tm);
		return tm;
	}

	/**
	 * Add a {@link StringTokenMatcher2} allowing strings to be surrounded by single quotes.
	 */
	public TokenMatcher addSingleQuoteStrings() {
		StringTokenMatcher2 tm = StringTokenMatcher2.singleQuoteStringMatcher();
		m.add(tm);
		return tm;
	}

	/**
	 * Add whitespace to the list of token matchers.
	 * Usually this is removed (filtered) later.
	 * @return the new {@link WhiteSpaceTokenMatcher}
	 */
	public TokenMatcher addWhiteSpace() {
		WhiteSpaceTokenMatcher wstm = WhiteSpaceTokenMatcher.defaultWhiteSpaceTokenMatcher();
		m.add(wstm);
		return wstm;
	}

	/**
	 * Add a filter which strips out white space and comments.
	 * It should come after the {@link WhiteSpaceTokenMatcher} has been added.
	 * @return new {@link WhiteSpaceCommentFilter}
	 */
	public TokenFilter addWhiteSpaceCommentFilter() {
		TokenFilter filter = new WhiteSpaceCommentFilter();
		filters.add(filter);
		return filter;
	}

	/**
	 * Add a number matcher which accepts exponents.
	 * @return the new {@link NumberTokenMatcher}
	 */
	public TokenMatcher addExponentNumbers() {
		NumberTokenMatcher ntm =  NumberTokenMatcher.exponentNumberTokenMatcher();
		m.add(ntm);
		return ntm;
	}
	
	/**
	 * Add standard number matcher.
	 * @return the new {@link NumberTokenMatcher}
	 */
	public TokenMatcher addSimpleNumbers() {
		NumberTokenMatcher ntm =  NumberTokenMatcher.defaultNumberTokenMatcher();
		m.add(ntm);
		return ntm;
	}
	
	
	/**
	 * Adds an {@link OperatorTokenMatcher} to the set of TokenMatchers.  Whilst the 
	 * operator matcher itself can be retrieved using {@link #getOperatorTokenMatcher()}
	 * the list of operators it matched may be updated after this method is called.
	 * @return the operator matcher
	 */
	public TokenMatcher addOperatorTokenMatcher() {
		// Adds the shared instance; calling this twice puts it in the list twice.
		m.add(otm);
		return otm;
	}

	/**
	 * @return The operator token matcher
	 */
	public TokenMatcher getOperatorTokenMatcher() {
		return otm;
	}
	
	/**
	 * Add symbols to the parser these can be grammatical symbols such as brackets and comma,
	 * or any other symbols used by matchers.
	 * @return The {@link SymbolTokenMatcher}
	 */
	public TokenMatcher addSymbols(String... syms) {
		// Adds the shared matcher to the list on every call, even when it is already there, so
		// repeat calls add duplicate entries.
		m.add(stm);
		for(String s:syms) {
			SymbolToken st = new SymbolToken(s);
			stm.add(st);
		}
		return stm;
	}

	/**
	 * @return The {@link SymbolTokenMatcher}
	 */
	public SymbolTokenMatcher getSymbolTokenMatcher(){
		return stm;
	}
	

	/**
	 * Get the symbol token matching the given symbol.
	 * @param symbol
	 * @return the symbol token
	 */
	public SymbolToken getSymbolToken(String symbol) {
		return stm.getSymbolToken(symbol);
	}
	
	/**
	 * Get the token matching the given symbol, whether operator or symbol.
	 * @param symbol
	 * @return the token
	 */
	public Token getToken(String symbol) {
		// Operators are looked up first, so a symbol that is both an operator and a plain symbol
		// gives the operator token.
		OperatorToken ot = this.otm.getToken(symbol);
		if(ot!=null) return ot;
		return this.stm.getSymbolToken(symbol);
	}

	/**
	 * Each symbol must already have been added with addSymbols, because getSymbolToken is called
	 * on it right away.
	 */
	public void setImplicitMultiplicationSymbols(String... syms) {
		for(String s:syms) {
			getSymbolToken(s).setRhsImpMul(true);
		}
	}



	/**
	 * 
	 * Add a basic identifier matcher.
	 */
	public TokenMatcher addIdentifiers() 
	{
		IdentifierTokenMatcher tm = IdentifierTokenMatcher.basicIdentifierMatcher();
		m.add(tm);
		return tm;
	}


	/**
	 * Add a new terminator matcher
	 */
	public TokenMatcher addSemiColonTerminator() {
		TerminatorTokenMatcher ttm = TerminatorTokenMatcher.semiColonTerminatorMatcher();
		m.add(ttm);
		return ttm;
	}

	/**
	 * Add just a new round bracket grammatical element
	 */
	public GrammarMatcher addBracketMatcher(String leftSymbol, String rightSymbol) {
		SymbolToken leftBracket  = getSymbolToken(leftSymbol);
		SymbolToken rightBracket = getSymbolToken(rightSymbol);

		RoundBracketGrammarMatcher rbgm = new RoundBracketGrammarMatcher(leftBracket, rightBracket);
		g.add(rbgm);
		return rbgm;
	}

	/**
	 * Add a new {@link FunctionGrammarMatcher} to the list of matchers.
	 */
	public GrammarMatcher addFunctionMatcher(String leftSymbol, String rightSymbol, String sepSymbol) {
		SymbolToken leftBracket  = getSymbolToken(leftSymbol);
		SymbolToken rightBracket = getSymbolToken(rightSymbol);
		SymbolToken sep = getSymbolToken(sepSymbol);

		FunctionGrammarMatcher fgm = new FunctionGrammarMatcher(leftBracket,rightBracket, sep);
		g.add(fgm);
		return fgm;
	}

	/**
	 * Add a new {@link ListGrammarMatcher} to the list of matchers.
	 */
	public GrammarMatcher addListMatcher(String leftSymbol, String rightSymbol, String sepSymbol) {
		SymbolToken leftBracket  = getSymbolToken(leftSymbol);
		SymbolToken rightBracket = getSymbolToken(rightSymbol);
		SymbolToken sep = getSymbolToken(sepSymbol);

		ListGrammarMatcher gm = new ListGrammarMatcher(leftBracket,rightBracket, sep);
		g.add(gm);
		return gm;
	}
	
	/**
	 * Add a new bracketed index expression (ArrayAccess) grammar matcher.
	 * This match an expression of the form a[expr]
	 * It is placed last on the list.
	 */
	public GrammarMatcher addArrayAccessMatcher(String leftSymbol, String rightSymbol) {
		SymbolToken leftBracket  = getSymbolToken(leftSymbol);
		SymbolToken rightBracket = getSymbolToken(rightSymbol);
		ArrayAccessGrammarMatcher gm = new ArrayAccessGrammarMatcher(leftBracket,rightBracket);
		g.add(gm);
		return gm;
	}
	
	/**
	 * Add a new list or round bracket grammar matcher (used when list brackets
	 * are the same as function brackets).
	 * It is placed last on the list.
	 */
	public GrammarMatcher addListOrBracketMatcher(String leftSymbol, String rightSymbol, String sepSymbol) {
		SymbolToken leftBracket  = getSymbolToken(leftSymbol);
		SymbolToken rightBracket = getSymbolToken(rightSymbol);
		SymbolToken sep = getSymbolToken(sepSymbol);
		ListOrBracketGrammarMatcher gm = new ListOrBracketGrammarMatcher(leftBracket,rightBracket, sep);
		g.add(gm);
		return gm;
	}


	/**
	 * Replaces the first TokenMatcher of a type with the supplied {@link TokenMatcher}
	 * @param clazz
	 * @param tokenMatcher
	 * @return true if a matcher was replaced
	 */
	public boolean replaceTokenMatcher(Class<? extends TokenMatcher> clazz, TokenMatcher tokenMatcher) {
		for(int i=0;i<m.size();i++) {
			if(clazz.isInstance(m.get(i))) {
				m.set(i,tokenMatcher); 
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the first GrammarMatcher of a type with the supplied {@link GrammarMatcher}
	 * @param clazz
	 * @param gm
	 * @return true if a matcher was replaced
	 */
	public boolean replaceGrammarMatcher(Class<? extends GrammarMatcher> clazz, GrammarMatcher gm) {
		for(int i=0;i<g.size();i++) {
			if(clazz.isInstance(g.get(i))) {
				g.set(i,gm); 
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns the jep.
	 */
	public Jep getJep() {
		return jep;
	}

	public TokenizerFactory getTokenizerFactory() {
		return tf;
	}

	public void setTokenizerFactory(TokenizerFactory tokenizerFactory) {
		this.tf = tokenizerFactory;
	}
	
	/** 
	 * Adds a filter to the list
	 */
	public TokenFilter addTokenFilter(TokenFilter filter) {
		this.filters.add(filter);
		return filter;
	}
	
	public List<TokenFilter> getTokenFilters() {
		return filters;
	}

	public GrammarParserFactory getGrammarParserFactory() {
		return gpf;
	}

	public void setGrammarParserFactory(GrammarParserFactory grammarParserFactory) {
		this.gpf = grammarParserFactory;
	}

}
