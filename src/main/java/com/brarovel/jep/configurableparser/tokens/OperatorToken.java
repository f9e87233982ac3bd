package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.Operator;

import java.util.List;

/**
 * Represents a token matching one or more operators
 * (binary, prefix, suffix or ternary) with the same symbol.
 *
 */
public class OperatorToken extends Token {

	private static final long serialVersionUID = 300L;
	/** The binary operator, or null */
	Operator binaryOp = null;
	/** The prefix operator, or null */
	Operator prefixOp = null;
	/** The suffix operator, or null */
	Operator suffixOp = null;
	/** The ternary operator, or null */
	Operator ternaryOp = null;

	/**
	 * Each operator fills the slot for its kind; if two operators share a kind, the later one in
	 * the list wins.
	 */
	public OperatorToken(List<Operator> ops, String value) {
		super(value);
		for (Operator p : ops) {
			setOp(p);
		}
	}

	/**
	 * Copies the operator slots, so the clone carries the same operators as a separate token
	 * object.
	 */
	private OperatorToken(OperatorToken t) {
		super(t.getSource());
		this.binaryOp = t.binaryOp;
		this.prefixOp = t.prefixOp;
		this.suffixOp = t.suffixOp;
		this.ternaryOp = t.ternaryOp;
	}

	private void setOp(Operator p) {
		// The checks run in order, so an operator that reports more than one kind fills only the
		// first matching slot.
		if (p.isBinary())
			binaryOp = p;
		else if (p.isPrefix())
			prefixOp = p;
		else if (p.isSuffix())
			suffixOp = p;
		else if (p.isTernary())
			ternaryOp = p;
	}

	/**
	 * Return the binary operator this token represents,
	 * or null if there isnt a matching operator of this type.
	 * @return the binary operator
	 */
	public Operator getBinaryOp() {
		return binaryOp;
	}

	/**
	 * Return the prefix operator (i.e unary) this token represents,
	 * or null if there isnt a matching operator of this type.
	 * @return the prefix operator
	 */
	public Operator getPrefixOp() {
		return prefixOp;
	}

	/**
	 * Return the suffix operator this token represents,
	 * or null if there isnt a matching operator of this type.
	 * @return the suffix operator
	 */
	public Operator getSuffixOp() {
		return suffixOp;
	}

	/**
	 * Return the ternary operator this token represents,
	 * or null if there isnt a matching operator of this type.
	 * @return the ternary operator
	 */
	public Operator getTernaryOp() {
		return ternaryOp;
	}

	@Override
	public boolean isOperator() {
		return true;
	}

	@Override
	public boolean isBinary() {
		return binaryOp != null;
	}

	@Override
	public boolean isPrefix() {
		return prefixOp != null;
	}

	@Override
	public boolean isSuffix() {
		return suffixOp != null;
	}

	@Override
	public boolean isTernary() {
		return ternaryOp != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Gives a new token object with the same source and operators, so position or other per-token
	 * state can be set on it without affecting the original.
	 */
	public Token cloneToken() {
		return new OperatorToken(this);
	}

}
