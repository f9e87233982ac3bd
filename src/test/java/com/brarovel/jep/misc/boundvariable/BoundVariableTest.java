package com.brarovel.jep.misc.boundvariable;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Variable;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.configurableparser.matchers.IdentifierTokenMatcher;

import org.junit.jupiter.api.Test;

/** Dotted variable names bound to the fields of Java objects. */
class BoundVariableTest {

	/** An object with public fields to bind to. */
	public static class Point {
		public double x;
		public Point inner;
	}

	/** obj.x and obj.inner.x are read into a Jep, and a result is written back to obj.x. */
	@Test
	void dottedNamesReadAndWriteFields() throws Exception {
		Point p = new Point();
		p.x = 2;
		p.inner = new Point();
		p.inner.x = 5;
		// The separator is a regular expression, hence the escaped dot.
		ChainedObjectVariableBindingMapper mapper = new ChainedObjectVariableBindingMapper("\\.");
		mapper.put("obj", p);
		ConfigurableParserWithRange cp = new ConfigurableParserWithRange(":");
		// The dotted matcher reads obj.inner.x as one variable name.
		cp.replaceTokenMatcher(IdentifierTokenMatcher.class, IdentifierTokenMatcher.dottedIdentifierMatcher());
		Jep jep = new Jep(cp);
		jep.parse("obj.x = obj.x * 10 + obj.inner.x");
		for (Variable v : jep.getVariableTable().getVariables())
			if (!v.isConstant())
				v.setValue(mapper.mapVariableName(v.getName()).getValue());
		// 2*10 + 5 = 25.
		assertEquals(25.0, jep.evaluate());
		// Evaluation only sets the Jep's variable. The field changes only when written back
		// through the mapper.
		mapper.mapVariableName("obj.x").setValue(jep.getVariableValue("obj.x"));
		assertEquals(25.0, p.x);
	}

	/** A name without a separator, a missing field or a null object on the way maps to null. */
	@Test
	void missingBindings() throws Exception {
		ChainedObjectVariableBindingMapper mapper = new ChainedObjectVariableBindingMapper("\\.");
		mapper.put("obj", new Point());
		// "obj" has no separator, Point has no field y, and inner is still null.
		assertNull(mapper.mapVariableName("obj"));
		assertNull(mapper.mapVariableName("obj.y"));
		assertNull(mapper.mapVariableName("obj.inner.x"));
	}
}
