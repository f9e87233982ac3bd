/*
 * Tests brace-and-colon dictionary literals under the configurable parser, and the functions
 * DictionaryComponents adds, in a map mode and a list-of-pairs mode. Numbers parse as doubles, so
 * keys and values compare as 1.0 rather than 1. Variables such as m persist in the Jep between
 * calls, so each assertion depends on the ones before it.
 */
package com.brarovel.jep.misc.dictionary;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Dictionary literals and functions with the configurable parser. */
class DictionaryTest {

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	/** The functions on a map literal. */
	@Test
	void maps() throws Exception {
		DictionaryComponents dc = new DictionaryComponents(DictionaryComponents.Type.MAP_MISSING_VALUES);
		Jep jep = new Jep(new ConfigurableParserWithRange(":"), dc);
		assertEquals(Map.of("a", 1.0, "b", 2.0), value(jep, "m={\"a\":1,\"b\":2}"));
		assertEquals(1.0, value(jep, "get(m,\"a\")"));
		assertEquals(9.0, value(jep, "getOr(m,\"z\",9)"));
		// put returns the previous value: the component's null value for the new key c, and 1.0
		// when a is replaced.
		assertSame(dc.getNullValue(), value(jep, "put(m,\"c\",3)"));
		assertEquals(1.0, value(jep, "put(m,\"a\",7)"));
		assertEquals(true, value(jep, "containsKey(m,\"c\")"));
		// keys, values and entries come back as lists; for a map they are compared as sets because
		// their order is not asserted, whereas for the pair list below insertion order is checked.
		assertEquals(Set.of("a", "b", "c"), Set.copyOf((List<?>) value(jep, "keys(m)")));
		assertEquals(Set.of(7.0, 2.0, 3.0), Set.copyOf((List<?>) value(jep, "values(m)")));
		assertEquals(Set.of(List.of("a", 7.0), List.of("b", 2.0), List.of("c", 3.0)),
				Set.copyOf((List<?>) value(jep, "entries(m)")));
		// size yields an Integer, not a Double like the other numbers, so it is compared with 3
		// and 0.
		assertEquals(3, value(jep, "size(m)"));
		assertEquals(7.0, value(jep, "remove(m,\"a\")"));
		assertEquals(Map.of("b", 2.0, "c", 3.0), value(jep, "m"));
		value(jep, "clear(m)");
		assertEquals(0, value(jep, "size(m)"));
	}

	/** The same functions on a list of pairs. */
	@Test
	void listOfPairs() throws Exception {
		Jep jep = new Jep(new ConfigurableParserWithRange(":"),
				new DictionaryComponents(DictionaryComponents.Type.MAP_MISSING_VALUES));
		// The same functions work on a list of two-element lists; put appends c at the end, and
		// remove returns the removed value, 1.0 for a.
		value(jep, "L=[[\"a\",1],[\"b\",2]]");
		assertEquals(2.0, value(jep, "get(L,\"b\")"));
		assertEquals(0.0, value(jep, "getOr(L,\"x\",0)"));
		value(jep, "put(L,\"c\",3)");
		assertEquals(true, value(jep, "containsKey(L,\"c\")"));
		assertEquals(List.of("a", "b", "c"), value(jep, "keys(L)"));
		assertEquals(List.of(1.0, 2.0, 3.0), value(jep, "values(L)"));
		assertEquals(List.of(List.of("a", 1.0), List.of("b", 2.0), List.of("c", 3.0)), value(jep, "entries(L)"));
		assertEquals(1.0, value(jep, "remove(L,\"a\")"));
		assertEquals(2, value(jep, "size(L)"));
		value(jep, "clear(L)");
		assertEquals(List.of(), value(jep, "L"));
	}

	/** Missing keys and values, the literal's syntax, and the list-building types. */
	@Test
	void missingEntriesAndSyntax() throws Exception {
		DictionaryComponents dc = new DictionaryComponents(DictionaryComponents.Type.MAP_MISSING_VALUES);
		Jep jep = new Jep(new ConfigurableParserWithRange(":"), dc);
		// get on a missing key is an evaluation error, unlike getOr, which returns its default. A
		// key written without a value maps to the component's null value, and so does a bare key
		// in a list.
		assertThrows(EvaluationException.class, () -> value(jep, "get({\"a\":1},\"q\")"));
		assertEquals(Map.of(), value(jep, "{}"));
		Map<?, ?> m = (Map<?, ?>) value(jep, "{1,2:3}");
		assertSame(dc.getNullValue(), m.get(1.0));
		assertEquals(3.0, m.get(2.0));
		assertSame(dc.getNullValue(), value(jep, "get([\"a\",\"b\"],\"a\")"));
		// A trailing comma in a literal is a parse error.
		assertThrows(ParseException.class, () -> jep.parse("{1:2,}"));

		// In LIST_REQUIRE_VALUES mode a literal builds a list of pairs, and both a key without a
		// value and put without a value are refused at parse time.
		Jep lists = new Jep(new ConfigurableParserWithRange(":"),
				new DictionaryComponents(DictionaryComponents.Type.LIST_REQUIRE_VALUES));
		assertEquals(List.of(List.of("a", 1.0), List.of("b", 2.0)), value(lists, "d={\"a\":1,\"b\":2}"));
		assertEquals(2.0, value(lists, "get(d,\"b\")"));
		assertThrows(ParseException.class, () -> lists.parse("{1}"));
		assertThrows(ParseException.class, () -> lists.parse("put(d,\"z\")"));
	}
}
