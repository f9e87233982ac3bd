package com.brarovel.jep.misc;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.misc.functions.Factorial;
import com.brarovel.jep.standard.StandardOperatorTable2;

import java.util.Map;

/**
 * An operator set with the addition of postfix factorial, percentage and power operators.
 * 
 *
 */
public class ExtendedOperatorSet extends StandardOperatorTable2 {
	private static final long serialVersionUID = 350L;

	/**
	 * Enum containing keys pointing to additional operators.
	 * 
	 *
	 */
	public enum ExtendedOperators implements EmptyOperatorTable.OperatorKey {
		/** Factorial key. */
		FACTKEY, 
		/** Percentage key (x% = x/100.0). */
		PERCENTKEY,
		/** Power operator - returns its argument unchanged. */
		POWERONE,
		/** Power operator - multiplies its argument by itself. */
		POWERTWO,
		/** Power operator - raises its argument to the power 3. */
		POWERTHREE,
		/** Power operator - raises its argument to the power 4. */
		POWERFOUR,
		/** Power operator - raises its argument to the power 5. */
		POWERFIVE,
		/** Power operator - raises its argument to the power 6. */
		POWERSIX,
		/** Power operator - raises its argument to the power 7. */
		POWERSEVEN,
		/** Power operator - raises its argument to the power 8. */
		POWEREIGHT,
		/** Power operator - raises its argument to the power 9. */
		POWERNINE,
	}
	
	/** 
	 * Creates a new instance of ExtendedOperatorSet.
	 */
	public ExtendedOperatorSet() {
		super();
		setExtendedPfmcs();
	}
	
	/** 
	 * Creates a new instance of ExtendedOperatorSet and adds contents of 
	 * prototype to the operator table.
	 * @param prototype prototype operator table
	 */
	public ExtendedOperatorSet(OperatorTable2 prototype) {
		super(prototype);
		setExtendedPfmcs();
	}

	/**
	 * Protected constructor used by shallow copy.
	 * 
	 * @param proto Map
	 */
	protected ExtendedOperatorSet(Map<EmptyOperatorTable.OperatorKey, Operator> proto) {
    super(proto);
  }

	/**
	 * Defines the additional operators; a symbol whose message entry starts with "!" is skipped.
	 */
	protected void setExtendedPfmcs() {
		String fac_symb = JepMessages.getString("ExtendedOperatorSet.FactorialSymbol");
		// A message entry of the form "!...!" marks the factorial operator as disabled; the later
		// symbols use a plain leading "!" test instead.
		if(!fac_symb.matches("!.+!")) {
	    // All the extra operators share the flags 1029 (unary, left binding, suffix) and are
	    // added with the postfix pseudo-operator's settings.
	    Operator factOp = new Operator("FACT", fac_symb, new Factorial(), 1029);
		  addOperator(ExtendedOperators.FACTKEY, factOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));		  
		}
		
		String perc_symb = JepMessages.getString("ExtendedOperatorSet.PercentageSymbol");
    if(!perc_symb.startsWith("!")) {
      Operator percentOp = new Operator("PERCENT", perc_symb, new Percent(), 1029);
      addOperator(ExtendedOperators.PERCENTKEY,percentOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		String power_symb = JepMessages.getString("ExtendedOperatorSet.PowerOneSymbol");
    if(!power_symb.startsWith("!")) {
      // This three-argument Operator form takes its name from the symbol; the typed instanceOf
      // rejects non-Number arguments with IllegalParameterException.
      Operator powerOneOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> x), 
          1029);
      addOperator(ExtendedOperators.POWERONE, powerOneOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerTwoSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerTwoOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> x.doubleValue()*x.doubleValue()), 
          1029);
      addOperator(ExtendedOperators.POWERTWO, powerTwoOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerThreeSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerThreeOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),3)), 
          1029);
      addOperator(ExtendedOperators.POWERTHREE, powerThreeOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerFourSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerFourOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),4)), 
          1029);
      addOperator(ExtendedOperators.POWERFOUR, powerFourOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerFiveSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerFiveOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),5)), 
          1029);
      addOperator(ExtendedOperators.POWERFIVE, powerFiveOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerSixSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerSixOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),6)), 
          1029);
      addOperator(ExtendedOperators.POWERSIX, powerSixOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerSevenSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerSevenOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),7)), 
          1029);
      addOperator(ExtendedOperators.POWERSEVEN, powerSevenOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerEightSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerEightOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),8)), 
          1029);
      addOperator(ExtendedOperators.POWEREIGHT, powerEightOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
    
		power_symb = JepMessages.getString("ExtendedOperatorSet.PowerNineSymbol");
    if(!power_symb.startsWith("!")) {
      Operator powerNineOp = new Operator(
          power_symb, 
          UnaryFunction.instanceOf(Number.class,(x) -> Power.power(x.doubleValue(),9)), 
          1029);
      addOperator(ExtendedOperators.POWERNINE, powerNineOp, getOperator(OperatorTable2.PsudoOperators.POSTFIX));
    }
	}
	
	@Override
	public OperatorTableI shallowCopy() {
    // Rebuilding through this class keeps the extended operators and the correct type in the copy.
    Map<EmptyOperatorTable.OperatorKey, Operator> map = threadSafeMapCopy();
		return new ExtendedOperatorSet(map);
	}
	

	static class Percent extends UnaryFunction {
		private static final long serialVersionUID = 350L;
		/** {@inheritDoc}*/
		@Override
		public Object eval(Object x) {
			// Any Number is taken as a double; for 50.0 or 50 the result is 0.5.
			return ((Number) x).doubleValue()/100.0;
		}
	}
}
