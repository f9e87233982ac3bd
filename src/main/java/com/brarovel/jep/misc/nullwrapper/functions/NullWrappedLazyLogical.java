package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

/**
 * Logical function (&& and ||) null wrapped and with callback evaluation.
 * Parameters must be boolean values unless numbers are allowed,
 * in which case 0.0 implies false anything else is true.
 * Parameters can be null, giving essentially a tri-state system.
 * 
 *
 */
public class NullWrappedLazyLogical extends PostfixMathCommand
        implements CallbackEvaluationI, NullWrappedFunctionI {

    private static final long serialVersionUID = 350L;


    /** Operator and. */
    public static final int AND = 0;

    /** Operator or. */
    public static final int OR = 1;

    /** Operator type. */
    protected final int id;

    /**
     * Numbers are accepted by default. With numbers, 0.0 and -0.0 count as false and any other
     * value, including NaN, counts as true.
     */
    protected boolean allowNumbers = true;

    /**
     * Construct a NullWrappedLazyLogical
     * 
     * @param op one of OR or AND
     */
    public NullWrappedLazyLogical(int op) {
        id = op;
        numberOfParameters = 2;
    }

    /**
     * Construct a NullWrappedLazyLogical, optionally restricting arguments to boolean values
     * 
     * @param op one of OR or AND
     * @param allowNums if true numbers are allowed too, otherwise only boolean arguments are accepted
     */
    public NullWrappedLazyLogical(int op, boolean allowNums) {
        id = op;
        numberOfParameters = 2;
        this.allowNumbers = allowNums;
    }

    @Override
    public PostfixMathCommandI getRoot() { return this; }

    @Override
    public Object evaluate(Node node, Evaluator ev) throws EvaluationException {

            // The first operand is always evaluated. The second is evaluated only when the first
            // does not decide the result.
            Object a1o = ev.eval(node.jjtGetChild(0));
            boolean b1 = false;
            boolean b1null = false;
            // A null first operand does not short-circuit. The result then depends on the second
            // operand.
            if (a1o==null) {
            	b1null = true;
            } else {
            	if (a1o instanceof Boolean) {
	            	b1 = (Boolean) a1o;
	            } else if (allowNumbers && a1o instanceof Number) { 
	                // For example, 2 counts as true and 0 counts as false.
	                b1 = ((Number) a1o).doubleValue() != 0.0;
	            } else { // error case
	                throw new IllegalParameterException(this, 0,
	                        (allowNumbers ? JepMessages.getString("functions.ANumberOrBoolean") 
	                        		: JepMessages.getString("functions.ABoolean")),a1o);
	            }
            	// Short-circuit: false && x is false and true || x is true, so the second child is
            	// never evaluated and any error it would raise is never seen.
            	switch(id) {
            	case AND:
            		if (!b1) return Boolean.FALSE;
            		break;
            	case OR:
            		if (b1) return Boolean.TRUE; 
            		break;
            	}
            }

            Object a2o = ev.eval(node.jjtGetChild(1));
            // When the first operand is known but did not decide the result (true && or false ||),
            // a null second operand makes the whole result null.
            if (a2o == null) {
            	return null;
            }
            boolean b2;
            if (a2o instanceof Boolean) {
            	b2 = (Boolean) a2o;
            } else if (allowNumbers && a2o instanceof Number) {
            	b2 = ((Number) a2o).doubleValue() != 0.0;
            } else { // error case
                throw new IllegalParameterException(this, 1,
                        (allowNumbers ? JepMessages.getString("functions.ANumberOrBoolean") 
                        		: JepMessages.getString("functions.ABoolean")),a2o);
            }
            
            // Three-valued logic: null && false is false, null && true is null, null || true is
            // true, null || false is null.
            switch (id) {
                case AND:
                    if (!b2) return Boolean.FALSE; 
                    if (b1null) return null;
                    else return b1;
                case OR:
                    if (b2) return Boolean.TRUE;
                    if (b1null) return null;
                    else return b1;
                default:
                    return b2; // should never happen
            }
    }

    @Override
    public String getDescription() {
    	if (description!=null) return description;
    	// An unknown id is reported with the type name "null" instead of throwing.
    	String typeName=null;
        switch(id) {
            case AND:
                typeName = "AND";
                break;
            case OR:
                typeName = "OR";
                break;
            default:
                typeName = "null";
                break;
            }
    	return getDescriptionWithType(typeName);
	}

}
