package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Implements a 'switch' style switch function with lazy evaluation:
 * only the first argument and the selected one are evaluated.
 * eg
 * <pre>
 * switch(2,A,B,C,D) -&gt; B
 * switch(5,A,B,C,D) -&gt; Not found (exception)
 * switch(0,A,B,C,D) -&gt; Not found (exception)
 * </pre>
 * @see SwitchNonLazy
 */
public class Switch extends PostfixMathCommand implements CallbackEvaluationI {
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
   public Switch() {
      // The argument count is variable here; checkNumberOfParameters below sets the lower limit.
      super(-1);
   }

   /**
    * Constructor using explicit parameters controlling null behaviour.
    * @param nullBehaviour the null behaviour for the function
    */
   public Switch(NullBehaviour nullBehaviour) {
      super(-1);
      this.nullBehaviour= nullBehaviour;
   }

   /** @return the null behaviour */
   public NullBehaviour getNullBehaviour() {
      return nullBehaviour;
   }

   @Override
   public boolean checkNumberOfParameters(int n) {
      // This allows the selector plus at least one case.
      return n>=2;
   }

   /**
    * Indexing starts at 1 and must lie between 1 and the number of arguments minus one
    * inclusive, and no default is used.
    */
   @Override
   public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
      int n = node.jjtGetNumChildren();
      // Only the selector is evaluated up front; the case children stay unevaluated until one is
      // chosen.
      Object arg = ev.eval(node.jjtGetChild(0));
      // Under ERROR a null argument reaches asStrictInt, which rejects it.
      if(arg==null && nullBehaviour==NullBehaviour.RETURN_NULL)
         return null;

      int iarg = asStrictInt(0,arg);

      // n includes the selector, so the valid indexes are 1 to n-1. For switch(2,A,B,C,D), n is 5
      // and child 2 is B; 0 or 5 fails, and n-1 is reported as the maximum.
      if(iarg>=n || iarg<=0)
         throw new EvaluationException(
               MessageFormat.format(JepMessages.getString("functions.IndexOutOfRangeMax"), getName(),iarg,n-1));

      // Only the chosen child is evaluated, so side effects in the other cases never run.
      return ev.eval(node.jjtGetChild(iarg));
   }

}
