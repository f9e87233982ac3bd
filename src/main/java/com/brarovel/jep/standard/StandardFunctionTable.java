/*
 * Builds the default function table. The public constructor registers each built-in command under
 * a name read from JepMessages, and passes a constructor reference or lambda rather than a
 * finished instance. The protected map constructor and shallowCopy form a second path: they build
 * a table straight from a map produced by the parent FunctionTable, and they skip every
 * registration call.
 */
package com.brarovel.jep.standard;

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
import com.brarovel.jep.functions.Arg;
import com.brarovel.jep.functions.Average;
import com.brarovel.jep.functions.Binomial;
import com.brarovel.jep.functions.Ceil;
import com.brarovel.jep.functions.ComplexPFMC;
import com.brarovel.jep.functions.Conjugate;
import com.brarovel.jep.functions.Cosecant;
import com.brarovel.jep.functions.Cosine;
import com.brarovel.jep.functions.CosineH;
import com.brarovel.jep.functions.Cotangent;
import com.brarovel.jep.functions.Count;
import com.brarovel.jep.functions.Exp;
import com.brarovel.jep.functions.Floor;
import com.brarovel.jep.functions.If;
import com.brarovel.jep.functions.Imaginary;
import com.brarovel.jep.functions.LogBase2;
import com.brarovel.jep.functions.Logarithm;
import com.brarovel.jep.functions.MinMax;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.NaturalLogarithm;
import com.brarovel.jep.functions.Polar;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.RInt;
import com.brarovel.jep.functions.Random;
import com.brarovel.jep.functions.Real;
import com.brarovel.jep.functions.Round;
import com.brarovel.jep.functions.Secant;
import com.brarovel.jep.functions.Signum;
import com.brarovel.jep.functions.Sine;
import com.brarovel.jep.functions.SineH;
import com.brarovel.jep.functions.SquareRoot;
import com.brarovel.jep.functions.Str;
import com.brarovel.jep.functions.Sum;
import com.brarovel.jep.functions.TanH;
import com.brarovel.jep.functions.Tangent;
import com.brarovel.jep.functions.VSum;

import java.util.Map;

/**
 * Default implementation of a Function table.
 * This class explicitly adds all of the standard functions.
 *
 */
public class StandardFunctionTable extends FunctionTable {
	/**
	 * Fixed serial version, so serialized tables read back against this class only while the value
	 * is left unchanged.
	 */
	private static final long serialVersionUID = 300L;

	/**
	 * Add all the standard functions.
	 */
	public StandardFunctionTable() {
		// Each name is looked up by key in JepMessages, so the text an expression uses for a
		// function is set by the resource entry and not by the key string. That name is paired
		// with a factory for the command class.
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.sin"), Sine::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.cos"), Cosine::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.tan"), Tangent::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arcsin"), ArcSine::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arccos"), ArcCosine::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arctan"), ArcTangent::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.atan2"), ArcTangent2::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.cosec"), Cosecant::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.sec"), Secant::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.cot"), Cotangent::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.sinh"), SineH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.cosh"), CosineH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.tanh"), TanH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arcsinh"), ArcSineH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arccosh"), ArcCosineH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arctanh"), ArcTanH::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.log"), Logarithm::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.ln"), NaturalLogarithm::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.lg"), LogBase2::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.exp"), Exp::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.sqrt"), SquareRoot::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.pow"), Power::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.round"), Round::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.rint"), RInt::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.floor"), Floor::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.ceil"), Ceil::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.re"), Real::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.im"), Imaginary::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.arg"), Arg::new);
		// The cmod key and the abs key further down both register Abs, so two names lead to the
		// same command class.
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.cmod"), Abs::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.complex"), ComplexPFMC::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.polar"), Polar::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.conj"), Conjugate::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.avg"), Average::new);
		// The min and max entries share MinMax. The boolean given to its constructor is the only
		// thing that tells the two apart: true for the min key, false for the max key.
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.min"), () -> new MinMax(true));
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.max"), () -> new MinMax(false));
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.sum"), Sum::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.vsum"), VSum::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.count"), Count::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.abs"), Abs::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.mod"), Modulus::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.rand"), Random::new);
		// Registered through the same call as the numeric functions; nothing here treats the
		// conditional command differently.
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.if"), If::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.str"), Str::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.binom"), Binomial::new);
		addFunctionIfSet(JepMessages.getString("StandardFunctionTable.signum"), Signum::new);
	}

	/**
	 * Used in this class only by shallowCopy. It hands an existing map to FunctionTable and runs
	 * none of the addFunctionIfSet calls, so the new table holds exactly what the map holds.
	 */
	protected StandardFunctionTable(Map<String,PostfixMathCommandI> map) {
		super(map);
	}

	@Override
	public FunctionTable shallowCopy() {
		// The map comes from the inherited threadSafeMapCopy and goes straight to the protected
		// constructor. The result is still a StandardFunctionTable, but the standard functions are
		// not registered a second time.
		Map<String,PostfixMathCommandI> map = threadSafeMapCopy(); 
		return new StandardFunctionTable(map);
	}
}
