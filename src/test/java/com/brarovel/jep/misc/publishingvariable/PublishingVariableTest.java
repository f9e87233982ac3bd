/*
 * Checks a variable table that reports each change as an event to a publisher, feeding a
 * subscriber that records them and an updater that keeps a second table in step. The publisher
 * hands events over on the calling thread, and the assertions made straight after each change
 * depend on that. The tests cover a Jep built on the publishing table and factory, a publishing
 * table that decorates another table, and a variable made by the ordinary factory.
 */
package com.brarovel.jep.misc.publishingvariable;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SubmissionPublisher;

import org.junit.jupiter.api.Test;

/** A publishing variable table, a subscriber and a table kept in step. */
class PublishingVariableTest {

	/** Records every event as a short line. */
	static class Recorder extends VariableTableSubscriber {
		/**
		 * One line per event, in arrival order, for comparison with an expected list.
		 */
		final List<String> seen = new ArrayList<>();
		@Override
		protected void variableAdded(String name, Object v) { seen.add("add " + name + " " + v); }
		@Override
		protected void constantAdded(String name, Object v) { seen.add("const " + name + " " + v); }
		@Override
		protected void variableChanged(String name, Object o, Object v) { seen.add("set " + name + " " + o + " " + v); }
		@Override
		protected void variableRemoved(String name) { seen.add("remove " + name); }
		@Override
		protected void tableCleared() { seen.add("clear"); }
	}

	/** A subscriber sees each added, changed and removed variable; an updater keeps a mirror in step. */
	@Test
	void subscriberSeesChangesAndMirrorFollows() throws Exception {
		SubmissionPublisher<VariableTableAction> pub = PublishingVariableTable.createCurrentThreadPublisher();
		Recorder rec = new Recorder();
		pub.subscribe(rec);
		// The mirror needs its own factory, since the updater creates variables in it as events
		// arrive.
		VariableTable mirror = new VariableTable();
		mirror.setVariableFactory(new VariableFactory());
		pub.subscribe(new VariableTableUpdater(mirror));
		// The factory reports value changes and the table reports additions, removals and clears.
		Jep jep = new Jep(new PublishingVariableFactory(pub), new PublishingVariableTable(pub));
		jep.addVariable("x", 1.0);
		// Parsing creates y with no value, recorded as "add y null"; evaluating the assignment
		// then gives "set y null 2.0".
		jep.parse("y = x + 1");
		jep.evaluate();
		assertEquals(2.0, mirror.getVariable("y").getValue());
		jep.addConstant("c", 3.0);
		assertTrue(mirror.getVariable("c").isConstant());
		Variable x = jep.getVariableTable().remove("x");
		assertNull(mirror.getVariable("x"));
		// x has already left the table, so this change adds no event; the expected list ends with
		// "remove x".
		x.setValue(9.0);
		assertEquals(List.of("add x 1.0", "add y null", "set y null 2.0", "const c 3.0", "remove x"), rec.seen);
		// Clearing empties the mirror and adds a single "clear" event.
		jep.getVariableTable().clear();
		assertTrue(mirror.isEmpty());
		assertEquals("clear", rec.seen.get(rec.seen.size() - 1));
	}

	/** As a decorator it publishes additions made to its base; re-adding changes the value. */
	@Test
	void decoratorInstancePublishes() throws Exception {
		SubmissionPublisher<VariableTableAction> pub = PublishingVariableTable.createCurrentThreadPublisher();
		Recorder rec = new Recorder();
		pub.subscribe(rec);
		VariableTable base = new VariableTable();
		// The base table's variables come from the publishing factory, so changes to their values
		// are published too.
		base.setVariableFactory(new PublishingVariableFactory(pub));
		PublishingVariableTable pvt = PublishingVariableTable.decoratorInstance(base, pub);
		pvt.addVariable("a", 1.0);
		// Adding an existing name again changes its value and is published as a change from 1.0 to
		// 2.0.
		pvt.addVariable("a", 2.0);
		// Adding without a value leaves a at 2.0 and adds no event.
		pvt.addVariable("a");
		assertEquals(2.0, base.getVariable("a").getValue());
		assertEquals(List.of("add a 1.0", "set a 1.0 2.0"), rec.seen);
		// a is not a constant, so this removes every variable in the base.
		pvt.removeNonConstants();
		assertTrue(base.isEmpty());
	}

	/** An ordinary variable, made without the publishing factory, is removed and its removal published. */
	@Test
	void removesOrdinaryVariable() throws Exception {
		SubmissionPublisher<VariableTableAction> pub = PublishingVariableTable.createCurrentThreadPublisher();
		Recorder rec = new Recorder();
		pub.subscribe(rec);
		// Only the table publishes here, and the variables come from the Jep's ordinary factory.
		Jep jep = new Jep(new PublishingVariableTable(pub));
		jep.addVariable("z", 1.0);
		assertNotNull(jep.getVariableTable().remove("z"));
		assertEquals("remove z", rec.seen.get(rec.seen.size() - 1));
	}
}
