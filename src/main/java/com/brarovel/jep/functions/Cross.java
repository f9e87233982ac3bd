package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Cross product.
 * Both must be 2 or 3 dimensional vectors.
 */
public class Cross extends BinaryFunction {
    private static final long serialVersionUID = 300L;
    /** The subtract operator. */
    protected final Subtract sub;
    /** The multiply operator. */
    protected final Multiply mul;

	/**
	 * Constructs a Cross object with subtraction and multiplication operations.
	 */
	public Cross() {
        super();
        // The default sub and mul are created here and named "-" and "*" so their error messages
        // use the operator symbols.
        this.sub=new Subtract();
        this.mul=new Multiply();
        sub.setName("-");
        mul.setName("*");
    }

	/**
	 * Constructs a Cross object with the given Subtract and Multiply operations.
	 * @param sub the Subtract operation
	 * @param mul the Multiply operation
	 */
	public Cross(Subtract sub, Multiply mul) {
        super();
        this.sub=sub;
        this.mul=mul;
    }

    @Override
    public Object eval(Object p1, Object p2) throws EvaluationException {
        return cross(p1,p2);
    }

    /**
     * Cross product, each side must be a list.
     * @param p1 first vector
     * @param p2 second vector
     * @return vector or scalar
     * @throws EvaluationException if the elements do not support sub and mult
     */
    public Object cross(Object p1,Object p2) throws EvaluationException {
        if(!(p1 instanceof List))
            throw new IllegalParameterException(this,0,List.class,p1);
        if(!(p2 instanceof List))
            throw new IllegalParameterException(this,1,List.class,p2);
        return cross((List<?>)p1,(List<?>)p2);
    }

    /**
     * Cross product.
     * @param e1 first vector
     * @param e2 second vector
     * @return <code>e1</code> cross <code>e2</code>
     * @throws EvaluationException if the elements do not support sub and mult
     */
    public Object cross(List<?> e1,List<?> e2) throws EvaluationException {
        // check dimensions
        int l = e1.size();
        if(l!=e2.size()) 
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"),getName(),l,e2.size()));

        // Standard 3D formula: (a1b2-a2b1, a2b0-a0b2, a0b1-a1b0); for example (1,0,0)x(0,1,0)
        // gives (0,0,1).
        if(l==3) {
            // Cross product
            Vector<Object> e3 = new Vector<>(3);
            // setSize fills the vector with nulls so that setElementAt can write indices 0 to 2.
            e3.setSize(3);
            e3.setElementAt(sub.sub(
                    mul.mul(e1.get(1),e2.get(2)),
                    mul.mul(e1.get(2),e2.get(1))),0);
            e3.setElementAt(sub.sub(
                    mul.mul(e1.get(2),e2.get(0)),
                    mul.mul(e1.get(0),e2.get(2))),1);
            e3.setElementAt(sub.sub(
                    mul.mul(e1.get(0),e2.get(1)),
                    mul.mul(e1.get(1),e2.get(0))),2);
            return e3;
        }
        // In 2D the result is the scalar a0*b1-a1*b0, for example (1,0),(0,1) gives 1, not a
        // vector.
        if(l==2) {
            // Scalar 2D  product .. not really a cross product
            return sub.sub(
                    mul.mul(e1.get(0),e2.get(1)),
                    mul.mul(e1.get(1),e2.get(0)));
        } else throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Cross.BothSidesMustBe2or3Dim"),getName(),l));
    }
}
