/*
 * Tests the built-in functions by evaluating expressions through Jep. It checks values from the
 * standard table, real versus complex results outside the real domain, the laziness of if, errors
 * for wrong argument types, and the descriptions reported by several tables' functions and
 * operators. The check helper gives each table of cases one fresh Jep, so an assignment in one
 * case stays visible to later ones. It compares doubles and complexes within 1e-12 and everything
 * else exactly.
 */
package com.brarovel.jep.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.bigdecimal.BigDecComponents;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.misc.StringFunctionSet;
import com.brarovel.jep.misc.bitwise.BitwiseOperatorTable;
import com.brarovel.jep.misc.dictionary.DictionaryComponents;
import com.brarovel.jep.misc.javaops.JavaOperatorTable;
import com.brarovel.jep.misc.nullwrapper.NullWrappedOperatorTable;
import com.brarovel.jep.misc.overloadedfunctions.OverloadedUnaryFunction;
import com.brarovel.jep.reals.RealEvaluator;
import com.brarovel.jep.reals.RealFunctionTable;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.StandardOperatorTable2;

class FunctionsTest {

	private static final double PI = Math.PI;

	private static Object eval(Jep jep, String expr) throws JepException {
		return jep.evaluate(jep.parse(expr));
	}

	/** Evaluates each {expression, expected} pair in a fresh Jep: doubles and complexes to 1e-12. */
	private static void check(Object[][] cases) throws JepException {
		Jep jep = new Jep();
		for (Object[] c : cases) {
			Object r = eval(jep, (String) c[0]);
			// A numeric result goes through doubleValue, so Integer and Double results both
			// compare against the expected double; a Complex uses the tolerant equals, and
			// Booleans and strings use plain equals.
			if (c[1] instanceof Double d)
				assertEquals(d, ((Number) r).doubleValue(), 1e-12, (String) c[0]);
			else if (c[1] instanceof Complex z)
				assertTrue(z.equals((Complex) r, 1e-12), c[0] + " gave " + r);
			else
				assertEquals(c[1], r, (String) c[0]);
		}
	}

	/** The standard table's functions compute through Jep. */
	@Test
	void standardFunctionsCompute() throws JepException {
		// The expected values are exact identities at chosen points. atan2(1,-1) is the angle of
		// the point (-1,1), 3pi/4. lg is base 2 since lg(32)=5, and log is base 10 since
		// log(1000)=3. round(2.5)=3 but rint(2.5)=2, rounding to even.
		check(new Object[][] { { "sin(pi/6)", 0.5 }, { "cos(pi/3)", 0.5 }, { "tan(pi/4)", 1.0 },
				{ "cosec(pi/6)", 2.0 }, { "sec(pi/3)", 2.0 }, { "cot(pi/4)", 1.0 }, { "arcsin(0.5)", PI / 6 },
				{ "arccos(0.5)", PI / 3 }, { "arctan(1)", PI / 4 }, { "atan2(1,-1)", 3 * PI / 4 },
				{ "sinh(1)", Math.sinh(1) }, { "cosh(1)", Math.cosh(1) }, { "tanh(1)", Math.tanh(1) },
				{ "arcsinh(sinh(-2))", -2.0 }, { "arccosh(cosh(2))", 2.0 }, { "arctanh(tanh(0.5))", 0.5 },
				{ "arccosh(1)", 0.0 }, { "arctanh(1)", Double.POSITIVE_INFINITY },
				{ "ln(e^2)", 2.0 }, { "log(1000)", 3.0 }, { "lg(32)", 5.0 }, { "lg(0)", Double.NEGATIVE_INFINITY },
				{ "exp(ln(3))", 3.0 }, { "sqrt(2.25)", 1.5 }, { "pow(2,10)", 1024.0 }, { "abs(-3)", 3.0 },
				{ "floor(-2.5)", -3.0 }, { "ceil(-2.5)", -2.0 }, { "round(2.5)", 3.0 }, { "round(2.345,2)", 2.35 },
				{ "rint(2.5)", 2.0 }, { "signum(0)", 0.0 }, { "binom(5,2)", 10.0 },
				{ "binom(10,0)", 1.0 }, { "7%3", 1.0 }, { "avg(1,2,6)", 3.0 },
				{ "min(3,1,2)", 1.0 }, { "max(3,1,2)", 3.0 }, { "sum(1,2,3)", 6.0 }, { "vsum([1,2,3])", 6.0 },
				{ "count([1,2,3])", 3.0 }, { "rand()<1", true } });
		// The complex cases follow from cos(ix)=cosh x and sinh(ix)=i sin x. For example lg(8i) =
		// log2 8 + i(pi/2)/ln 2 = 3 + i pi/(2 ln 2).
		check(new Object[][] { { "complex(3,4)", new Complex(3, 4) }, { "re(complex(3,4))", 3.0 },
				{ "im(complex(3,4))", 4.0 }, { "arg(complex(0,1))", PI / 2 }, { "arg(-1)", PI },
				{ "cmod(complex(3,4))", 5.0 }, { "polar(2,pi/2)", new Complex(0, 2) },
				{ "conj(complex(3,4))", new Complex(3, -4) }, { "conj(5)", 5.0 },
				{ "cos(i)", new Complex(Math.cosh(1), 0) }, { "tan(i)", new Complex(0, Math.tanh(1)) },
				{ "cot(i)", new Complex(0, -1 / Math.tanh(1)) }, { "sinh(i)", new Complex(0, Math.sin(1)) },
				{ "ln(i)", new Complex(0, PI / 2) }, { "sqrt(complex(0,2))", new Complex(1, 1) },
				{ "lg(complex(0,8))", new Complex(3, PI / 2 / Math.log(2)) },
				{ "!0", true }, { "!(1>2)", true }, { "str(2)", "2.0" } });
	}

