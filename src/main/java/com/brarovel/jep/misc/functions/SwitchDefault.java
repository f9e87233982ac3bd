package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Implements a 'switch' style switch function with a default value and lazy evaluation:
 * only the first argument and the selected one are evaluated.
 * eg
 * <pre>
 * switchdefault(2,A,B,C,D) -&gt; B
 * switchdefault(4,A,B,C,D) -&gt; D
 * switchdefault(0,A,B,C,D) -&gt; Not found (exception)
 * </pre>
 * @see SwitchDefaultNonLazy
 */
public class SwitchDefault extends PostfixMathCommand implements CallbackEvaluationI {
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
   public SwitchDefault() {
      super(-1);
   }

   /**
    * Constructor using explicit parameters controlling null behaviour.
    * @param nullBehaviour the null behaviour for the function
    */
   public SwitchDefault(NullBehaviour nullBehaviour) {
      super(-1);
      this.nullBehaviour= nullBehaviour;
   }

   @Override
   public boolean checkNumberOfParameters(int n) {
      // This requires the selector, at least one case and the default. With only two children,
      // every positive index would select the default.
      return n>2;
   }

   /** @return the null behaviour */
   public NullBehaviour getNullBehaviour() {
      return nullBehaviour;
   }

   /**
    * Indexing starts at 1: index k selects argument k, and any index of n-1 or more selects the
    * last argument as the default.
    */
   @Override
   public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
      int n = node.jjtGetNumChildren();
      Object arg = ev.eval(node.jjtGetChild(0));
      // Under ERROR a null argument continues, and asStrictInt then reports it as an illegal
      // parameter.
      if(arg==null && nullBehaviour==NullBehaviour.RETURN_NULL)
         return null;

      // The default test comes before the lower bound. So for switchdefault(9,A,B,C,D), n is 5 and
      // the result is D, while 0 or a negative index still fails.
      int iarg = asStrictInt(0,arg);

      // if the value is not specified then return the last parameter
      if(iarg>=n-1)
         return ev.eval(node.jjtGetChild(n-1));
      // if the matching value is OOB then error
      if(iarg<=0)
         throw new EvaluationException(
               MessageFormat.format(
                     JepMessages.getString("functions.IndexOutOfRangeMax"), 
                     getName(),iarg,n-1));
      // Here iarg lies in 1 to n-2; index n-1 was already served above as the default.
      return ev.eval(node.jjtGetChild(iarg));
   }

}
