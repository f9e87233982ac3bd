/*
 * Checks the tree walkers and visitors on trees built by the default parser: deep copies,
 * importing a tree into another Jep, substitution, consolidation, tree analysis, hook removal,
 * node testing and prefix and postfix traversal. nodes() gathers every node of a tree into an
 * identity set, so copies can be proved to share no node with their source and every node can be
 * tagged with hooks.
 */
package com.brarovel.jep.walkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The tree walkers on trees the default parser builds. */
class WalkersTest {

	/**
	 * Two hook keys, so that removing one can be told apart from removing all.
	 */
	enum Key implements Node.HookKey { A, B }

	/** All nodes of a tree, compared by identity. */
	static Set<Node> nodes(Node n, Set<Node> set) {
		// Recurses through every child, so the set ends up with the whole subtree, root included.
		set.add(n);
		for (Node c : n.children())
			nodes(c, set);
		return set;
	}

	/** Deep copies and importations evaluate the same and share no node with the original. */
	@Test
	void copiesAndImportations() throws Exception {
		Jep jep = new Jep();
		jep.addVariable("x", 3.0);
		Node node = jep.parse("sin(x)+x^2*2");
		node.setHook(Key.A, "a");
		Object expected = jep.evaluate(node);

		Node copy = new DeepCopyVisitor(jep).deepCopy(node);
		GenericDeepCopyVisitor<Void> gv = new GenericDeepCopyVisitor<>();
		// The generic copier needs init with the Jep before visit is called.
		gv.init(jep);
		Node gcopy = gv.visit(node, null);
		for (Node c : new Node[] { copy, gcopy }) {
			assertEquals(expected, jep.evaluate(c));
			assertEquals(jep.toString(node), jep.toString(c));
			assertEquals("a", c.getHook(Key.A));
			// Identity sets count an equal but separate node as different, so an empty
			// intersection means no node is shared.
			Set<Node> shared = nodes(node, Collections.newSetFromMap(new IdentityHashMap<>()));
			shared.retainAll(nodes(c, Collections.newSetFromMap(new IdentityHashMap<>())));
			assertTrue(shared.isEmpty());
		}

		// a tree parsed in one Jep evaluates in another with that Jep's variables
		Jep other = new Jep();
		other.addVariable("x", 2.0);
		Node imp = new ImportationVisitor(other).importEqn(node);
		Node light = new LightWeightImportationVisitor(other).importEqn(node);
		// The first child of + is sin and its child is x, which must now be the other Jep's
		// variable.
		assertSame(other.getVariable("x"), imp.jjtGetChild(0).jjtGetChild(0).getVar());
		// With x = 2 in the other Jep: sin(2) + 2^2*2 = sin(2) + 8.
		assertEquals(Math.sin(2) + 8, other.evaluate(imp));
		assertEquals(Math.sin(2) + 8, other.evaluate(light));
		// Importing leaves the original tree bound to the first Jep, still giving its old value.
		assertEquals(expected, jep.evaluate(node));
	}

	/** Substitution and consolidation rebuild the tree. */
	@Test
	void substituteAndConsolidate() throws Exception {
		Jep jep = new Jep();
		jep.addVariable("y", 2.0);
		// Replaces x with y+1, so with y = 2 the result is (2+1)^2 = 9.0.
		Node sub = new SubstitutionVisitor(jep).substitute(jep.parse("x^2"), jep.parse("x=y+1"));
		assertEquals(jep.toString(jep.parse("(y+1)^2")), jep.toString(sub));
		assertEquals(9.0, jep.evaluate(sub));

		// The nested sum is merged into one + with three children: 1, 2 and 3.
		Node cons = new ExpressionConsolidator(jep).consolidate(jep.parse("1+(2+3)"));
		assertEquals("+", cons.getName());
		assertEquals(3, cons.jjtGetNumChildren());
		assertEquals(6.0, jep.evaluate(cons));
		// a nested product inside a sum is flattened on its own level
		Node mixed = new ExpressionConsolidator(jep).consolidate(jep.parse("(1+2)+y*(y*3)"));
		assertEquals(3, mixed.jjtGetNumChildren());
		assertEquals(3, mixed.jjtGetChild(2).jjtGetNumChildren());
		assertEquals(15.0, jep.evaluate(mixed));
	}

