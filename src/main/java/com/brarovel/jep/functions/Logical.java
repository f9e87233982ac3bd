package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

/**
 * AND and OR functions, evaluating both arguments.
 *  
 *
 */
public class Logical extends BinaryFunction {
	
	private static final long serialVersionUID = 300L;

	/** The function id */
	final int id;
	
	public static final int AND=0;
	
	public static final int OR=1;

	/** additionally allows numbers to be parsed to booleans */
	protected boolean allowNumbers = true;

	public Logical(int id) {
		this.id=id;
		if(this.id==AND) {
			this.setName("and");
		} else if(this.id==OR) {
			this.setName("or");
		} else {
			// Any other id is rejected here, so eval and getDescription only ever see AND or OR.
			throw new IllegalArgumentException(Integer.toString(id));
		}
	}

	/**
	 * Creates a Logical function.
	 *
	 * @param id              AND or OR
	 * @param disallowNumbers if true numbers are not parsed as booleans
	 */
	public Logical(int id, boolean disallowNumbers) {
		this(id);
		this.allowNumbers = !disallowNumbers;
	}

	@Override
	public Object eval(Object l, Object r) throws EvaluationException {
		// Both operands are converted before combining, so a bad right operand is reported even
		// when the left one decides the result.
		boolean b1 = asBool(0, l, allowNumbers);
		boolean b2 = asBool(1, r, allowNumbers);

		boolean b = false;
		switch(id) {
		case AND:
			b = b1&&b2;
			break;
		case OR:
			b = b1||b2;
			break;
		default:
		}
		return b;
	}
	
	@Override
	public String getDescription() {
		if(description!=null)
			return description;
		String name;
		switch(id) {
		case AND:
			name = "AND";
			break;
		case OR:
			name = "OR";
			break;
		default:
			name = "null";
		}

		return getDescriptionWithType(name);
	}

}
