package com.brarovel.jep.parser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.PostfixMathCommandI;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The default parser. A hand-written tokenizer feeds a recursive-descent parser for the
 * language of the standard operator tables.
 * <p>
 * Precedence, tightest first: <code>^</code> (right-binding), prefix <code>- + !</code>,
 * <code>* / % . ^^</code> (and implicit multiplication), <code>+ -</code>,
 * <code>&lt; &lt;= &gt; &gt;=</code>, <code>== !=</code>, <code>&amp;&amp;</code>,
 * <code>||</code>, and <code>=</code> (right-binding). So <code>-2^2</code> is
 * <code>-(2^2)</code> and <code>2^3^2</code> is <code>2^(3^2)</code>.
 * <p>
 * Operators are found through the fixed-role getters of the operator table. An operator that is
 * absent from the table, or whose <code>notInParser()</code> is true, is not accepted. Function
 * calls <code>f(a,b)</code>, lists <code>[a,b]</code>, element access <code>v[i][j]</code>,
 * numbers, double-quoted strings and variables make up the operands. Every node is built through
 * the Jep's NodeFactory.
 */
public class StandardParser implements Parser {
	private static final long serialVersionUID = 300L;

	/** Token kinds. */
	private static final int EOF = 0, NUMBER = 1, STRING = 2, IDENT = 3, SYMBOL = 4;

	/** Two-character symbols, tried before the single ones so the longest match wins. */
	private static final List<String> SYMBOLS2 = Arrays.asList("^^", "<=", ">=", "==", "!=", "&&", "||");

	/** Single-character symbols. */
	private static final String SYMBOLS1 = "^*/%.+-!<>=()[],;";

	/** Binary operator rows from the loosest to the tightest, all left-binding. */
	private static final String[][] ROWS = {
			{ "||" }, { "&&" }, { "==", "!=" }, { "<", "<=", ">", ">=" }, { "+", "-" },
			{ "*", "/", "%", ".", "^^" } };

	/**
	 * This is null until init is called; every grammar method reaches the node factory and tables
	 * through it.
	 */
	private transient Jep jep;
	/** Input not yet read, set by restart. */
	private transient Reader reader;
	/** The whole input, or null until it is read. */
	private transient String text;
	/** Position of the next character to scan, with its line and column (from 1). */
	private transient int pos, line, col;
	/** The current token: kind, text (decoded for strings), start index, line and column. */
	private transient int kind;
	private transient String tok;
	/**
	 * tokStart marks the raw source of the token, so messages can show the original text even for
	 * decoded strings.
	 */
	private transient int tokStart, tokLine, tokCol;

	/** Creates a parser; it needs {@link #init(Jep)} before use. */
	public StandardParser() {
	}

	@Override
	public void init(Jep j) {
		jep = j;
	}

	@Override
	public JepComponent getLightWeightInstance() {
		// The new parser has no Jep and needs init before it is used.
		return new StandardParser();
	}

	/**
	 * Parses one expression, which must take up the whole input; a trailing <code>;</code> is
	 * allowed. Empty input is an error.
	 */
	@Override
	public Node parse(Reader input) throws ParseException {
		restart(input);
		// load scans the first token. No reader, or input of only whitespace, is reported by
		// unexpected() as end of input.
		if (!load() || kind == EOF)
			throw unexpected();
		Node n = expression();
		// Only one ';' is skipped, so "a;b" fails at b.
		skip(";");
		if (kind != EOF)
			throw unexpected();
		return n;
	}

	/** Starts reading expressions separated by <code>;</code> from the reader. */
	@Override
	public void restart(Reader input) {
		reader = input;
		text = null;
		kind = EOF;
		tok = "";
		tokStart = 0;
		tokLine = 1;
		tokCol = 1;
	}

	/**
	 * Parses the next expression since {@link #restart(Reader)}; empty statements are skipped.
	 * After an error the rest of the failed statement is skipped, so the next call goes on
	 * after its <code>;</code>.
	 *
	 * @return the next tree, or null at end of input
	 */
	@Override
	public Node continueParse() throws ParseException {
		try {
			if (!load())
				return null;
			// Leading ';' are skipped, so ";;a" yields a. The ';' after an expression is left as
			// the current token and skipped by the next call.
			while (skip(";"))
				;
			if (kind == EOF)
				return null;
			Node n = expression();
			if (kind != EOF && !isSymbol(";"))
				throw unexpected();
			return n;
		} catch (ParseException e) {
			// text is null only if reading the input failed; there are then no tokens to skip, and
			// the next call returns null.
			if (text != null)
				skipStatement();
			throw e;
		}
	}

