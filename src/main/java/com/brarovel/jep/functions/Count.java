package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;

import java.util.List;

/**
 * Matrix/Vector count.
 * <p>
 * Returns the number of elements in a array or vector.
 */
public class Count extends UnaryFunction implements JepComponent {
    private static final long serialVersionUID = 410L;
    /**
     * Set only by init(); count() fails on null until init has been called.
     */
    private NumberFactory numf;
	public Count() {
        super();
    }

    @Override
	public Object eval(Object param) throws EvaluationException {
        return count(param);
    }

    /**
     * Implements count.
     * @param value a list
     * @return number of elements
     * @throws EvaluationException if the value is not a list
     */
    public Object count(Object value) throws EvaluationException {
        // Throws an IllegalParameterException for argument 0 if the value is not a List.
        List<?> e1 = asType(List.class,0,value);
        try {
            // The size is produced by the parser's number factory, so its type matches the other
            // numbers in use, e.g. Double 3.0 for a three-element list.
            return numf.createNumber(e1.size());
        } catch (ParseException e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public void init(Jep j) {
        numf = j.getNumberFactory();
    }

    @Override
    public JepComponent getLightWeightInstance() {
        // The copy has no number factory until init() is called on it.
        return new Count();
    }
}
