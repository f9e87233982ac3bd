package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.ArrayFunctionBase;
import com.brarovel.jep.functions.Comparative;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 *  Check membership of a set of values.
 *  eg
<pre>
453 1 2 45 ElementOf -> false
4.5 3.2 3 4.5 ElementOf -> true
</pre>
*/
public class ElementOf extends ArrayFunctionBase {
    private static final long serialVersionUID = 350L;
    
    protected final Comparative comp;
    final boolean in;
    
    /** 
     * @param comp intelligent comparator
     * @param in whether the function behaves like in, otherwise the function behaves like not in
     */
    public ElementOf(Comparative comp, boolean in) {
        this.comp = comp;
        this.in =in;
    }

    /**
     * The search scans from the end of the list and stops at the first element equal to obj under
     * comp, so its cost depends only on where the match lies.
     */
    protected Object calc(Object obj,List<Object> vec) throws EvaluationException {
        boolean found = false;
        ListIterator<Object> it = vec.listIterator(vec.size());
        for(;it.hasPrevious();) {
            Object o = it.previous();
            if(comp.eq(obj, o)) {
                found = true;
                break;
            }
        }
        // When in is false the result is inverted, which makes the function act as "not in".
        if(in) 
            return found;
        else 
            return !found;
    }
        
    /**
     * The top of the stack holds the last argument, so the set values are popped first and the
     * first argument, the value being tested, is popped last.
     */
    public void run(Stack<Object> params) 
            throws EvaluationException
    {
        // check if there are enough parameters waiting on the stack
        if(curNumberOfParameters==0)
            throwAtLeastOneExcep();

        // push all except the top element onto a arraylist
        List<Object> vec = new ArrayList<Object>();
        // Only curNumberOfParameters-1 values are popped, which leaves the tested value on the
        // stack for the call below.
        for(int i=0; i<curNumberOfParameters-1; i++){
            // get the previously evaluated param from the stack
            Object param = params.pop();
            addToArray(vec, param);
        }

        // run the specific code
        params.push( calc(params.pop(), vec) );
    }
    
    /**
     * Not used since the {@link #run(Stack) run} method of this class
     * is overridden in order to allow a variable number of parameters.
     */
    @Override
	protected Object calc(List<Object> params) throws EvaluationException {
        // This method should be unreachable, because run never calls it.
        throw new EvaluationException(getName()+JepMessages.getString("misc.functions.ElementOf.CalcMethodShouldNotBeCalled"));
	}

}
