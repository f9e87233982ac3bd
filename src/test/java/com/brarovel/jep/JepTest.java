/*
 * Tests the Jep facade from end to end. Each test builds its own Jep and either parses text into a
 * Node tree and evaluates it, prints a tree back through the PrintVisitor, or edits the function,
 * variable and operator tables and checks that a later parse sees the change. The eval helper
 * joins parse and evaluate, so each assertion reads as expression to value. Settings such as
 * allowUndeclared, allowAssignment and implicitMul are kept by the Jep between parses, so a test
 * that turns one off turns it back on before checking the next.
 */
package com.brarovel.jep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.StandardOperatorTable;

class JepTest {

	/**
	 * Any failure from parse or evaluate passes straight to the calling test.
	 */
	private static Object eval(Jep jep, String expr) throws JepException {
		return jep.evaluate(jep.parse(expr));
	}

	/** A new Jep() with its defaults parses and evaluates. */
	@Test
	void parseAndEvaluateWithDefaults() throws JepException {
		Jep jep = new Jep();
		jep.addStandardConstants();
		jep.addVariable("v", new Vector<Object>(List.of(4.0, 5.0, 6.0)));
		// * is applied before +, so 2+3*4 is 2+12=14.
		assertEquals(14.0, eval(jep, "2+3*4"));
		// ^ groups to the right: 2^(3^2)=2^9=512, not (2^3)^2=64.
		assertEquals(512.0, eval(jep, "2^3^2"));
		// Prefix minus binds looser than ^, so -2^2 is -(2^2)=-4.
		assertEquals(-4.0, eval(jep, "-2^2"));
		// A minus right after ^ is read as the sign of the exponent: 2^(-1)=0.5.
		assertEquals(0.5, eval(jep, "2^-1"));
		assertEquals(1.0, eval(jep, "sin(pi/2)"));
		// Under the default table the square root of a negative number gives a Complex,
		// sqrt(-4)=2i, not NaN.
		assertEquals(new Complex(0, 2), eval(jep, "sqrt(-4)"));
		// + on two strings joins them.
		assertEquals("ab", eval(jep, "\"a\"+\"b\""));
		// A list times a scalar multiplies each element, and the result compares equal to a List.
		assertEquals(List.of(2.0, 4.0, 6.0), eval(jep, "[1,2,3]*2"));
		// Indexing starts at one: v[2] picks 5.0 from [4,5,6].
		assertEquals(5.0, eval(jep, "v[2]"));
		// An assignment returns the value it assigns and also stores it in the variable table,
		// which the next line reads back.
		assertEquals(3.0, eval(jep, "x=3"));
		assertEquals(3.0, jep.getVariableValue("x"));
		assertEquals(1.0, eval(jep, "if(x>2,1,0)"));
		// Implicit multiplication with x=3 from the assignment above gives 2*3=6.
		assertEquals(6.0, eval(jep, "2x"));
		// Comparisons give Booleans, and 0 takes part in || as a truth value; with x=3 the left
		// side is already true.
		assertEquals(true, eval(jep, "x!=2 && !(x<=1) || 0"));
		// evaluateD evaluates the most recently parsed tree and returns a double: 1.5e1/.5 =
		// 15/0.5 = 30.
		jep.parse("1.5e1/.5");
		assertEquals(30.0, jep.evaluateD());
		// evaluateD returns a Boolean true as 1.0.
		jep.parse("x>2");
		assertEquals(1.0, jep.evaluateD());
	}

