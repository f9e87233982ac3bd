package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Element reference.
 * <p>
 * Returns an element of an array or vector, and can also be
 * the target of an assignment.
 */
public class Ele extends NaryFunction implements LValueI {
    private static final long serialVersionUID = 340L;
    /** indexShift indicates whether indices are counted from 0 or 1.*/
    protected final int indexShift;

    /**
	 * Constructs an Ele function with one-based indexing in matrices and vectors.
	 */
	public Ele() {
        super();
        numberOfParameters=-1;
        // One-based by default: ele(v,1) is the first element.
        indexShift=1;
    }

    /**
	 * Constructs an Ele function.
	 * @param zeroBased whether indices start at zero
	 */
	public Ele(boolean zeroBased) {
        super();
        numberOfParameters=-1;
        indexShift=(zeroBased ? 0 : 1);
    }

    /* (non-Javadoc)
     * @see com.brarovel.jep.functions.NaryFunction#checkNumberOfParameters(int)
     */
    @Override
	public boolean checkNumberOfParameters(int n) {
        // At least the vector and one index; there is no upper limit.
        return n>=2;
    }

    @Override
    public void set(Evaluator evaluator, Node lhsNode, Object value) throws EvaluationException {
        // ele(var,index)=value
        Node varNode = lhsNode.jjtGetChild(0);
        // Assignment only works on a plain variable, because the new value is stored back into
        // that variable.
        if(!(varNode instanceof ASTVarNode))
            throw new EvaluationException(JepMessages.getString("functions.Ele.LhsMustBeAVariable"));
        ASTVarNode varNameNode = (ASTVarNode) varNode;          
        Variable var = getVariable(evaluator, varNameNode);

        if(lhsNode.jjtGetNumChildren()==2) {
            // ele(vector,index)=value
            Object indexObj = evaluator.eval(lhsNode.jjtGetChild(1));
            int index = findIndex(indexObj);

            Object varValue = var.getValue();
            if(!(varValue instanceof List)) throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.VariableMustBeAVector"),var.getName(),varValue.toString()));
            List<?> vector = (List<?>)varValue;

            // The list is copied and the copy is stored, so the old list object is never changed.
            Vector<Object> result = new Vector<>(vector);
            try {
                result.set(index, value);
            } catch(ArrayIndexOutOfBoundsException ae) {
                // Adds indexShift back so the message shows the index as the user wrote it.
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), index+indexShift ));
            }
            var.setValue(result);
        } else {
            int[] indices;
            indices = new int[lhsNode.jjtGetNumChildren()-1];

            for(int i=0;i<indices.length;++i) {
                Object index = evaluator.eval(lhsNode.jjtGetChild(i+1));
                if(index instanceof Number)
                    indices[i]=((Number)index).intValue() - indexShift;
                else
                    throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexShouldBeAnInteger"),index.toString()));
            }

            Object varValue = var.getValue();
            if(!(varValue instanceof List)) throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.VariableMustBeAVector"),var.getName(),varValue.toString()));
            Object matrix = setEle(varValue,indices,0,value);

            var.setValue(matrix);
        }
    }


    /**
     * Sets the value of an element of a vector 
     * @param vector the vector to copy and modify
     * @param indices zero based indices of the element
     * @param dim the current dimension
     * @param value the new value
     * @return a copy of the vector with the element replaced
     * @throws EvaluationException if an index is out of range
     */
    Object setEle(Object vector,int[] indices,int dim,Object value) throws EvaluationException {
        // Each level is copied, so only the path down to the changed element is rebuilt. Every
        // level must be a Vector for the cast to succeed.
        Vector<Object> result = new Vector<>((Vector)vector);
        // dim<ind.length
        int index = indices[dim];
        try {
        if(dim==indices.length-1) {
            result.set(index,value);
        } else {
            // Recurses one dimension down and stores the rebuilt inner vector at this level.
            result.set(index,setEle(result.get(index), indices,dim+1,value));
        }
        return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), index+indexShift ));
        }
    }

    @Override
	public Object eval(Object[] param) throws EvaluationException {
        return ele(param);
    }



    /**
     * Element operator.
     * @param param values
     * @return vector[index]
     * @throws EvaluationException if the element cannot be found
     */
    public Object ele(Object[] param) throws EvaluationException {
        switch(param.length) {
        case 2: 
            return ele(param[0],param[1]);
        case 3: 
            // Two indices take the matrix fast path; more go through the general loop.
            return ele(param[0],param[1],param[2]);
        default:
            Object[] indices = new Object[param.length-1];
            System.arraycopy(param, 1, indices, 0, indices.length);
            return ele(param[0],indices);
        }
    }


    /**
     * Element operator
     * @param e1 vector
     * @param e2 index
     * @return vector[e2]
     * @throws EvaluationException if the index is out of range
     */
    public Object ele(Object e1,Object e2) throws EvaluationException {
        if(e1 instanceof List<?>) {
            List<?> m = (List<?>)e1;
            int i1 = findIndex(e2);
            try {
                return m.get(i1);
            } catch(ArrayIndexOutOfBoundsException ae) {
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), i1+indexShift ));
            }
        } else {
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.LhsMustBeAVector"),e1==null ?  "null" : e1.getClass().getSimpleName() ));
        }
    }

    /**
     * Find the index of an array/vector element.
     * @param index the index as an Object
     * @return the zero based index as an int
     * @throws EvaluationException if index is not a number or 1-element vector
     * @throws IllegalParameterException if index is not an integer
     */
    @SuppressWarnings("rawtypes")
	protected int findIndex(Object index)
            throws EvaluationException, IllegalParameterException {
        int i;
        // A one-element list like [2] is accepted as an index, but its value is truncated, not
        // checked to be a whole number.
        if(index instanceof List) {
            List<?> indexList=(List<?>)index;
            if(indexList.size()!=1)
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.OnlySingleDimArraysSupported"),index.toString()));
            if(!(indexList.get(0) instanceof Number))
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.RhsMustBeANumber"),indexList.toString()));
            i=((Number)indexList.get(0)).intValue()-indexShift;
        } else {
            // if not a [i] test if it is an integer i
            i = asStrictInt(2,index)-indexShift;
        }
        return i;
    }

    /**
     * Element operator
     * @param e1 matrix
     * @param n1 row index
     * @param n2 column index
     * @return matrix[n1][n2]
     * @throws EvaluationException if an index is out of range
     */
    public Object ele(Object e1,Object n1,Object n2) throws EvaluationException {
        if(!(e1 instanceof List)) throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.LhsMustBeAVector"),e1.toString()));            

        List<?> m = (List<?>)e1;

        // Indices must be whole numbers; they are shifted to zero based before use.
        int i1 = asStrictInt(1,n1)-indexShift;
        int i2 = asStrictInt(2,n2)-indexShift;

        try {
            Object e = m.get(i1);
            try {
                if (e instanceof List<?>)
                    return ((List<?>)e).get(i2);
                else
                    throw new EvaluationException(JepMessages.getString("functions.Ele.LhsMustBeAVectorOfVectors"));
            } catch (ArrayIndexOutOfBoundsException ae) {
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), i2+indexShift ));
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), i1+indexShift ));
        }
    }

    /**
     * Element operator
     * @param e1 matrix
     * @param ni array of indices
     * @return matrix[n[0]][n[1]][n[2]]...
     * @throws EvaluationException if the dimensions do not match or an index is out of range
     */
    public Object ele(Object e1,Object[] ni) throws EvaluationException {
        Object result = e1;
        for(int i=0;i<ni.length;++i) {
            // Fails when there are more indices than nesting levels, for example a 2D matrix with
            // three indices.
            if(!(result instanceof List))
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.MissMatchInDimensions"),e1.toString(),Arrays.toString(ni)));
            int ind = asStrictInt(i+1,ni[i])-indexShift;
            try {
                result = ((List<?>)result).get(ind);
            } catch (ArrayIndexOutOfBoundsException ae) {
                throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Ele.IndexOutOfRange"), ind+indexShift ));
            }
        }
        return result;
    }
    
    /**
     * Returns the variable object that is referenced by the variable name node.
     * The default implementation returns the variable held by the node;
     * subclasses may override this to resolve the variable differently.
     * @param evaluator the evaluator which should evaluate the variable
     * @param varNameNode the node representing the variable name
     * @return the object representing the variable
     */
    protected Variable getVariable(Evaluator evaluator, ASTVarNode varNameNode) {
        // Returns the variable already bound to the node, not one looked up by name.
        return varNameNode.getVar();
    }
}
