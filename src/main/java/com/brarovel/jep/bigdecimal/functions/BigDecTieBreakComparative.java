package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;

import java.math.BigDecimal;
import java.text.MessageFormat;

/**
 * Comparative function for {@link BigDecimal} numbers which breaks ties
 * between numerically equal values by their precision.
 */
public class BigDecTieBreakComparative extends BigDecRelational {

	private static final long serialVersionUID = 350L;

	/** Construct a relation function.  Only LT and GT supported.
	 * 
	 * @param id the type of relational operation
	 * @throws IllegalArgumentException if the id is not LT or GT
	 */
	public BigDecTieBreakComparative(int id) {
		super(id);
		// The tie-break in compare only makes sense for strict ordering, so every other relation
		// is rejected here.
		if(id!=LT && id!=GT)
			throw new IllegalArgumentException("Only LT and GT supported");
	}
	

	@Override
	public boolean compare(Object objx, Object objy) throws EvaluationException {
		if(objx instanceof BigDecimal && objy instanceof BigDecimal) {
			BigDecimal x = (BigDecimal)objx;
			BigDecimal y = (BigDecimal)objy;
			int c = x.compareTo(y);
			if(c!=0) {
				boolean b = false;
				switch(id) {
				case LT: b = c<0 ; break;
				case GT: b = c>0 ; break;
				}
				return b;
			}
			// Equal value and equal scale means the two are identical, so neither is before the
			// other. Zeros such as 0 and 0.00 share precision 1 and also give false in both
			// orders.
			if(x.equals(y)) {
				return false;
			}
			// Ties count fewer digits as smaller: LT of 2.0 against 2.00 gives true, and GT gives
			// true for 2.00 against 2.0.
			return id==GT ? x.precision() > y.precision() : x.precision() < y.precision();
		} else {
			return super.compare(objx,objy);
		}
	}

	@Override
	public String getDescription() {
		if(description != null) return description;
		String operator = null;
		switch(id) {
		case LT: operator = "LT"; break;
		case GT: operator = "GT"; break;
		case LE: operator = "LE"; break;
		case GE: operator = "GE"; break;
		case NE: operator = "NE"; break;
		case EQ: operator = "EQ"; break;
		default: operator = "null";
		}
		return MessageFormat.format(getDescriptionWithType(operator), getAllowStrings());	
	}
}