	/** Mistakes and switched-off features give a ParseException that says where. */
	@Test
	void parseErrors() {
		Jep jep = new Jep();
		// The message gives the position: "1 &&" is four characters, so the missing operand is
		// reported at column 5, just past the end.
		assertTrue(assertThrows(ParseException.class, () -> jep.parse("1 &&")).getMessage().contains("column 5"));
		// An unknown function fails at parse time, and the message names it.
		assertTrue(assertThrows(ParseException.class, () -> jep.parse("foo(1)")).getMessage().contains("foo"));
		// The argument count is checked when parsing, since sin takes one argument.
		assertThrows(ParseException.class, () -> jep.parse("sin(1,2)"));
		assertThrows(ParseException.class, () -> jep.parse("(1+2"));
		assertThrows(ParseException.class, () -> jep.parse("\"abc"));
		// A single parse accepts one statement only; input split by ; needs initMultiParse.
		assertThrows(ParseException.class, () -> jep.parse("1;2"));
		// Empty input raises an error; it does not give a null tree.
		assertThrows(ParseException.class, () -> jep.parse(""));
		jep.setAllowUndeclared(false);
		assertThrows(ParseException.class, () -> jep.parse("q+1"));
		jep.setAllowUndeclared(true);
		jep.setAllowAssignment(false);
		assertThrows(ParseException.class, () -> jep.parse("x=1"));
		jep.setAllowAssignment(true);
		jep.setImplicitMul(false);
		assertThrows(ParseException.class, () -> jep.parse("2x"));
	}

	/** Several expressions from one input, then null; an error skips only its statement. */
	@Test
	void multiParse() throws JepException {
		Jep jep = new Jep();
		// initMultiParse loads the text, and each continueParsing returns the next statement's
		// tree or null once the text is used up. The loop therefore collects 1, 2 and 4 in order,
		// with a and b passed between statements through the variable table.
		jep.initMultiParse("a=1; b=a+1; b*2");
		List<Object> values = new ArrayList<>();
		for (Node n; (n = jep.continueParsing()) != null;)
			values.add(jep.evaluate(n));
		assertEquals(List.of(1.0, 2.0, 4.0), values);
		// The second statement has no right operand, and the empty statements left by ;; give no
		// tree, so the call after c*3 returns null.
		jep.initMultiParse("c=1; d=c+; c*3;;");
		assertEquals(1.0, jep.evaluate(jep.continueParsing()));
		// The failed statement throws, but parsing resumes at the statement after it.
		assertThrows(ParseException.class, jep::continueParsing);
		assertEquals(3.0, jep.evaluate(jep.continueParsing()));
		assertNull(jep.continueParsing());
		// a ; inside a string does not end the failed statement
		jep.initMultiParse("foo(\";1+1;\"); 7");
		// foo is not a known function, so the first statement fails and parsing resumes after the
		// string's closing quote, leaving 7 as the next value.
		assertThrows(ParseException.class, jep::continueParsing);
		assertEquals(7.0, jep.evaluate(jep.continueParsing()));
		assertNull(jep.continueParsing());
	}

