package com.brarovel.jep.parser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * A node of the parse tree. Nodes hold their children, an id giving the kind
 * of node, and properties stored with {@link HookKey}s.
 * <p>
 * Getters that do not apply to a kind of node return null. Nodes are compared
 * by identity.
 */
public abstract class Node implements Serializable {
	private static final long serialVersionUID = 300L;

	/**
	 * A key for a property stored in a node or a variable. Keys are compared by
	 * identity.
	 */
	public interface HookKey {
	}

	/** The id of the kind of node. */
	protected final int id;
	/** The children, null when there are none. */
	protected Node[] children = null;
	/** Keys used for storing extra properties in the node. */
	protected HookKey[] keys = null;
	/** Values for the extra properties associated with the keys. */
	protected Object[] keyVals = null;

	/**
	 * Creates a node.
	 *
	 * @param id the id of the kind of node
	 */
	protected Node(int id) {
		this.id = id;
	}

	/** Called before children are added. */
	public void jjtOpen() {
	}

	/** Called after children are added. */
	public void jjtClose() {
	}

	/**
	 * Sets the child at an index, growing the storage as needed.
	 *
	 * @param n the child
	 * @param i the index
	 */
	public void jjtAddChild(Node n, int i) {
		// The array grows to exactly i+1. Adding children out of order leaves null slots below i
		// until they are filled, and jjtGetNumChildren counts those slots.
		if (children == null)
			children = new Node[i + 1];
		else if (i >= children.length)
			children = Arrays.copyOf(children, i + 1);
		children[i] = n;
	}

	/**
	 * Gets a child.
	 *
	 * @param i the index
	 * @return the child at that index
	 */
	public Node jjtGetChild(int i) {
		// There is no check of its own: a leaf keeps children null, so any index throws
		// NullPointerException, and an index past the end throws ArrayIndexOutOfBoundsException.
		return children[i];
	}

	/** @return the number of children, 0 for a leaf */
	public int jjtGetNumChildren() {
		return children == null ? 0 : children.length;
	}

	/** @return a new array holding the children */
	public Node[] getChildren() {
		// This returns a copy, so callers may change the array without changing the tree.
		return children == null ? new Node[0] : children.clone();
	}

	/** @return the children in index order */
	public Iterable<Node> children() {
		// The list is fixed-size and backed by that copy, so it never reflects later changes to
		// the node.
		return Arrays.asList(getChildren());
	}

	/**
	 * Calls the visit method of the visitor which matches the type of this node.
	 *
	 * @param visitor the visitor
	 * @param data    additional data
	 * @return the result of the visit method
	 * @throws JepException from the visitor
	 */
	public abstract Object jjtAccept(ParserVisitor visitor, Object data) throws JepException;

	/** @return the id of the kind of node */
	public int getId() {
		return id;
	}

	/** @return the name of the variable, function or operator, or null */
	public String getName() {
		return null;
	}

	/** @return the operator of an operator node, or null */
	public Operator getOperator() {
		return null;
	}

	/** @return the function of a function or operator node, or null */
	public PostfixMathCommandI getPFMC() {
		return null;
	}

	/** @return the value of a constant node, or null */
	public Object getValue() {
		return null;
	}

	/** @return the variable of a variable node, or null */
	public Variable getVar() {
		return null;
	}

	//////////////////////////////////////////////////////////////////////
	// Hook properties

	/** Index of key. -1 if not found */
	private int getHookIndex(HookKey key) {
		if (keys == null)
			return -1;
		for (int i = 0; i < keys.length; ++i) {
			// Keys match by identity only, so two distinct key objects never share a property even
			// if they are equal.
			if (keys[i] == key)
				return i;
		}
		return -1;
	}

	/**
	 * Gets the value of a property of this node.
	 *
	 * @param key the property desired
	 * @return the associated value or null if none
	 */
	public Object getHook(HookKey key) {
		int i = getHookIndex(key);
		return i < 0 ? null : keyVals[i];
	}

	/**
	 * Sets the value of a property of this node.
	 *
	 * @param key   the property to set
	 * @param value the value of the property
	 * @return the previous value of the key, null if nothing was found
	 */
	public Object setHook(HookKey key, Object value) {
		int i = getHookIndex(key);
		if (i >= 0) {
			Object old = keyVals[i];
			keyVals[i] = value;
			return old;
		}
		int n = keys == null ? 0 : keys.length;
		// Each new key grows both arrays by one, keeping keys[i] paired with keyVals[i]. A key
		// already present reuses its slot above.
		keys = keys == null ? new HookKey[1] : Arrays.copyOf(keys, n + 1);
		keyVals = keyVals == null ? new Object[1] : Arrays.copyOf(keyVals, n + 1);
		keys[n] = key;
		keyVals[n] = value;
		// A null return cannot tell a new key from an existing key whose value was null.
		return null;
	}

	/**
	 * Removes a property from this node.
	 *
	 * @param key the key to be removed
	 * @return the previous value of the key, null if the key is not found
	 */
	public Object removeHook(HookKey key) {
		int i = getHookIndex(key);
		if (i < 0)
			return null;
		Object old = keyVals[i];
		int n = keys.length;
		// Removing the last key sets both arrays back to null, the same state as a node that never
		// had properties.
		if (n == 1) {
			keys = null;
			keyVals = null;
			return old;
		}
		HookKey[] newKeys = new HookKey[n - 1];
		Object[] newVals = new Object[n - 1];
		// The entries before i and after i are copied, shifting the later ones down. For example,
		// removing index 1 of three keeps old entries 0 and 2 as new 0 and 1.
		System.arraycopy(keys, 0, newKeys, 0, i);
		System.arraycopy(keyVals, 0, newVals, 0, i);
		System.arraycopy(keys, i + 1, newKeys, i, n - i - 1);
		System.arraycopy(keyVals, i + 1, newVals, i, n - i - 1);
		keys = newKeys;
		keyVals = newVals;
		return old;
	}

	/**
	 * Returns a copy of the keys of the properties of this node, so properties
	 * may be removed while it is iterated.
	 *
	 * @return the keys, never null
	 */
	public Collection<HookKey> hookKeys() {
		if (keys == null)
			return Collections.emptyList();
		// The keys are cloned so that removeHook during iteration does not affect the list.
		return Arrays.asList(keys.clone());
	}
}
