package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Function which rounds a values to n significant figures.
 * if n is omitted then it is rounded to 16 sf.
 * <p>
 * Examples
 * <pre>
 *   2.5999 2 RoundSF   -> 2.6
 * </pre>   
 *
 */
public class RoundSF extends NaryFunction {
    private static final long serialVersionUID = 330L;
    /**
     * MathContext entries are cached by precision; index i holds precision i, and precision 0
     * means unlimited.
     */
    final ArrayList<MathContext> mcs = new ArrayList<MathContext>(20);
    
    /** Constructs the function */
    public RoundSF() {
        for(int i=0; i<20; i++) {
            mcs.add(i, new MathContext(i,RoundingMode.HALF_EVEN));
        }
    }

    public boolean checkNumberOfParameters(int n){
        if(n==1 || n==2)
            return true;
        else
            return false;
    }

    
    @Override
    public Object eval(Object[] p) throws EvaluationException {
        if(!(p[0] instanceof Number))
            throw new IllegalParameterException(this, 0,Number.class,p[0]);
        
        // Rounding starts from the number's toString form, so a Double is rounded from its
        // shortest decimal form, not from its exact binary value.
        String s = p[0].toString();
        int sf=16;
        if(p.length==2) {
            // A negative figure count passes through to mcs.get and throws
            // IndexOutOfBoundsException.
            sf=asStrictInt(1,p[1]);
        }
        
        BigDecimal b = bigDecValue(s,sf);
        
        return b.doubleValue();
    }

    /** Returns a {@link BigDecimal} to a maximum of given number of significant
     * figures. 
     * @param numStr a representation of a BigDecimal
     * @param sf the maximum number of significant figures
     * @return a BigDecimal rounded to the given sf
     */
    public BigDecimal bigDecValue(String numStr,int sf) {
        // The cache grows on demand to reach sf; it is not synchronised, so concurrent calls can
        // add entries at the same time.
        if(sf>=mcs.size()) {
            for(int i=mcs.size(); i<=sf; i++) {
                mcs.add(i, new MathContext(i,RoundingMode.HALF_EVEN));
            }
        }
        MathContext mc = mcs.get(sf);
        return new BigDecimal(numStr,mc);
    }
}
