/*
 * Lets a list expression be an assignment target: each element of the new list value is stored
 * into the matching child of the left-hand node. set checks that the child count equals the list
 * size, then walks the children in order, writing variable nodes directly and handing function
 * nodes to their own LValueI set with the same evaluator.
 */
package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.LValueI;
import com.brarovel.jep.functions.List;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

/**
 *  Assignable for use with {@link List} function
 *  extends {@link List} implementing the {@link LValueI} interface.
 */
public class AssignableList extends List implements LValueI {
    private static final long serialVersionUID = 1L;

    public void set(Evaluator ev,Node lhs,Object newVal) throws EvaluationException {
        // Assumes the new value is a java.util.List; any other value fails with ClassCastException
        // before anything is assigned.
        java.util.List<Object> vals = (java.util.List<Object>) newVal;
        int num = lhs.jjtGetNumChildren();
        int valsLen = vals.size();
        // A count mismatch, e.g. three children but two values, throws before any child is
        // written.
        if(num!=valsLen)
            throw new EvaluationException(JepMessages.format("functions.DimensionsOfVectorsDoNotMatch",getName(),num,valsLen));

        // assign each value to the matching child, which must be a variable or an lvalue function
        for(int i=0; i<num; i++) {
            Node child = lhs.jjtGetChild(i);
            if (child instanceof ASTVarNode) {
                Variable var = child.getVar();
                Object value = vals.get(i);
                var.setValue(value);
            } else if (child instanceof ASTFunNode) {
                ASTFunNode funNode = (ASTFunNode) child;
                PostfixMathCommandI pfmc = funNode.getPFMC();
                if (pfmc instanceof LValueI) {
                    LValueI lVal = (LValueI) pfmc;
                    lVal.set(ev, child, vals.get(i));
                } else {
                    throw new EvaluationException(JepMessages.format("misc.functions.AssignableList.AssignmentShouldHaveAnLValue", i, child));
                }
            } else {
                // Children before the failing one stay assigned; nothing is rolled back.
                throw new EvaluationException(JepMessages.format("misc.functions.AssignableList.AssignmentShouldHaveAnLValue", i, child));
            }
        }
    }
}