	/*
	 * Grammar
	 */

	private Node expression() throws ParseException {
		Node left = binary(0);
		// Assignment is the loosest operator, so a=b||c assigns b||c.
		if (isSymbol("=")) {
			Operator op = allowed(ot().getAssign());
			advance();
			// right-binding: a=b=3 is a=(b=3)
			return nf().buildOperatorNode(op, left, expression());
		}
		return left;
	}

	private Node binary(int row) throws ParseException {
		// Each row parses the next one for its operands, so later rows bind tighter. a+b*c is
		// a+(b*c), and a-b-c is (a-b)-c because the loop folds to the left.
		if (row == ROWS.length)
			return unary();
		Node left = binary(row + 1);
		for (;;) {
			if (kind == SYMBOL && Arrays.asList(ROWS[row]).contains(tok)) {
				Operator op = allowed(binaryOperator(tok));
				advance();
				left = nf().buildOperatorNode(op, left, binary(row + 1));
			} else if (row == ROWS.length - 1 && startsOperand()) {
				// two operands side by side, as in 2x or (a)(b)
				if (!jep.getImplicitMul())
					throw unexpected();
				Operator op = allowed(ot().getMultiply());
				// The right operand is a single unary term, so 2x^2 is 2*(x^2). A sign is not an
				// operand start, so "2 -1" stays a subtraction.
				left = nf().buildOperatorNode(op, left, unary());
			} else
				return left;
		}
	}

	private Operator binaryOperator(String sym) {
		OperatorTableI ot = ot();
		switch (sym) {
		case "||": return ot.getOr();
		case "&&": return ot.getAnd();
		case "==": return ot.getEQ();
		case "!=": return ot.getNE();
		case "<": return ot.getLT();
		case "<=": return ot.getLE();
		case ">": return ot.getGT();
		case ">=": return ot.getGE();
		case "+": return ot.getAdd();
		case "-": return ot.getSubtract();
		case "*": return ot.getMultiply();
		case "/": return ot.getDivide();
		case "%": return ot.getMod();
		case ".": return ot.getDot();
		// "^^" is the only other symbol in ROWS.
		default: return ot.getCross();
		}
	}

	private Node unary() throws ParseException {
		Operator op = null;
		if (isSymbol("-"))
			op = ot().getUMinus();
		else if (isSymbol("+"))
			op = ot().getUPlus();
		else if (isSymbol("!"))
			op = ot().getNot();
		else
			return power();
		// This is checked before advance so that the error points at the operator token.
		allowed(op);
		advance();
		// Recursing allows stacked prefixes such as --x or !-a. Since power sits below, -2^2 is
		// -(2^2).
		return nf().buildOperatorNode(op, unary());
	}

	private Node power() throws ParseException {
		Node base = primary();
		if (isSymbol("^")) {
			Operator op = allowed(ot().getPower());
			advance();
			// right-binding, and the exponent may have a sign: 2^-1
			return nf().buildOperatorNode(op, base, unary());
		}
		return base;
	}

	private Node primary() throws ParseException {
		// The token text and position are saved first, because advance overwrites them.
		String t = tok;
		int l = tokLine, c = tokCol;
		switch (kind) {
		case NUMBER:
			advance();
			try {
				// A malformed number is reported at its own start, not at the token after it.
				return nf().buildConstantNode(jep.getNumberFactory().createNumber(t));
			} catch (NumberFormatException e) {
				throw error("parser.StandardParser.InvalidNumber", t, l, c);
			} catch (ParseException e) {
				throw at(e, l, c);
			}
		case STRING:
			advance();
			// t is already decoded, with quotes removed and escapes applied.
			return nf().buildConstantNode(t);
		case IDENT:
			advance();
			// An identifier directly followed by '(' is always a function call, even if a variable
			// has the same name.
			if (isSymbol("("))
				return function(t, l, c);
			Node var = variable(t, l, c);
			if (isSymbol("["))
				return element(var);
			return var;
		case SYMBOL:
			if (t.equals("(")) {
				advance();
				Node n = expression();
				expect(")");
				return n;
			}
			// Without a list operator in the table, '[' falls through to unexpected().
			if (t.equals("[") && ot().getList() != null) {
				advance();
				List<Node> items = new ArrayList<>();
				// Empty brackets give a list node with no children.
				if (!isSymbol("]"))
					items = sequence();
				expect("]");
				return nf().buildOperatorNode(ot().getList(), items);
			}
			break;
		default:
			break;
		}
		throw unexpected();
	}

