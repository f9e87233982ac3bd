/*
 * Builds the default table of real-valued functions, registering each one through the inherited
 * addFunctionIfSet under a name looked up from the message bundle. Each registration passes a
 * lambda that constructs the command, rather than an instance built up front. Several commands are
 * built in strict form, or in a strict variant class, so that they stay within real results. The
 * protected map constructor lets shallowCopy return the same table type filled with copied
 * entries.
 */
package com.brarovel.jep.reals;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.Abs;
import com.brarovel.jep.functions.ArcCosine;
import com.brarovel.jep.functions.ArcCosineH;
import com.brarovel.jep.functions.ArcSine;
import com.brarovel.jep.functions.ArcSineH;
import com.brarovel.jep.functions.ArcTanH;
import com.brarovel.jep.functions.ArcTangent;
import com.brarovel.jep.functions.ArcTangent2;
import com.brarovel.jep.functions.Average;
import com.brarovel.jep.functions.Binomial;
import com.brarovel.jep.functions.Ceil;
import com.brarovel.jep.functions.Cosecant;
import com.brarovel.jep.functions.Cosine;
import com.brarovel.jep.functions.CosineH;
import com.brarovel.jep.functions.Cotangent;
import com.brarovel.jep.functions.Exp;
import com.brarovel.jep.functions.Floor;
import com.brarovel.jep.functions.If;
import com.brarovel.jep.functions.LogBase2;
import com.brarovel.jep.functions.Logarithm;
import com.brarovel.jep.functions.MinMax;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.RInt;
import com.brarovel.jep.functions.Random;
import com.brarovel.jep.functions.Round;
import com.brarovel.jep.functions.Secant;
import com.brarovel.jep.functions.Signum;
import com.brarovel.jep.functions.Sine;
import com.brarovel.jep.functions.SineH;
import com.brarovel.jep.functions.SquareRoot;
import com.brarovel.jep.functions.StrictNaturalLogarithm;
import com.brarovel.jep.functions.Sum;
import com.brarovel.jep.functions.TanH;
import com.brarovel.jep.functions.Tangent;
import com.brarovel.jep.functions.VSum;

import java.util.Map;

/**
 * 
 * This class defines the default set of real functions.
 */
public class RealFunctionTable extends FunctionTable {
	private static final long serialVersionUID = 300L;
	
	/**
	 * Default constructor fills in basic trig functions etc.
	 */
	public RealFunctionTable() {
		// The function names come from the message bundle rather than from literals, so the name a
		// user types depends on the bundle's entry for each key.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.sin"),
				() -> new Sine());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.cos"),
				() -> new Cosine());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.tan"),
				() -> new Tangent());
		// The true flag passed to this and several later functions makes them strict: a real
		// argument outside the real domain gives NaN instead of a complex result.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arcsin"),
				() -> new ArcSine(true));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arccos"),
				() -> new ArcCosine(true));
		// arctan and atan2 take no strictness flag, since their real arguments always have a real
		// result.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arctan"),
				() -> new ArcTangent());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.atan2"),
				() -> new ArcTangent2());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.cosec"),
				() -> new Cosecant());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.sec"),
				() -> new Secant());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.cot"),
				() -> new Cotangent());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.sinh"),
				() -> new SineH());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.cosh"),
				() -> new CosineH());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.tanh"),
				() -> new TanH());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arcsinh"),
				() -> new ArcSineH());
		// The inverse hyperbolic cosine and tangent take the strict flag, while arcsinh above does
		// not, because every real number has a real arcsinh.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arccosh"),
				() -> new ArcCosineH(true));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.arctanh"),
				() -> new ArcTanH(true));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.log"),
				() -> new Logarithm(true));
		// Natural log uses a separate strict class instead of a flag argument, unlike log and lg
		// on either side of it.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.ln"),
				() -> new StrictNaturalLogarithm());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.lg"),
				() -> new LogBase2(true));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.exp"),
				() -> new Exp());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.sqrt"),
				() -> new SquareRoot(true));
		// pow is strict as well, so a negative base with a fractional exponent does not produce a
		// complex value.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.pow"),
				() -> new Power(true));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.round"),
				() -> new Round());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.rint"),
	            () -> new RInt());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.floor"),
				() -> new Floor());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.ceil"),
				() -> new Ceil());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.avg"),
				() -> new Average());
		// min and max share the MinMax class, and the enum argument alone picks which extreme it
		// returns.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.min"),
				() -> new MinMax(MinMax.MinMaxType.MIN));
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.max"),
				() -> new MinMax(MinMax.MinMaxType.MAX));
		// vsum and sum, further down, are registered as separate classes under separate names.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.vsum"),
				() -> new VSum());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.abs"),
				() -> new Abs());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.mod"),
				() -> new Modulus());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.sum"),
				() -> new Sum());
		// rand takes no arguments, so in RealEvaluator it is reached through the zero-child
		// branch.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.rand"),
				() -> new Random());
		// if is registered like any other function here, so its arguments take whatever path its
		// command's interfaces select during evaluation.
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.if"),
				() -> new If());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.binom"),
				() -> new Binomial());
		addFunctionIfSet(JepMessages.getString("RealFunctionTable.signum"),
				() -> new Signum());
	}
	
	/**
	 * Constructor that creates a table from a pre-populated map of functions.
	 * 
	 * @param m function table
	 */
	protected RealFunctionTable(Map<String,PostfixMathCommandI> m) {
		// Used by shallowCopy so that a copy keeps the RealFunctionTable type without running the
		// default registrations again.
		super(m);
	}

	@Override
	public FunctionTable shallowCopy() {
		// The map comes from the inherited threadSafeMapCopy and is handed as is to the protected
		// constructor, so the copy is a RealFunctionTable and not a plain FunctionTable.
		Map<String,PostfixMathCommandI> m = threadSafeMapCopy();
		return new RealFunctionTable(m);
	}
	
}
