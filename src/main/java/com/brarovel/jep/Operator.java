package com.brarovel.jep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An operator, with its name, symbol, the function which evaluates it, its
 * precedence and a word of flags describing its arity, binding and algebraic
 * properties.
 * <p>
 * Flag bits: 1 unary, 2 binary (both for n-ary), 4 left binding, 8 right
 * binding, 16 associative, 32 commutative, 64 reflexive, 128 symmetric, 256
 * transitive, 512 prefix, 1024 suffix, 2048 self inverse, 4096 composite,
 * 8192 use binding for print, 16384 not in parser, 32768 ternary.
 * <p>
 * Operators are compared by identity.
 */
public class Operator implements Serializable, Cloneable {
	private static final long serialVersionUID = 300L;

	private static final int UNARY = 1;
	private static final int BINARY = 2;
	/**
	 * Both arity bits set marks an n-ary operator, so isUnary and isBinary are each false for it.
	 */
	private static final int ARITY = UNARY | BINARY;
	private static final int LEFT = 4;
	private static final int RIGHT = 8;
	private static final int ASSOCIATIVE = 16;
	private static final int PREFIX = 512;
	private static final int SUFFIX = 1024;
	private static final int USE_BINDING_FOR_PRINT = 8192;
	/** Flag of an operator the parser does not read. */
	public static final int NOT_IN_PARSER = 16384;
	private static final int TERNARY = 32768;

	/** The name of the operator, unique within a table. */
	protected String name;
	/** The symbol used by the parser. */
	private String symbol;
	/** The symbol used when printing, null to print the symbol. */
	private String printSymbol = null;
	/** Other symbols the parser accepts, null if none. */
	private List<String> altSymbols = null;
	/** The function which evaluates the operator. */
	private PostfixMathCommandI pfmc;
	/** The flags word. */
	private int flags;
	/** The precedence, smaller values bind tighter. */
	private int precedence = -1;
	/** The key of the operator in its table. */
	private int key = -1;
	/** The unary inverse, for example -x for +. */
	private Operator inverseOp = null;
	/** The binary inverse, for example - for +. */
	private Operator binaryInverseOp = null;
	/** The root operator, for example + for -. */
	private Operator rootOp = null;
	/** The operators this one distributes over. */
	private List<Operator> distribOver = new ArrayList<>();

	/**
	 * Creates an operator whose name is its symbol.
	 *
	 * @param symbol the symbol, also used as the name
	 * @param pfmc   the function which evaluates the operator, may be null
	 * @param flags  the flags word
	 */
	public Operator(String symbol, PostfixMathCommandI pfmc, int flags) {
		// The name is the symbol, so a null symbol also leaves the name null.
		this(symbol, symbol, pfmc, flags);
	}

	/**
	 * Creates an operator.
	 *
	 * @param name   the name
	 * @param symbol the symbol, may be null until set
	 * @param pfmc   the function which evaluates the operator, may be null
	 * @param flags  the flags word
	 */
	public Operator(String name, String symbol, PostfixMathCommandI pfmc, int flags) {
		this.name = name;
		this.symbol = symbol;
		this.flags = flags;
		// Must follow the assignment of name, because setPFMC hands the name to the function.
		setPFMC(pfmc);
	}

	/**
	 * Creates an operator with a precedence.
	 *
	 * @param name       the name
	 * @param symbol     the symbol
	 * @param pfmc       the function which evaluates the operator, may be null
	 * @param flags      the flags word
	 * @param precedence the precedence
	 */
	public Operator(String name, String symbol, PostfixMathCommandI pfmc, int flags, int precedence) {
		this(name, symbol, pfmc, flags);
		// Set after the delegated constructor, which leaves the precedence at -1.
		this.precedence = precedence;
	}