	/** Outside the real domain: complex in the standard table, NaN under RealFunctionTable. */
	@Test
	void domainEdges() throws JepException {
		Jep std = new Jep();
		// RealFunctionTable keeps results real and gives NaN where the standard table turns
		// complex; pairing it with RealEvaluator must give the same NaN.
		Jep real = new Jep(new RealFunctionTable());
		Jep realEv = new Jep(new RealFunctionTable(), new RealEvaluator());
		for (String s : new String[] { "sqrt(-4)", "ln(-1)", "lg(-8)", "arcsin(2)", "arccos(-2)", "arccosh(0.5)",
				"arctanh(2)" }) {
			assertInstanceOf(Complex.class, eval(std, s), s);
			assertTrue(Double.isNaN((Double) eval(real, s)), s);
			assertTrue(Double.isNaN((Double) eval(realEv, s)), s);
		}
		// These are principal values: ln(-1)=i pi, and lg(-8) = 3 + i pi/ln 2.
		assertEquals(new Complex(0, PI), eval(std, "ln(-1)"));
		assertEquals(new Complex(3, PI / Math.log(2)), eval(std, "lg(-8)"));
		// StrictNaturalLogarithm(10) acts as a base-10 log here: log10(10i) = 1 + i(pi/2)/ln 10.
		std.addFunction("log10", new StrictNaturalLogarithm(10));
		assertTrue(new Complex(1, PI / 2 / Math.log(10)).equals((Complex) eval(std, "log10(complex(0,10))"), 1e-12));
		// At the edges of each domain all three Jeps give the same real result, including negative
		// infinity for arctanh(-1).
		for (Jep jep : new Jep[] { std, real, realEv }) {
			assertEquals(PI / 2, eval(jep, "arcsin(1)"));
			assertEquals(PI, eval(jep, "arccos(-1)"));
			assertEquals(0.0, eval(jep, "sqrt(0)"));
			assertEquals(Double.NEGATIVE_INFINITY, eval(jep, "arctanh(-1)"));
		}
	}

	/** if evaluates only the branch it picks. */
	@Test
	void ifEvaluatesOnlyTheChosenBranch() throws JepException {
		Jep jep = new Jep();
		// The unchosen branch would assign y, so y staying unset shows it was never evaluated; the
		// second case checks the same for the middle argument.
		assertEquals(1.0, eval(jep, "if(1, 1, y=5)"));
		assertNull(jep.getVariableValue("y"));
		assertEquals(2.0, eval(jep, "if(0>1, z=4, 2)"));
		assertNull(jep.getVariableValue("z"));
	}

	/** A wrong argument type raises an EvaluationException. */
	@Test
	void wrongArgumentType() {
		Jep jep = new Jep();
		// Each input gives a function an argument it does not take, such as a string, a complex
		// for floor, or a non-integer for binom.
		for (String s : new String[] { "sin(\"a\")", "cos(\"a\")", "sqrt(\"a\")", "lg(\"a\")", "arctanh(\"a\")",
				"floor(complex(1,1))", "ceil(\"a\")", "binom(5.5,2)", "complex(\"a\",1)", "polar(1,\"a\")",
				"atan2(\"a\",1)", "arg(\"a\")", "conj(\"a\")", "signum(\"a\")", "\"a\"%2", "!\"a\"",
				"if(\"a\",1,2)" })
			assertThrows(EvaluationException.class, () -> eval(jep, s), s);
	}

	/** The functions and operators of the tables describe themselves from the bundle. */
	@Test
	void descriptions() throws JepException {
		Jep jep = new Jep();
		assertEquals("Sine of an angle in radians", jep.getFunctionTable().getFunction("sin").getDescription());
		List<PostfixMathCommandI> all = new ArrayList<>();
		// Collects each table's functions, and the command of every operator that has one, from
		// seven component sets.
		for (Jep j : new Jep[] { jep, new Jep(new BigDecComponents(MathContext.DECIMAL64)),
				new Jep(new StringFunctionSet()), new Jep(new BitwiseOperatorTable("^", "XOR")),
				new Jep(new JavaOperatorTable()), new Jep(new ConfigurableParserWithRange(":"),
						new DictionaryComponents(DictionaryComponents.Type.MAP_MISSING_VALUES)),
				new Jep(new NullWrappedOperatorTable(new StandardOperatorTable2(), true)) }) {
			all.addAll(j.getFunctionTable().values());
			for (Operator op : j.getOperatorTable().getOperators())
				if (op.getPFMC() != null)
					all.add(op.getPFMC());
		}
		// Every collected description is checked, so adding a set to the array above extends the
		// check with no further code.
		for (PostfixMathCommandI f : all)
			assertFalse(f.getDescription().contains("!"), f.getDescription());
		// an overloaded function names its two parts
		String d = new OverloadedUnaryFunction(new UMinus(), new Not(), x -> x instanceof Number).getDescription();
		assertTrue(d.contains(new UMinus().getDescription()) && d.contains(new Not().getDescription()), d);
	}
}