	/** Function call; the current token is the open bracket. */
	private Node function(String name, int l, int c) throws ParseException {
		// The name is looked up before the arguments are parsed, so an unknown function is
		// reported at its name.
		PostfixMathCommandI pfmc = jep.getFunctionTable().getFunction(name);
		if (pfmc == null)
			throw error("parser.StandardParser.UnknownFunction", "'" + name + "'", l, c);
		advance();
		List<Node> args = new ArrayList<>();
		if (!isSymbol(")"))
			args = sequence();
		expect(")");
		try {
			return nf().buildFunctionNode(name, pfmc, args);
		} catch (ParseException e) {
			throw at(e, l, c);
		}
	}

	private Node variable(String name, int l, int c) throws ParseException {
		try {
			return nf().buildVariableNodeCheckUndeclared(name);
		} catch (ParseException e) {
			throw at(e, l, c);
		}
	}

	/**
	 * Element access v[i][j] (or v[i,j]) after a variable: ele(v, list(i,j)). The current token
	 * is the first open bracket.
	 */
	private Node element(Node var) throws ParseException {
		Operator ele = ot().getEle(), list = ot().getList();
		if (ele == null || list == null)
			throw unexpected();
		List<Node> indexes = new ArrayList<>();
		// v[i][j] and v[i,j] both flatten to ele(v, list(i,j)). Empty brackets v[] fail inside
		// sequence.
		while (skip("[")) {
			indexes.addAll(sequence());
			expect("]");
		}
		return nf().buildOperatorNode(ele, var, nf().buildOperatorNode(list, indexes));
	}

	/** One or more comma-separated expressions. */
	private List<Node> sequence() throws ParseException {
		List<Node> items = new ArrayList<>();
		do
			items.add(expression());
		while (skip(","));
		return items;
	}

	private boolean startsOperand() {
		return kind == NUMBER || kind == STRING || kind == IDENT || isSymbol("(") || isSymbol("[");
	}

	/** Returns the operator if the parser may use it, otherwise throws. */
	private Operator allowed(Operator op) throws ParseException {
		// null means the operator table lacks this operator. The message names the current token,
		// so callers must call this before advance.
		if (op == null || op.notInParser())
			throw error("parser.StandardParser.NotAllowed", "'" + tok + "'", tokLine, tokCol);
		return op;
	}

	private boolean isSymbol(String s) {
		return kind == SYMBOL && tok.equals(s);
	}

	private boolean skip(String s) throws ParseException {
		if (!isSymbol(s))
			return false;
		advance();
		return true;
	}

	private void expect(String s) throws ParseException {
		if (!skip(s))
			throw error("parser.StandardParser.Expected", "'" + s + "'", describe(), tokLine, tokCol);
	}

	private NodeFactory nf() {
		return jep.getNodeFactory();
	}

	private OperatorTableI ot() {
		return jep.getOperatorTable();
	}

	/*
	 * Errors
	 */

	private String describe() {
		// For a string this shows the raw quoted source, not the decoded tok.
		return kind == EOF ? JepMessages.getString("parser.StandardParser.EndOfInput")
				: "'" + text.substring(tokStart, pos) + "'";
	}

	private ParseException unexpected() {
		return error("parser.StandardParser.Unexpected", describe(), tokLine, tokCol);
	}

	/** The last two arguments are the line and column of the error. */
	private static ParseException error(String key, Object... args) {
		// In error("k", a, l, c), the message gets only a. The last two arguments must be boxed
		// ints, or the casts fail.
		int n = args.length - 2;
		return at(new ParseException(JepMessages.format(key, Arrays.copyOf(args, n))), (Integer) args[n],
				(Integer) args[n + 1]);
	}

	/** Sets the position of the error and returns it. */
	private static ParseException at(ParseException e, int l, int c) {
		e.setPosition(l, c);
		return e;
	}

	/*
	 * Tokenizer
	 */

