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
4 A B C D Switch -> D
0 A B C D Switch -> Not found (exception)
</pre> 
*/
public class SwitchDefaultNonLazy extends NaryFunction {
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
   
   protected NullBehaviour nullBehaviour = NullBehaviour.ERROR;
   
   /**
    * Default constructor. 
    * The null behaviour defaults to throwing an error
    */
   public SwitchDefaultNonLazy() {
       super(-1);
   }
   
   /**
    * Constructor using explicit parameters controlling null behaviour.
    * @param nullBehaviour the null behaviour for the function
    */
   public SwitchDefaultNonLazy(NullBehaviour nullBehaviour) {
       super(-1);
       this.nullBehaviour= nullBehaviour;
   }
   
   @Override
	public boolean checkNumberOfParameters(int n) {
		return n>2;
	}
   
   /** @return the null behaviour */
   public NullBehaviour getNullBehaviour() {
       return nullBehaviour;
   }
    /**
     * Indexing starts at 1: index k selects param[k], and any index of n-1 or more selects the
     * last parameter as the default.
     */
    public Object eval(Object[] param) 
     throws EvaluationException {
     
         Object arg = param[0];
         // Under ERROR a null argument continues, and asStrictInt then reports it as an illegal
         // parameter.
         if(arg==null) {
             if(nullBehaviour==NullBehaviour.RETURN_NULL)
                 return null;
         }
       
         int n = param.length;
         
         int iarg = asStrictInt(0,arg);
          
         Object ret;
         // if the value is not specified then return the last parameter
         if(iarg>=n-1)
             ret =  param[n-1];
        // if the matching value is OOB then error
         else if(iarg<=0)
             throw new EvaluationException(
            		 MessageFormat.format(
            				 JepMessages.getString("functions.IndexOutOfRangeMax"), 
            				 getName(),iarg,param.length-1));
         // return the specified object
         else
             ret = param[iarg];
         return ret;
     }
   
}