	/** Expressions print back with brackets where needed, and reparse to the same value. */
	@Test
	void printing() throws JepException {
		Jep jep = new Jep();
		jep.addVariable("x", 2.0);
		jep.addVariable("a", 10.0);
		jep.addVariable("b", 4.0);
		jep.addVariable("c", 1.0);
		// Each pair holds an input and its expected printed form. Numbers print as doubles, and
		// brackets stay only where precedence or grouping needs them: a-(b-c) keeps them but
		// (a-b)-c and a+(b+c) lose them, and a negated power or a negative exponent gains them.
		String[][] cases = { { "1+2*x", "1.0+2.0*x" }, { "(1+2)*x", "(1.0+2.0)*x" }, { "a-(b-c)", "a-(b-c)" },
				{ "(a-b)-c", "a-b-c" }, { "a+(b+c)", "a+b+c" }, { "a/(b*c)", "a/(b*c)" },
				{ "-2^2", "-(2.0^2.0)" }, { "(-2)^2", "(-2.0)^2.0" }, { "2^3^2", "2.0^3.0^2.0" },
				{ "(2^3)^2", "(2.0^3.0)^2.0" }, { "x^-1", "x^(-1.0)" }, { "-x*b", "-x*b" },
				{ "[x,[1]]", "[x,[1.0]]" },
				{ "\"s\"+str(x)", "\"s\"+str(x)" } };
		for (String[] c : cases) {
			Node n = jep.parse(c[0]);
			String s = jep.toString(n);
			assertEquals(c[1], s);
			// Reparsing the printed text must give the value of the first tree, which shows that
			// dropping brackets did not change the meaning.
			assertEquals(jep.evaluate(n), eval(jep, s), s);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Node n = jep.parse("a-(b-c)");
		// print writes no line end and println adds the platform separator, so the output holds
		// one separator, at the end.
		jep.print(n, new PrintStream(out, true));
		jep.println(n, new PrintStream(out, true));
		assertEquals("a-(b-c)a-(b-c)" + System.lineSeparator(), out.toString());
	}

	/** The PrintVisitor's modes, number format, special rules and line wrapping. */
	@Test
	void printVisitorModesAndRules() throws JepException {
		Jep jep = new Jep();
		PrintVisitor pv = jep.getPrintVisitor();
		Node n = jep.parse("1+2*x-(-3)+sin(y)");
		// FULL_BRACKET wraps every binary operation, which shows the left-leaning tree:
		// ((1+(2*x))-(-3))+sin(y).
		pv.setMode(PrintVisitor.FULL_BRACKET, true);
		assertEquals("((1.0+(2.0*x))-(-3.0))+sin(y)", jep.toString(n));
		pv.setMode(PrintVisitor.FULL_BRACKET, false);
		// A Complex constant prints as a pair by default and as re+im*i with COMPLEX_I on.
		Node z = jep.getNodeFactory().buildConstantNode(new Complex(1, 2));
		assertEquals("(1.0, 2.0)", jep.toString(z));
		pv.setMode(PrintVisitor.COMPLEX_I, true);
		assertEquals("(1.0+2.0*i)", jep.toString(z));
		// Locale.ROOT fixes the decimal separator, so the expected text does not depend on the
		// default locale, and every number prints with two places.
		pv.setNumberFormat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)));
		assertEquals("1.00+2.00*x-(-3.00)+sin(y)", jep.toString(n));
		// Passing null restores the default number printing for the checks that follow.
		pv.setNumberFormat(null);
		pv.addSpecialVarName("x", "X");
		// A special rule takes over printing for the named function; the lambda writes its own
		// text and visits the child itself.
		pv.addSpecialRule("sin", (node, p) -> {
			p.append("SIN ");
			p.visit(node.jjtGetChild(0));
		});
		// A rule can also be keyed on an operator; here subtraction prints as a call, and the X
		// from addSpecialVarName appears inside it.
		pv.addSpecialRule(jep.getOperatorTable().getSubtract(), (node, p) -> {
			p.append("sub(");
			p.visit(node.jjtGetChild(0));
			p.append(",");
			p.visit(node.jjtGetChild(1));
			p.append(")");
		});
		assertEquals("sub(1.0+2.0*X,-3.0)+SIN y", jep.toString(n));
		// With maxLen 10, print starts new lines after + signs; the expected text has three lines,
		// the last one being cccc+dddd.
		pv.setMaxLen(10);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		jep.print(jep.parse("aaaa+bbbb+cccc+dddd"), new PrintStream(out, true));
		String nl = System.lineSeparator();
		assertEquals("aaaa+" + nl + "bbbb+" + nl + "cccc+dddd", out.toString());
	}

	/** Functions, variables and operators edited in their tables take effect. */
	@Test
	void editTables() throws JepException {
		Jep jep = new Jep();
		// The function is registered by name, and its argument arrives already evaluated, here as
		// a Number.
		jep.addFunction("half", new UnaryFunction() {
			@Override
			public Object eval(Object o) {
				return ((Number) o).doubleValue() / 2;
			}
		});
		assertEquals(4.0, eval(jep, "half(8)"));
		// Once it is removed from the function table, the name is unknown at the next parse.
		jep.getFunctionTable().remove("half");
		assertThrows(ParseException.class, () -> jep.parse("half(8)"));

		// With undeclared names refused, w parses only while it is in the variable table.
		jep.setAllowUndeclared(false);
		jep.getVariableTable().addVariable("w", 4.0);
		assertEquals(4.0, eval(jep, "w"));
		jep.getVariableTable().remove("w");
		assertThrows(ParseException.class, () -> jep.parse("w"));
		jep.setAllowUndeclared(true);

		// the parser reads the table's operators on each parse, so no reinitialisation is needed
		OperatorTable2 ot = jep.getOperatorTable2();
		// The symbol * stays but now runs Add, so 2*3 gives 5.
		ot.replaceOperator(ot.getMultiply(), new Operator("*", new Add(), 0x0036));
		assertEquals(5.0, eval(jep, "2*3"));
		// Once % is removed, 7%3 no longer parses.
		ot.removeOperator(ot.getMod());
		assertThrows(ParseException.class, () -> jep.parse("7%3"));
		// % is added back under the MOD key, placed relative to the divide operator, and 7%3 gives
		// 1 again.
		ot.addOperator(OperatorTable2.BasicOperators.MOD, new Operator("%", new Modulus(), 0x0006), ot.getDivide());
		assertEquals(1.0, eval(jep, "7%3"));
	}

	/** An inserted operator binds tighter than the one it is inserted at; the array-based table edits too. */
	@Test
	void insertedOperatorAndArrayTable() throws JepException {
		Jep jep = new Jep();
		OperatorTable2 ot = jep.getOperatorTable2();
		// an operator inserted at the precedence of * binds tighter than it
		Operator at = ot.insertOperator(new Operator("@", new Power(), 0x000A), ot.getMultiply());
		NodeFactory nf = jep.getNodeFactory();
		Node x = nf.buildVariableNode("x");
		// Both trees are built directly with the node factory. (x@x)*x prints with no brackets
		// because @ binds tighter, while x@(x*x) needs them.
		Node tight = nf.buildOperatorNode(ot.getMultiply(), nf.buildOperatorNode(at, x, x), x);
		Node loose = nf.buildOperatorNode(at, x, nf.buildOperatorNode(ot.getMultiply(), x, x));
		assertEquals("x@x*x", jep.toString(tight));
		assertEquals("x@(x*x)", jep.toString(loose));

		// the array-based table
		Jep jep2 = new Jep(new StandardOperatorTable());
		// The cast works because this Jep was built with a StandardOperatorTable.
		OperatorTable ot2 = (OperatorTable) jep2.getOperatorTable();
		ot2.replaceOperator(ot2.getMultiply(), new Operator("*", new Add(), 54));
		assertEquals(5.0, eval(jep2, "2*3"));
		ot2.removeOperator(ot2.getMod());
		assertThrows(ParseException.class, () -> jep2.parse("7%3"));

		// the range slot stays free: the table works with the range parser, and an operator added
		// without a key goes past it
		StandardOperatorTable ot3 = new StandardOperatorTable();
		Jep jep3 = new Jep(ot3, new ConfigurableParserWithRange(":"));
		assertEquals(7.0, eval(jep3, "1+2*3"));
		// The operator is added without a key, and reinitializeComponents is called before parsing
		// with it, so 2@3 runs Power: 2^3=8.
		ot3.addOperator(new Operator("@", new Power(), 0x0036));
		jep3.reinitializeComponents();
		assertEquals(8.0, eval(jep3, "2@3"));
		// The range slot is still empty after the addition, and an empty OperatorTable prints as
		// an empty string.
		assertNull(ot3.getRange());
		assertEquals("", new OperatorTable().toString());
	}

	/** A component set built from components puts a variable table in its slot. */
	@Test
	void componentSetFromComponents() {
		VariableTable vt = new VariableTable();
		// The variable table passed in is the very instance the component set returns.
		assertSame(vt, new ComponentSet(new JepComponent[] { vt }).getVariableTable());
	}

	/** A function may take evaluated arguments or nodes, not both. */
	@Test
	void functionTableRejectsMixedFunctionTypes() {
		// The class is both kinds of function at once: eval takes evaluated arguments, and
		// evaluate(Node, Evaluator) takes raw nodes.
		class Both extends UnaryFunction implements CallbackEvaluationI {
			private static final long serialVersionUID = 1L;

			@Override
			public Object eval(Object o) {
				return o;
			}

			@Override
			public Object evaluate(Node node, Evaluator ev) {
				return null;
			}
		}
		// addFunction rejects it with a JepRuntimeException instead of picking one of the two
		// kinds.
		assertThrows(JepRuntimeException.class, () -> new Jep().addFunction("both", new Both()));
	}
}