	/**
	 * Returns an independent copy of this operator, of the same class.
	 *
	 * @return the copy
	 */
	public Operator duplicate() {
		try {
			// Object.clone copies fields shallowly; the two lists are copied so that adding to the
			// copy leaves this operator unchanged. The function and the inverse and root operators
			// stay shared.
			Operator op = (Operator) clone();
			if (altSymbols != null)
				op.altSymbols = new ArrayList<>(altSymbols);
			op.distribOver = new ArrayList<>(distribOver);
			return op;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while Operator implements Cloneable; wrapped so duplicate declares no
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** @return the name of the operator */
	public String getName() {
		return name;
	}

	/** @return the symbol of the operator */
	public String getSymbol() {
		return symbol;
	}

	/** @param symbol the new symbol */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/** @return the symbol used for printing, or null if the symbol is used */
	public String getPrintSymbol() {
		return printSymbol;
	}

	/** @param printSymbol the symbol used for printing */
	public void setPrintSymbol(String printSymbol) {
		this.printSymbol = printSymbol;
	}

	/** @return the other symbols the parser accepts, or null if none */
	public List<String> getAltSymbols() {
		// The live list, not a copy: changes made through it change the operator.
		return altSymbols;
	}

	/** @param alt another symbol the parser accepts */
	public void addAltSymbol(String alt) {
		// Created on the first call, so the list stays null while there are no alternatives.
		if (altSymbols == null)
			altSymbols = new ArrayList<>();
		// Duplicates are kept; nothing compares them with the symbol.
		altSymbols.add(alt);
	}

	/** @return the function which evaluates the operator */
	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}

	/** @param pfmc the function which evaluates the operator */
	public void setPFMC(PostfixMathCommandI pfmc) {
		this.pfmc = pfmc;
		// the function takes the operator's name, which its error messages show
		if (pfmc != null)
			pfmc.setName(name);
	}

	/** @return the precedence, smaller values bind tighter */
	public int getPrecedence() {
		return precedence;
	}

	/** @param precedence the precedence, smaller values bind tighter */
	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	/** @param key the key of the operator in its table */
	public void setKey(int key) {
		this.key = key;
	}

	/** @return the flags word */
	public int getFlags() {
		return flags;
	}

	/**
	 * Sets or clears flag bits.
	 *
	 * @param mask the bits
	 * @param on   true to set them, false to clear them
	 */
	public void setFlag(int mask, boolean on) {
		// Changing the arity bits here changes what isUnary and isBinary report.
		if (on)
			flags |= mask;
		else
			flags &= ~mask;
	}

	/** @return true if the operator takes one argument */
	public boolean isUnary() {
		return (flags & ARITY) == UNARY;
	}

	/** @return true if the operator takes two arguments */
	public boolean isBinary() {
		return (flags & ARITY) == BINARY;
	}

	/** @return true if the operator takes three arguments */
	public boolean isTernary() {
		// Tested apart from the arity bits, so a ternary may carry arity bits as well.
		return (flags & TERNARY) != 0;
	}

	/** @return true if the operator comes before its argument */
	public boolean isPrefix() {
		return (flags & PREFIX) != 0;
	}

	/** @return true if the operator comes after its argument */
	public boolean isSuffix() {
		return (flags & SUFFIX) != 0;
	}

	/** @return true if the operator binds to the left */
	public boolean isLeftBinding() {
		return (flags & LEFT) != 0;
	}

	/** @return true if the operator binds to the right */
	public boolean isRightBinding() {
		return (flags & RIGHT) != 0;
	}

	/** @return true if the operator is associative */
	public boolean isAssociative() {
		return (flags & ASSOCIATIVE) != 0;
	}

	/** @return true if the parser does not read this operator */
	public boolean notInParser() {
		return (flags & NOT_IN_PARSER) != 0;
	}

	/** @return true if the binding decides the brackets when printing */
	public boolean useBindingForPrint() {
		return (flags & USE_BINDING_FOR_PRINT) != 0;
	}

	/** @param inv the unary inverse operator, may be null */
	public void setInverseOp(Operator inv) {
		inverseOp = inv;
	}

	/** @param inv the binary inverse operator, may be null */
	public void setBinaryInverseOp(Operator inv) {
		binaryInverseOp = inv;
	}

	/** @param root the root operator, may be null */
	public void setRootOp(Operator root) {
		rootOp = root;
	}

	/** @param op an operator this one distributes over; null is ignored */
	public void setDistributiveOver(Operator op) {
		// The same operator added twice is listed twice.
		if (op != null)
			distribOver.add(op);
	}

	/**
	 * A short description: the symbol, and the name when it differs.
	 */
	@Override
	public String toString() {
		// Example: symbol "-" with name "UMinus" gives "- (UMinus)"; when both are null the result
		// is null.
		String s = symbol == null ? name : symbol;
		if (name != null && !name.equals(s))
			return s + " (" + name + ")";
		return s;
	}

	/**
	 * A full description with the precedence and the flags word.
	 *
	 * @return the description
	 */
	public String toFullString() {
		// The flags are shown in hex: for example 2+4+16 = 22 prints as 16.
		return JepMessages.format("Operator.FullString", toString(), String.valueOf(precedence),
				Integer.toHexString(flags));
	}
}
