package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.Ele;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.Vector;

/** Extends {@link Ele} to expand an array when you attempt to assign to
 * an element beyond the existing arrays length.
 * The extra elements are filled with a default value.
*/
public class ExpandingEle extends Ele {
    private static final long serialVersionUID = 410L;
    final Object defaultValue;
    
    /**
     * Create an expanding element with the given default value.
     * @param def the default value
     */
    public ExpandingEle(Object def) {
        this.defaultValue = def;
    }    

    /**
     * Create an expanding element with the given default value.
     * @param def the default value
     * @param indexFromOne whether the index is from 1
     */
    public ExpandingEle(Object def, boolean indexFromOne) {
        super(!indexFromOne);
        this.defaultValue = def;
    }    

    /**
     * Simple set method for general use. Assigns a value to an arbitrary element. If the setting of the specified index requires the
     * array to be expanded then it is filled with defaults.
     */
    public void set(Evaluator ev,Node lhs,Object newValue) throws EvaluationException {
        // The first child must be a variable; the index is the second child.
        Node arg1 = lhs.jjtGetChild(0);
        if(arg1 instanceof ASTVarNode){
            ASTVarNode varNode = (ASTVarNode) arg1;
            Variable var = getVariable(ev, varNode);
            // A left-hand side without exactly two children is ignored, and no error is raised.
            if(lhs.jjtGetNumChildren()==2) {
                // evaluate the index
                Object ob = ev.eval(lhs.jjtGetChild(1));
                int index = findIndex(ob);
                Object ov = var.getValue();
                // Only a Vector can grow in place; any other value, another List included, is an
                // error below.
                if(ov instanceof Vector<?>){
                    Vector<Object> vec = (Vector<Object>) ov;
                    try {
                        int s = vec.size();
                        // For a vector of size 2 and an index of 5, setSize(6) is called and slots
                        // 2 to 4 are filled with the default value before slot 5 is set.
                        if(index>=s) {
                            vec.setSize(index+1);
                            for(int i=s; i<index; i++){
                                vec.set(i, defaultValue);
                            }
                        }
                        vec.set(index, newValue);
                    } catch (ArrayIndexOutOfBoundsException e) {
                    	// A negative index ends up here; the message adds indexShift so that the
                    	// index is reported in the user's numbering.
                    	throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), index+indexShift));
                    }
                    // The vector is modified in place, and it is set again so that the variable
                    // registers the assignment.
                    var.setValue(vec);
                } else {
                    // A variable with no value yet is reported with the value null.
                    throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.VariableMustBeAVector"), var.getName(), String.valueOf(ov)));
                }
            }
        } else {
			throw new EvaluationException(JepMessages.getString("functions.Ele.LhsMustBeAVariable"));
        }
    }
    
}
