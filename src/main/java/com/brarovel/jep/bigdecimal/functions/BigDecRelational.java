/*
 * Evaluates the six comparison operators, chosen by the id given to the constructor, for
 * BigDecimal, Boolean, optional String and list operands. compare dispatches on runtime types:
 * mixed numeric operands are converted to BigDecimal and compare is called again, so numeric pairs
 * end in the BigDecimal branch. Lists go to cmpVec, which calls compare on each element pair. eval
 * returns compare's result, and getDescription builds text from the operator name and the
 * allowStrings flag.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.IllegalParameterException;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

/**
 * Extends {@link com.brarovel.jep.functions.Comparative Comparative} to
 * provide support for {@link BigDecimal} and {@link Boolean}s.
 */
public class BigDecRelational extends Comparative {
	
	private static final long serialVersionUID = 340L;
	protected final int id;

	public BigDecRelational(int id) {
		super(id);
		this.id = id;
		// Every comparison here takes exactly two operands.
		this.numberOfParameters = 2;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public boolean compare(Object param1, Object param2)
			throws EvaluationException {
		// Lists are checked first; a list paired with a non-list falls through every branch and is
		// rejected.
		if (param1 instanceof List && param2 instanceof List) {
			List v1 = (List) param1;
			List v2 = (List) param2;
			return cmpVec(v1, v2);
		} else if (param1 instanceof BigDecimal) {
			if (param2 instanceof BigDecimal) {
				boolean res = false;
				BigDecimal bd1 = (BigDecimal) param1;
				BigDecimal bd2 = (BigDecimal) param2;
				// compareTo ignores scale, so 2.0 and 2.00 count as equal, unlike
				// BigDecimal.equals; an id outside the six cases leaves res false.
				switch (id) {
				case LT:
					res = bd1.compareTo(bd2) < 0;
					break;
				case GT:
					res = bd1.compareTo(bd2) > 0;
					break;
				case LE:
					res = bd1.compareTo(bd2) <= 0;
					break;
				case GE:
					res = bd1.compareTo(bd2) >= 0;
					break;
				case NE:
					res = bd1.compareTo(bd2) != 0;
					break;
				case EQ:
					res = bd1.compareTo(bd2) == 0;
					break;
				}
				return res;
			}
			// A non-BigDecimal number on the right is converted and compare is called again,
			// landing in the BigDecimal-to-BigDecimal case above.
			if (param2 instanceof Double)
				return compare(param1,
						BigDecimal.valueOf(((Double) param2).doubleValue()));
			else if (param2 instanceof Integer)
				return compare(param1,
						BigDecimal.valueOf(((Integer) param2).intValue()));
			else if (param2 instanceof Float)
				return compare(param1,
						BigDecimal.valueOf(((Float) param2).floatValue()));
			else if (param2 instanceof Short)
				return compare(param1,
						BigDecimal.valueOf(((Short) param2).shortValue()));
			else if (param2 instanceof Long)
				return compare(param1,
						BigDecimal.valueOf(((Long) param2).longValue()));
			throw new IllegalParameterException(this, 1, BigDecimal.class,
					param2);
		}
		// Strings are compared only when allowStrings is set, otherwise they are rejected as
		// parameter 0; String.compareTo orders by UTF-16 code units, so "B" < "a".
		if (allowStrings && (param1 instanceof String)) {
			if (param2 instanceof String) {
				String str1 = (String) param1;
				String str2 = (String) param2;
				boolean res = false;
				switch (id) {
				case LT:
					res = str1.compareTo(str2) < 0;
					break;
				case GT:
					res = str1.compareTo(str2) > 0;
					break;
				case LE:
					res = str1.compareTo(str2) <= 0;
					break;
				case GE:
					res = str1.compareTo(str2) >= 0;
					break;
				case NE:
					res = str1.compareTo(str2) != 0;
					break;
				case EQ:
					res = str1.compareTo(str2) == 0;
					break;
				}
				return res;
			}
			throw new IllegalParameterException(this, 1, String.class, param2);
		}
		if (param1 instanceof Boolean) {
			if (param2 instanceof Boolean) {
				Boolean b1 = (Boolean) param1;
				Boolean b2 = (Boolean) param2;
				boolean res = false;
				// Boolean.compareTo orders false before true, so false < true holds.
				switch (id) {
				case LT:
					res = b1.compareTo(b2) < 0;
					break;
				case GT:
					res = b1.compareTo(b2) > 0;
					break;
				case LE:
					res = b1.compareTo(b2) <= 0;
					break;
				case GE:
					res = b1.compareTo(b2) >= 0;
					break;
				case NE:
					res = b1.compareTo(b2) != 0;
					break;
				case EQ:
					res = b1.compareTo(b2) == 0;
					break;
				}
				return res;
			}
			throw new IllegalParameterException(this, 1, BigDecimal.class,
					param2);
		}
		// A numeric left operand is converted and compare recurses, so the right operand is then
		// checked by the BigDecimal branch.
		if (param1 instanceof Double)
			return compare(BigDecimal.valueOf(((Double) param1).doubleValue()),
					param2);
		else if (param1 instanceof Integer)
			return compare(BigDecimal.valueOf(((Integer) param1).intValue()),
					param2);
		else if (param1 instanceof Float)
			return compare(BigDecimal.valueOf(((Float) param1).floatValue()),
					param2);
		else if (param1 instanceof Short)
			return compare(BigDecimal.valueOf(((Short) param1).shortValue()),
					param2);
		else if (param1 instanceof Long)
			return compare(BigDecimal.valueOf(((Long) param1).longValue()),
					param2);
		throw new IllegalParameterException(this, 0, BigDecimal.class, param1);
	}

	/**
	 * Compares two vectors. Only EQ and NE are supported; other comparison
	 * types throw an {@link EvaluationException}.
	 */
	public boolean cmpVec(List<?> vec1, List<?> vec2) throws EvaluationException {
		/*
		 * Vectors of different sizes are never equal. Otherwise EQ holds when
		 * every element pair is equal and NE holds when any element pair
		 * differs.
		 */
		boolean terminal;
		// EQ starts as true and NE as false; the ordering operators cannot compare vectors and
		// throw with the operator symbol in the message.
		switch (id) {
		case NE:
			terminal = false;
			break;
		case EQ:
			terminal = true;
			break;
		default:
			throw new EvaluationException(JepMessages.format(
					"bigdecimal.functions.BigDecRelational.BadComparisionTypeForVectors",
					id == LT ? "<" : id == LE ? "<=" : id == GT ? ">" : ">="));
		}
		boolean result = terminal;
		// Lists of different sizes are never equal: EQ returns false and NE true without comparing
		// elements.
		if (vec1.size() != vec2.size()) {
			switch (id) {
			case NE:
				terminal = true;
				break;
			case EQ:
				terminal = false;
				break;
			default:
				throw new EvaluationException(JepMessages.format(
						"functions.DimensionsOfVectorsDoNotMatch", getName(),
						vec1.size() != vec2.size()));
			}
			return terminal;
		}
		// Elements are compared with the same id, so for NE val means the pair differs; the loop
		// stops at the first deciding pair, e.g. EQ on [1, 2] and [1, 3] returns false at index 1.
		// Empty lists give true for EQ and false for NE.
		for (int i = 0; i < vec1.size(); ++i) {
			boolean val = compare(vec1.get(i), vec2.get(i));
			if (result && !val)
				return false;
			if (!result && val)
				return true;
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Object eval(Object param1, Object param2) throws EvaluationException {
		return compare(param1, param2);
	}

	private boolean allowStrings = false;

	/**
	 * Allows String arguments.
	 * 
	 * @return true if String arguments allowed
	 */
	public boolean getAllowStrings() {
		return allowStrings;
	}

	/**
	 * If set to true allows String arguments.
	 * 
	 * @param b
	 *            set to true to allow String arguments
	 */
	public void setAllowStrings(boolean b) {
		allowStrings = b;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.functions.Comparative#getDescription()
	 */
	public String getDescription() {
		// A description already set is returned as is; otherwise the operator name selects a
		// template whose {0} placeholder receives the allowStrings flag.
		if (description != null)
			return description;
		String type;
		switch (id) {
		case LT:
			type = "LT";
			break;
		case LE:
			type = "LE";
			break;
		case GT:
			type = "GT";
			break;
		case GE:
			type = "GE";
			break;
		case NE:
			type = "NE";
			break;
		case EQ:
			type = "EQ";
			break;
		default:
			type = "null";
		}
		String descr = getDescriptionWithType(type);
		return MessageFormat.format(descr,getAllowStrings());
	}
}
