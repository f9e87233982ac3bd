/*
 * Checks that a parse tree survives Java serialization as a SerializableExpression and can be
 * rebuilt in another Jep, and that a whole Jep can be serialized and used again. write and read
 * move an object through a byte array. The tests cover constants of many types, node hooks,
 * damaged or mixed-up input, undeclared variables, and a Jep that holds a macro, a monitoring
 * evaluator and extra operators.
 */
package com.brarovel.jep.walkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.misc.ExtendedOperatorSet;
import com.brarovel.jep.misc.MacroFunction;
import com.brarovel.jep.misc.MonitoringEvaluator;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Saving expressions and whole parsers. */
class SerializationTest {

	enum Key implements Node.HookKey { A }

	/**
	 * The stream is closed before the bytes are taken, so buffered output is flushed into the
	 * array.
	 */
	static byte[] write(Object o) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
			oos.writeObject(o);
		}
		return bos.toByteArray();
	}

	static Object read(byte[] b) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b))) {
			return ois.readObject();
		}
	}

	/** A saved tree read into another Jep has the same value and printed form. */
	@Test
	void savedExpressionReadsBack() throws Exception {
		Jep jep = new Jep();
		jep.addVariable("x", 3.0);
		Node tree = jep.parse("sin(x)+x^2");
		SerializableExpression se = (SerializableExpression) read(write(new SerializableExpression(tree)));
		Jep other = new Jep();
		other.addVariable("x", 3.0);
		// The rebuilt tree uses the receiving Jep's variables, so it must declare x itself.
		Node back = se.toNode(other);
		assertEquals(jep.toString(tree), other.toString(back));
		assertEquals(jep.evaluate(tree), other.evaluate(back));
	}

	/** Constants of every type and a node's hooks survive saving. */
	@Test
	void constantsOfEachTypeAndHooks() throws Exception {
		Jep jep = new Jep();
		Object[] values = { new Complex(1, 2), "str", true, 7, 8L, 1.5f, 'c', (byte) 4, (short) 5,
				new Vector<>(Arrays.asList(1.0, 2.0)) };
		// Replaces each of the ten names with a value, giving a list whose elements are constants
		// of those types.
		Node tree = new SubstitutionVisitor(jep).substitute(jep.parse("[a, b, c, d, e, f, g, h, k, m]"),
				new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "k", "m" }, values);
		tree.setHook(Key.A, "hook");
		Node back = ((SerializableExpression) read(write(new SerializableExpression(tree)))).toNode(new Jep());
		assertEquals("hook", back.getHook(Key.A));
		// equals tells 7 from 7L and 1.5f from 1.5, so each constant must come back with its own
		// type.
		for (int i = 0; i < values.length; ++i)
			assertEquals(values[i], back.jjtGetChild(i).getValue());
	}

	/** A truncated stream, elements that do not make one tree, or an unknown variable are refused. */
	@Test
	void damagedOrUnknown() throws Exception {
		Jep jep = new Jep();
		byte[] good = write(new SerializableExpression(jep.parse("1+2*x")));
		// Dropping the last three bytes leaves an incomplete object, and reading it fails with an
		// IOException.
		byte[] cut = Arrays.copyOf(good, good.length - 3);
		assertThrows(IOException.class, () -> read(cut));

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
			// Two trees written one after the other with writeExternal and then read into a single
			// object, which then holds parts of two trees.
			new SerializableExpression(jep.parse("1")).writeExternal(oos);
			new SerializableExpression(jep.parse("2")).writeExternal(oos);
		}
		SerializableExpression twoTrees = new SerializableExpression();
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
			twoTrees.readExternal(ois);
			twoTrees.readExternal(ois);
		}
		assertThrows(JepException.class, () -> twoTrees.toNode(jep));

		// a variable the reading Jep does not know is refused when it allows no undeclared ones
		Jep strict = new Jep();
		strict.setAllowUndeclared(false);
		SerializableExpression se = (SerializableExpression) read(good);
		assertThrows(ParseException.class, () -> se.toNode(strict));
		strict.addVariable("x", 2.0);
		// With x = 2, the saved 1+2*x evaluates to 5.0.
		assertEquals(5.0, strict.evaluate(se.toNode(strict)));
	}

	/** A whole Jep, holding a macro, a monitoring evaluator and extra operators, reads back and works. */
	@Test
	void wholeJepReadsBack() throws Exception {
		MonitoringEvaluator me = new MonitoringEvaluator(MonitoringEvaluator.Type.DO_NOT_MEASURE_TIME);
		Jep jep = new Jep(me, new ExtendedOperatorSet());
		jep.addStandardConstants();
		jep.addVariable("x", 3.0);
		// Defines f(x) = x^2+1, so f(3)+sin(pi/2) = 10+1 = 11.0.
		jep.addFunction("f", new MacroFunction(jep, "f", "x", "x^2+1"));
		Node before = jep.parse("f(x)+sin(pi/2)");
		assertEquals(11.0, jep.evaluate(before));

		Jep back = (Jep) read(write(jep));
		Node after = back.parse("f(x)+sin(pi/2)");
		assertEquals(jep.toString(before), back.toString(after));
		assertEquals(11.0, back.evaluate(after));
		// The copy counts 2 calls to f: the one made before saving and the one just made.
		assertEquals(2, ((MonitoringEvaluator) back.getEvaluator()).getFunctionCallCounts().get("f").count());
		back.evaluate(back.parse("y=2"));
		assertEquals(5.0, back.evaluate(back.parse("y+x")));
		// A variable defined in the copy does not appear in the original.
		assertNull(jep.getVariable("y"));
	}
}