	/** Reads the input on first use and scans the first token; false if there is no reader. */
	private boolean load() throws ParseException {
		if (text != null)
			return true;
		if (reader == null)
			return false;
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		try {
			for (int n; (n = reader.read(buf)) != -1;)
				sb.append(buf, 0, n);
		} catch (IOException e) {
			throw new ParseException(e);
		} finally {
			// The reader is dropped even when reading fails, so a later load returns false instead
			// of reading again.
			reader = null;
		}
		text = sb.toString();
		pos = 0;
		line = 1;
		col = 1;
		// Scanning the first token here can throw on bad input, after text has already been set.
		advance();
		return true;
	}

	/**
	 * Skips tokens up to the failed statement's own <code>;</code> or the end of input, so a
	 * <code>;</code> inside a string does not end it.
	 */
	private void skipStatement() {
		while (kind != EOF && !isSymbol(";"))
			try {
				advance();
			} catch (ParseException e) {
				// the refused text is the current token now, so the loop goes on past it
			}
	}

	private char peek(int ahead) {
		// Past the end this returns '\0', which matches none of the digit, letter or symbol tests.
		return pos + ahead < text.length() ? text.charAt(pos + ahead) : '\0';
	}

	/** Moves past one character, keeping the line and column. */
	private char bump() {
		char c = text.charAt(pos++);
		if (c == '\n') {
			line++;
			col = 1;
		} else
			col++;
		return c;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isIdentStart(char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_';
	}

	/** Scans the next token into kind, tok, tokStart, tokLine and tokCol. */
	private void advance() throws ParseException {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			bump();
		tokStart = pos;
		tokLine = line;
		tokCol = col;
		if (pos >= text.length()) {
			kind = EOF;
			tok = "";
			return;
		}
		char c = peek(0);
		// ".5" is a number, but '.' not followed by a digit is the dot operator, as in a.b.
		if (isDigit(c) || c == '.' && isDigit(peek(1))) {
			// 12, 1.5, .5, 1., 1e3, 1.5E-3; the text goes to the number factory unchanged
			while (isDigit(peek(0)))
				bump();
			if (peek(0) == '.') {
				bump();
				while (isDigit(peek(0)))
					bump();
			}
			char e = peek(0), s = peek(1);
			// An exponent is taken only if digits follow. So "2e" is the number 2 followed by the
			// identifier e, which implicit multiplication joins.
			if ((e == 'e' || e == 'E') && (isDigit(s) || (s == '+' || s == '-') && isDigit(peek(2)))) {
				bump();
				bump();
				while (isDigit(peek(0)))
					bump();
			}
			kind = NUMBER;
			tok = text.substring(tokStart, pos);
		} else if (isIdentStart(c)) {
			// Identifiers use ASCII letters, digits and '_'. "x2" is one identifier, while "2x" is
			// a number then an identifier.
			while (isIdentStart(peek(0)) || isDigit(peek(0)))
				bump();
			kind = IDENT;
			tok = text.substring(tokStart, pos);
		} else if (c == '"') {
			bump();
			StringBuilder sb = new StringBuilder();
			for (;;) {
				if (pos >= text.length()) {
					// kind is set to EOF before throwing, so skipStatement stops instead of
					// looping.
					kind = EOF;
					throw error("parser.StandardParser.Expected", "'\"'",
							JepMessages.getString("parser.StandardParser.EndOfInput"), line, col);
				}
				char d = bump();
				if (d == '"')
					break;
				// \n, \t and \r are translated, and any other escaped character stands for itself,
				// so \" and \\ give " and \. A trailing backslash is kept and then fails as an
				// unterminated string.
				if (d == '\\' && pos < text.length()) {
					d = bump();
					// Checking pairs before single characters keeps "<=" from scanning as '<' then
					// '='. The bound check above keeps the substring in range.
					d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d;
				}
				sb.append(d);
			}
			kind = STRING;
			tok = sb.toString();
		} else if (pos + 1 < text.length() && SYMBOLS2.contains(text.substring(pos, pos + 2))) {
			bump();
			bump();
			kind = SYMBOL;
			tok = text.substring(tokStart, pos);
		} else {
			// The character is consumed before the check, so skipStatement moves past an illegal
			// one and the message shows it.
			bump();
			kind = SYMBOL;
			tok = String.valueOf(c);
			if (SYMBOLS1.indexOf(c) < 0)
				throw unexpected();
		}
	}
}
