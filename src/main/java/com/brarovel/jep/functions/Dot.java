package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.List;

/**
 * Dot product.
 * <p>
 * Both parameters must be vectors of the same dimension.
 */
public class Dot extends BinaryFunction {
    private static final long serialVersionUID = 300L;
    /** The add operator. */
    protected final Add add;
    /** The multiply operator. */
    protected final Multiply mul;

	/**
	 * Constructor for Dot.
	 * Initializes the add and mul fields.
	 */
	public Dot() {
        super();
        this.add=new Add();
        this.mul=new Multiply();
        this.add.setName("+");
        this.mul.setName("*");
    }

    /**
	 * Constructor for Dot.
	 * @param add Binary function to do additions.
	 * @param mul Binary function to do multiplications.
	 */
	public Dot(Add add, Multiply mul) {
        super();
        this.add=add;
        this.mul=mul;
        // The operators passed in are renamed, which also changes them for any other user of those
        // instances.
        this.add.setName("+");
        this.mul.setName("*");
    }


    @Override
    public Object eval(Object p1, Object p2) throws EvaluationException {
        return dot(p1,p2);
    }

    /**
     * Dot product, each side must be a list.
     * @param p1 first vector
     * @param p2 second vector
     * @return <code>p1</code> dot <code>p2</code>
     * @throws EvaluationException if the elements do not support add and mult
     */
    public Object dot(Object p1,Object p2) throws EvaluationException {
        if(!(p1 instanceof List))
            throw new IllegalParameterException(this,0,List.class,p1);
        if(!(p2 instanceof List))
            throw new IllegalParameterException(this,1,List.class,p2);
        return dot((List<?>)p1,(List<?>)p2);
    }

    /**
     * Dot product.
     * @param e1 first vector
     * @param e2 second vector
     * @return <code>e1</code> dot <code>e2</code>
     * @throws EvaluationException if the elements do not support add and mult
     */
    public Object dot(List<?> e1,List<?> e2) throws EvaluationException {
        // check dimensions
        if(e1.size()!=e2.size()) 
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"),getName(),e1.size(),e2.size()));

        int l = e1.size();

        // An empty vector is rejected because there is no first product to start the sum.
        if(l<1) throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Dot.EmptyVectors"),getName()));


        Object res;
        // Starting from the first product avoids needing a zero of the element type; e.g.
        // (1,2).(3,4) gives 3 + 8 = 11.
        res = mul.mul(e1.get(0),e2.get(0));

        for(int i=1;i<l;++i) {
            res = add.add(res,mul.mul(e1.get(i),e2.get(i)));
        }
        return res;

    }
}
