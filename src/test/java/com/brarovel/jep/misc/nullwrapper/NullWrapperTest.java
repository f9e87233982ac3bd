package com.brarovel.jep.misc.nullwrapper;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.functions.Sine;
import com.brarovel.jep.misc.functions.IsNull;
import com.brarovel.jep.misc.javaops.JavaOperatorTable;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedLazyLogical;
import com.brarovel.jep.misc.overloadedfunctions.AlternateFunctions;
import com.brarovel.jep.standard.FastEvaluator;
import com.brarovel.jep.standard.StandardFunctionTable;
import com.brarovel.jep.standard.StandardOperatorTable2;

import org.junit.jupiter.api.Test;

/** Null-wrapped function and operator tables. */
class NullWrapperTest {

	/** A Jep whose evaluator lets nulls through, with a constant "null" and a variable n holding null. */
	static Jep jep(OperatorTable2 root) throws Exception {
		FastEvaluator ev = new FastEvaluator();
		// Nulls must reach the wrapped operators rather than be refused by the evaluator.
		ev.setTrapNullValues(false);
		Jep jep = new Jep(ev, new NullWrappedOperatorTable(root, true),
				new NullWrappedFunctionTable(new StandardFunctionTable()), new ConfigurableParserWithRange(":"));
		jep.addConstant("null", null);
		jep.addVariable("n");
		// n is added first and then set to null.
		jep.setVariable("n", null);
		return jep;
	}

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	/** Null in gives null out, &lt;=&gt; compares with nulls, if with a null condition. */
	@Test
	void nullSafeEvaluation() throws Exception {
		Jep jep = jep(new StandardOperatorTable2());
		assertNull(value(jep, "null+1"));
		assertNull(value(jep, "-n"));
		assertNull(value(jep, "sin(n)"));
		assertNull(value(jep, "atan2(n,1)"));
		assertNull(value(jep, "n==1"));
		// <=> compares with nulls and gives a boolean, so null against 1 is false.
		assertEquals(false, value(jep, "n<=>1"));
		assertEquals(false, value(jep, "1<=>2"));
		// A null condition gives null rather than either branch.
		assertNull(value(jep, "if(n,1,2)"));
		assertEquals(2.0, value(jep, "if(1,2,3)"));
	}

	/** &lt;=&gt; sits with == (left to right); logic stays lazy; pass-through and Java operators. */
	@Test
	void operatorsAndSpecialFunctions() throws Exception {
		Jep jep = jep(new StandardOperatorTable2());
		// <=> binds looser than +, so this is (1+1)<=>2.
		assertEquals(true, value(jep, "1+1<=>2"));
		// Read left to right, (n<=>n)<=>true is true<=>true.
		assertEquals(true, value(jep, "n<=>n<=>true"));
		assertNull(value(jep, "n && true"));
		// || stops at true and never looks at n.
		assertEquals(true, value(jep, "true || n"));
		jep.addFunction("isNull", new IsNull());
		// IsNull, added later, still sees the null itself and answers true.
		assertEquals(true, value(jep, "isNull(n)"));

		Jep java = jep(new JavaOperatorTable());
		java.addVariable("x", 2.0);
		assertNull(value(java, "n++"));
		assertNull(value(java, "n+=1"));
		assertNull(value(java, "n?1:2"));
		assertNull(value(java, "n & 1"));
		// x++ gives 2 and leaves 3, so x+=1 gives 4, and 4 counts as true.
		assertEquals(2.0, value(java, "x++"));
		assertEquals(4.0, value(java, "x+=1"));
		assertEquals(1.0, value(java, "x?1:2"));
	}

	/** A callback function the factory leaves unwrapped stays in the tables, from the root or added later. */
	@Test
	void unwrappedFunctionsKept() {
		AlternateFunctions alt = new AlternateFunctions(new Sine());
		StandardFunctionTable root = new StandardFunctionTable();
		root.addFunction("alt", alt);
		NullWrappedFunctionTable ft = new NullWrappedFunctionTable(root);
		// The factory leaves AlternateFunctions unwrapped, so the same instance comes back.
		assertSame(alt, ft.getFunction("alt"));
		ft.addFunction("alt2", alt);
		assertSame(alt, ft.getFunction("alt2"));
		StandardOperatorTable2 ops = new StandardOperatorTable2();
		ops.getPower().setPFMC(alt);
		assertSame(alt, new NullWrappedOperatorTable(ops, false).getPower().getPFMC());
	}

	/** The null-wrapped && takes numbers when they are allowed, and refuses them otherwise. */
	@Test
	void lazyLogicalNumbersFlag() throws Exception {
		Jep jep = jep(new StandardOperatorTable2());
		jep.addFunction("andN", new NullWrappedLazyLogical(NullWrappedLazyLogical.AND, true));
		jep.addFunction("andB", new NullWrappedLazyLogical(NullWrappedLazyLogical.AND, false));
		// 2 counts as true and 0 as false, but andB refuses numbers.
		assertEquals(false, value(jep, "andN(2,0)"));
		assertThrows(EvaluationException.class, () -> value(jep, "andB(2,0)"));
	}
}
