/*
 * Tests the ConfigurableParser as Jep's parser. A parser built from token matchers, a whitespace
 * and comment filter, and grammar matchers must give the same values as the default parser. It
 * must also read comments, escaped strings, hex literals and statements separated by ;, report
 * mistakes by line and column, and take a range operator from the operator table.
 */
package com.brarovel.jep.configurableparser;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.Jep;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.GrammarException;
import com.brarovel.jep.configurableparser.matchers.HexNumberTokenMatcher;
import com.brarovel.jep.misc.functions.Range;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.StandardOperatorTable;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The configurable parser as a Jep component. */
public class ConfigurableParserTest {

	/** A parser assembled by its add methods, with hex numbers before decimal ones. */
	static ConfigurableParser assembled() {
		ConfigurableParser cp = new ConfigurableParser();
		cp.addHashComments();
		cp.addSlashComments();
		cp.addSingleQuoteStrings();
		cp.addDoubleQuoteStrings();
		cp.addWhiteSpace();
		cp.addTokenMatcher(new HexNumberTokenMatcher());
		cp.addExponentNumbers();
		cp.addSymbols("(", ")", "[", "]", ",");
		// Only ( and [ are set as symbols for implicit multiplication.
		cp.setImplicitMultiplicationSymbols("(", "[");
		cp.addOperatorTokenMatcher();
		cp.addIdentifiers();
		cp.addSemiColonTerminator();
		cp.addWhiteSpaceCommentFilter();
		cp.addBracketMatcher("(", ")");
		cp.addFunctionMatcher("(", ")", ",");
		// [ and ] serve both the list matcher and the array access matcher.
		cp.addListMatcher("[", "]", ",");
		cp.addArrayAccessMatcher("[", "]");
		return cp;
	}

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	@Test
	void sameValuesAsDefaultParser() throws Exception {
		// The order of the array matters, because if(x>2,1,0) and 2x use the x set by the earlier
		// x=3.
		String[] inputs = { "2+3*4", "2^3^2", "-2^2", "sin(pi/2)", "sqrt(-4)", "\"a\"+\"b\"",
				"[1,2,3]*2", "v[2]", "x=3", "if(x>2,1,0)", "2x", "1-2-3", "2*(3+4)" };
		Jep def = new Jep();
		Jep conf = new Jep(assembled());
		// Both Jeps get the same constants and vector v, so each input sees the same variables.
		for (Jep j : new Jep[] { def, conf }) {
			j.addStandardConstants();
			j.addVariable("v", new Vector<Object>(Arrays.asList(4.0, 5.0, 6.0)));
		}
		for (String in : inputs)
			assertEquals(String.valueOf(value(def, in)), String.valueOf(value(conf, in)), in);
	}

	@Test
	void commentsStringsHexAndStatements() throws Exception {
		Jep jep = new Jep(assembled());
		assertEquals(3.0, value(jep, "1 + 2 # hash"));
		assertEquals(3.0, value(jep, "1 + 2 // slashes"));
		assertEquals(3.0, value(jep, "1 /* inline */ + 2"));
		assertEquals(3.0, value(jep, "1 + /* over\nseveral\nlines */ 2"));
		assertEquals(5.0, value(jep, "sqrt(1 +\n(24\n))"));
		// Both quote styles accept backslash escapes for their own quote character and \n.
		assertEquals("it's \"q\"\n", value(jep, "'it\\'s' + \" \\\"q\\\"\\n\""));
		// The result goes through Number, so only the numeric value 31 is checked.
		assertEquals(31.0, ((Number) value(jep, "0x1F")).doubleValue());
		// The empty statement between ;; gives no tree, so the third call returns b*2.
		jep.initMultiParse("a=1; b=a+1;; b*2");
		assertEquals(1.0, jep.evaluate(jep.continueParsing()));
		assertEquals(2.0, jep.evaluate(jep.continueParsing()));
		assertEquals(4.0, jep.evaluate(jep.continueParsing()));
		assertNull(jep.continueParsing());
	}

	@Test
	void rangeWithRangeOperatorInTable() throws Exception {
		OperatorTable ot = new StandardOperatorTable() {
			{
				// The instance initializer puts a RangeOperator built with ":" in the OP_RANGE
				// slot, and ConfigurableParserWithRange(":") reads [a:b] with it.
				addOperator(OP_RANGE, new RangeOperator(":", "[", "]", new Range(), 2));
			}
		};
		Jep jep = new Jep(ot, new ConfigurableParserWithRange(":"));
		Node n = jep.parse("[1:5]");
		// The range includes both ends: [1:5] gives five values, and the tree prints back in the
		// same bracket form.
		assertEquals(new Vector<Object>(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0)), jep.evaluate(n));
		assertEquals("[1.0:5.0]", jep.toString(n));
		// Brackets with no : still make an ordinary list.
		assertEquals(new Vector<Object>(Arrays.asList(1.0, 2.0)), jep.evaluate(jep.parse("[1,2]")));
		// A second : is rejected, and the reported column 7 is the closing bracket of [1:2:3].
		GrammarException e = assertThrows(GrammarException.class, () -> jep.parse("[1:2:3]"));
		assertTrue(e.getMessage().endsWith("line 1, column 7"), e.getMessage());
	}

	@Test
	void mistakesCarryPositions() throws Exception {
		Jep jep = new Jep(assembled());
		String[][] cases = { { "1 +", "line 1, column 3" }, { "1 $ 2", "line 1, column 3" },
				{ "1 + 2 )", "line 1, column 7" }, { "(1+2", "line 1, column 4" }, { "[1,2", "line 1, column 4" },
				{ "\n  v[1 ; 2", "line 2, column 5" }, { "1 /* open\n", "line 1, column 3" },
				{ "1 + 'ab\\", "line 1, column 5" } };
		for (String[] c : cases) {
			ParseException e = assertThrows(ParseException.class, () -> jep.parse(c[0]), c[0]);
			assertTrue(e.getMessage().endsWith(c[1]), c[0] + ": " + e.getMessage());
		}
		// A ( closed by ] raises a GrammarException.
		assertThrows(GrammarException.class, () -> jep.parse("sin(1]"));
		jep.setImplicitMul(false);
		assertThrows(ParseException.class, () -> jep.parse("2x"));
		jep.setAllowAssignment(false);
		assertThrows(ParseException.class, () -> jep.parse("x=1"));
	}

	/** A lookahead iterator set on new input keeps nothing of the old one. */
	@Test
	void lookaheadIteratorTakesNewInput() {
		LookaheadNIterator<String> it = new LookaheadNIterator<>(Arrays.asList("a", "b", "c", "d").iterator());
		// lookahead(3) reads ahead to the fourth item without consuming anything.
		assertEquals("d", it.lookahead(3));
		// After setInputIterator the buffered items are gone: nothing follows e, consuming moves e
		// into prev, and then there is no next item.
		it.setInputIterator(Arrays.asList("e").iterator());
		assertNull(it.nextnext());
		it.consume();
		assertEquals("e", it.prev());
		assertNull(it.peekNext());
	}
}
