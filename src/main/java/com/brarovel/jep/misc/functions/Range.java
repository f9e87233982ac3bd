/*
 * Returns a Vector of Doubles counting by one from start to end inclusive, both arguments read as
 * ints.
 */
package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;

import java.util.Vector;

/**
 * Range function plotting a vector from start to end.
 */
public class Range extends BinaryFunction {
    
    private static final long serialVersionUID = 410L;

    @Override
    public Object eval(Object a, Object b) throws EvaluationException {
        int start=asInt(0,a);
        int end=asInt(1,b);
        int n = end-start;
        // For example, 2 and 5 give n=3 and the elements 2.0 to 5.0; an end below the start gives
        // an empty vector.
        if(n<0) return new Vector(0);
        Vector res = new Vector(n+1);
        for(int i=0; i<=n; i++){
            res.add(Double.valueOf(start+i));
        }
        return res;
    }
}
