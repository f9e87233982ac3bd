package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.NaryFunction;

import java.text.MessageFormat;

/**
 *  Implements a 'switch' style switch function.
 *  eg
<pre>
2 A B C D Switch -> B
5 A B C D Switch -> Not found (exception)
0 A B C D Switch -> Not found (exception)
</pre>
*/
public class SwitchNonLazy extends NaryFunction {
   private static final long serialVersionUID = 330L;

   /**
    * Enumeration which controls the action when the match
    * value is null
    */
   public static enum NullBehaviour {
       /** throw an exception */
       ERROR,
       /** return null */
       RETURN_NULL
   }
   
   NullBehaviour nullBehaviour = NullBehaviour.ERROR;
   
   /**
    * Default constructor.
    * The null behaviour defaults to throwing an error 
    */
   public SwitchNonLazy() {
       super(-1);
   }
   
   /**
    * Constructor using explicit parameters controlling null behaviour.
    * @param nullBehaviour the null behaviour for the function
    */
   public SwitchNonLazy(NullBehaviour nullBehaviour) {
       super(-1);
       this.nullBehaviour= nullBehaviour;
   }
   
   /** @return the null behaviour */
   public NullBehaviour getNullBehaviour() {
       return nullBehaviour;
   }
   
   @Override
	public boolean checkNumberOfParameters(int n) {
		return n>=2;
	}
   
    /**
     * Indexing starts at 1 and must lie between 1 and param.length-1 inclusive, and no default is
     * used.
     */
    public Object eval(Object[] param) 
     throws EvaluationException {
     
         Object arg = param[0];
         // Under ERROR a null argument reaches asStrictInt, which rejects it.
         if(arg==null) {
             if(nullBehaviour==NullBehaviour.RETURN_NULL)
                 return null;
         }
       
         int iarg = asStrictInt(0,arg);
         
         // With (5, A, B, C, D), param.length is 5, so index 5 is out of range.
         if(iarg>=param.length || iarg<=0)
             throw new EvaluationException(
                     MessageFormat.format(JepMessages.getString("functions.IndexOutOfRangeMax"), getName(),iarg,param.length-1));
            
         return param[iarg];
     }
   
}
