/*
 * Checks that overloaded functions and operators pick one of two implementations by argument
 * count, by argument values, or by the shape of the parse tree. Each test registers wrapper
 * objects with a Jep under a name, then parses and evaluates expressions and compares the results.
 * The first test makes the choice at evaluation time. The second uses an operator whose pick can
 * be written into the tree by OverloadResolver. The third makes the pick while parsing, through a
 * replacement grammar matcher, and contrasts this with a plain parser, where a failed pick only
 * shows up at evaluation.
 */
package com.brarovel.jep.misc.overloadedfunctions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.configurableparser.matchers.FunctionGrammarMatcher;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.Logarithm;
import com.brarovel.jep.functions.MinMax;
import com.brarovel.jep.functions.Not;
import com.brarovel.jep.functions.Sum;
import com.brarovel.jep.functions.UMinus;
import com.brarovel.jep.misc.functions.LogTwoArg;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.Node;

import org.junit.jupiter.api.Test;

/** Functions and operators chosen by their arguments. */
class OverloadedFunctionsTest {

	/**
	 * Three keys passed to extendOperator in this order: the new overloaded operator, its
	 * alternate and the existing operator it extends.
	 */
	enum Keys implements EmptyOperatorTable.OperatorKey { OVERLOADED, ALTERNATE, EXISTING }

	/** Repeats a string: "ab" rep 3 is "ababab". */
	static final BinaryFunction REPEAT = new BinaryFunction() {
		private static final long serialVersionUID = 1L;
		@Override
		public Object eval(Object l, Object r) throws EvaluationException {
			// The left argument is cast to String, so this only works on the branch where the
			// chooser has already seen a String; "ab" with a right value of 3 gives "ababab".
			return ((String) l).repeat(asInt(1, r));
		}
	};

	static Object value(Jep jep, String expr) throws Exception {
		// Parse and evaluate in one step, so a parse error and an evaluation error both reach the
		// caller as exceptions.
		return jep.evaluate(jep.parse(expr));
	}

	/** By number of arguments, and by the values of one, two or n arguments. */
	@Test
	void functionsChosenByArguments() throws Exception {
		Jep jep = new Jep(new ConfigurableParserWithRange(":"));
		// Chosen by argument count: lg(100) gives 2.0 through the one-argument logarithm, and
		// lg(8,2) gives 3.0 through the two-argument one.
		jep.addFunction("lg", new AlternateFunctions(new Logarithm(), new LogTwoArg()));
		// A Number goes to UMinus and anything else to Not, so neg(2) is -2.0 and neg(true) is
		// false.
		jep.addFunction("neg", new OverloadedUnaryFunction(new UMinus(), new Not(), x -> x instanceof Number));
		// The choice looks only at the left argument: "ab" with 2 repeats to "abab", while 1 and 2
		// fall through to Add and give 3.0.
		jep.addFunction("join", new OverloadedBinaryFunction(REPEAT, new Add(), (x, y) -> x instanceof String));
		// With more than two arguments MinMax(true) runs, and pick(1,5,3) gives 1.0, the minimum;
		// with two, Sum gives 1+5 = 6.0.
		jep.addFunction("pick", new OverloadedNaryFunction(new MinMax(true), new Sum(), a -> a.length > 2));
		assertEquals(2.0, value(jep, "lg(100)"));
		assertEquals(3.0, value(jep, "lg(8,2)"));
		assertEquals(-2.0, value(jep, "neg(2)"));
		assertEquals(false, value(jep, "neg(true)"));
		assertEquals("abab", value(jep, "join(\"ab\",2)"));
		assertEquals(3.0, value(jep, "join(1,2)"));
		assertEquals(1.0, value(jep, "pick(1,5,3)"));
		assertEquals(6.0, value(jep, "pick(1,5)"));
	}

	/** An operator overloaded by tree structure; OverloadResolver puts the chosen operator in the tree. */
	@Test
	void overloadedOperatorAndResolver() throws Exception {
		Jep jep = new Jep(new ConfigurableParserWithRange(":"));
		// Wraps the table's existing multiply so that a tree whose first child is a string
		// constant uses REPEAT instead.
		OverloadedOperator oop = OverloadedOperator.extendOperator(jep, REPEAT, jep.getOperatorTable2().getMultiply(),
				n -> n.jjtGetChild(0) instanceof ASTConstant c && c.getValue() instanceof String,
				Keys.OVERLOADED, Keys.ALTERNATE, Keys.EXISTING);
		// Called after the operator table changes and before any parse, so that the parses below
		// see the extended multiply.
		jep.reinitializeComponents();
		assertEquals("ababab", value(jep, "\"ab\"*3"));
		assertEquals(6.0, value(jep, "2*3"));
		Node n = jep.parse("\"ab\"*3");
		// Before resolving, the tree holds the overloaded operator itself and the choice is made
		// each time it is evaluated.
		assertSame(oop, n.getOperator());
		// The resolver swaps in the chosen operator, here op1 (REPEAT) because the first child is
		// the string "ab"; the value stays "ababab".
		n = new OverloadResolver().visit(n);
		assertSame(oop.getOp1(), n.getOperator());
		assertEquals("ababab", jep.evaluate(n));
		// Numeric operands resolve to op2, the original multiply.
		assertSame(oop.getOp2(), new OverloadResolver().visit(jep.parse("2*3")).getOperator());
	}

	/** The grammar matcher binds the chosen function while parsing; no match is an error. */
	@Test
	void grammarMatcherAndNoMatch() throws Exception {
		ConfigurableParserWithRange cp = new ConfigurableParserWithRange(":");
		// Keeps the last FunctionGrammarMatcher found; if the parser had none, the wrapper below
		// would get null.
		GrammarMatcher inner = null;
		for (GrammarMatcher gm : cp.getGrammarMatchers())
			if (gm instanceof FunctionGrammarMatcher)
				inner = gm;
		// The replacement wraps the old function matcher so that the function is chosen while the
		// tree is built.
		cp.replaceGrammarMatcher(FunctionGrammarMatcher.class, new AlternateFunctionGrammerMatcher(inner));
		Jep jep = new Jep(cp);
		jep.addFunction("lg", new AlternateFunctions(new Logarithm(), new LogTwoArg()));
		// No second function is given, so only a tree whose first child is a constant has a match.
		jep.addFunction("only", new OverloadedFunctionByStructure(new UMinus(), null,
				n -> n.jjtGetChild(0) instanceof ASTConstant));
		Node n = jep.parse("lg(8,2)");
		// After parsing, the node already holds the two-argument logarithm rather than the
		// wrapper.
		assertInstanceOf(LogTwoArg.class, n.getPFMC());
		assertEquals(3.0, jep.evaluate(n));
		assertInstanceOf(UMinus.class, jep.parse("only(2)").getPFMC());
		// x is a variable, not a constant, so no branch matches and parsing fails.
		assertThrows(ParseException.class, () -> jep.parse("only(x)"));
		assertThrows(ParseException.class, () -> jep.parse("lg(1,2,3)"));

		// Without the replacement matcher the same function parses, and the structure check waits
		// until evaluation.
		Jep plain = new Jep(new ConfigurableParserWithRange(":"));
		plain.addFunction("only", new OverloadedFunctionByStructure(new UMinus(), null,
				n2 -> n2.jjtGetChild(0) instanceof ASTConstant));
		// x gets a value so that the failure below comes from the missing match and not from an
		// unset variable.
		plain.addVariable("x", 1.0);
		assertEquals(-2.0, value(plain, "only(2)"));
		assertThrows(EvaluationException.class, () -> value(plain, "only(x)"));
	}
}