	/** A name that is not in the tree leaves it as it is; an equation not of the form var=value is refused. */
	@Test
	void substitutionRules() throws Exception {
		Jep jep = new Jep();
		SubstitutionVisitor sv = new SubstitutionVisitor(jep);
		Node tree = jep.parse("x^2+sin(x)");
		// The tree has no z, so the same tree object comes back.
		assertSame(tree, sv.substitute(tree, jep.parse("z=y+1")));
		// The a=5 given later is not applied to the a*b that the first equation brought in, as the
		// printed result shows.
		Node two = sv.substitute(tree, new Node[] { jep.parse("x=a*b"), jep.parse("a=5") });
		assertEquals(jep.toString(jep.parse("(a*b)^2+sin(a*b)")), jep.toString(two));
		// Putting 0.0 in for x gives 0^2 + sin(0) = 0.0.
		Node val = sv.substitute(tree, "x", (Object) 0.0);
		assertEquals(0.0, jep.evaluate(val));
		// x+1 is not an assignment to a variable, so it is refused.
		assertThrows(ParseException.class, () -> sv.substitute(tree, jep.parse("x+1")));
	}

	/** TreeAnalyzer counts, HookRemover clears hooks, TestingVisitor checks every node. */
	@Test
	void analyseAndTest() throws Exception {
		Jep jep = new Jep();
		Node node = jep.parse("sin(x)+x*2+y");
		TreeAnalyzer ta = new TreeAnalyzer(node);
		// x appears twice and y once in this tree.
		assertEquals(2, ta.getVariables().get(jep.getVariable("x")));
		// The + operators nest, so the tree has 8 nodes and 4 levels: +, +, sin, x.
		assertEquals("Nodes 8, maximum depth 4, variables 2 (3 uses), functions 1 (1 uses), operators 2 (3 uses), constants 1 (1 uses)",
				ta.summary());
		TreeAnalyzer other = new TreeAnalyzer();
		other.analyze(jep.parse("x"));
		// Merging adds counts: 2 uses of x plus 1 from the other tree gives 3.
		ta.merge(other);
		assertEquals(3, ta.getVariables().get(jep.getVariable("x")));

		for (Node n : nodes(node, Collections.newSetFromMap(new IdentityHashMap<>()))) {
			n.setHook(Key.A, 1);
			n.setHook(Key.B, 2);
		}
		// The root's A hook, which is 1, survives this call.
		new HookRemover(Key.A, 2).removeHooks(node);
		assertEquals(1, node.getHook(Key.A));
		new HookRemover(Key.A).removeHooks(node);
		assertNull(node.getHook(Key.A));
		assertEquals(2, node.jjtGetChild(1).getHook(Key.B));
		// With no arguments every hook is removed, checked here on the x below sin.
		new HookRemover().removeHooks(node);
		assertTrue(node.jjtGetChild(0).jjtGetChild(0).hookKeys().isEmpty());

		assertTrue(new TestingVisitor(n -> n.jjtGetNumChildren() <= 2).test(node));
		// The first predicate holds everywhere, but the tree holds the constant 2, so the second
		// fails and the result is false.
		assertFalse(new TestingVisitor(n -> true, n -> !(n instanceof ASTConstant)).test(node));
		// Here the predicate passed to test decides, and every node has a name or a value.
		assertTrue(new TestingVisitor(n -> false).test(node, n -> n.getName() != null || n.getValue() != null));
	}

	/** The prefix walker visits a node before its children, the postfix walker after them. */
	@Test
	void prefixAndPostfixOrder() throws Exception {
		Jep jep = new Jep();
		Node node = jep.parse("sin(x)+2*y");
		List<String> pre = new ArrayList<>();
		new PrefixTreeWalker() {
			// Records each node as its name, or its value for a constant, followed by the child
			// count and the depth.
			void add(Node n, int c, int d) { pre.add((n.getName() == null ? n.getValue() : n.getName()) + ":" + c + ":" + d); }
			protected void visit(ASTFunNode f, int c, int d) { add(f, c, d); }
			protected void visit(ASTOpNode f, int c, int d) { add(f, c, d); }
			protected void visit(ASTVarNode v, int c, int d) { add(v, c, d); }
			protected void visit(ASTConstant k, int c, int d) { add(k, c, d); }
		}.walk(node);
		// A parent comes before its children and the root is at depth 0.
		assertEquals(List.of("+:2:0", "sin:1:1", "x:0:2", "*:2:1", "2.0:0:2", "y:0:2"), pre);

		List<String> post = new ArrayList<>();
		// walk runs from the instance initializer, as soon as the anonymous walker is created.
		new PostfixTreeWalker() {
			void add(Node n, int c, int d) { post.add((n.getName() == null ? n.getValue() : n.getName()) + ":" + c + ":" + d); }
			protected void visit(ASTFunNode f, int c, int d) { add(f, c, d); }
			protected void visit(ASTOpNode f, int c, int d) { add(f, c, d); }
			protected void visit(ASTVarNode v, int c, int d) { add(v, c, d); }
			protected void visit(ASTConstant k, int c, int d) { add(k, c, d); }
			{ walk(node); }
		};
		// Children come before their parent, and depths start at 1, one more than the prefix
		// walker reports for the same node.
		assertEquals(List.of("x:0:3", "sin:1:2", "2.0:0:3", "y:0:3", "*:2:2", "+:2:1"), post);
	}
}
