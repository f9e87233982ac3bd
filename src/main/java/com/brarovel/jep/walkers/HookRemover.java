package com.brarovel.jep.walkers;

import com.brarovel.jep.JepException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.Collection;

/**
 * Walks and expression tree and removes either particular
 * hooks or all hook. 
 *
 */
public class HookRemover extends PostfixTreeWalker {

	final Node.HookKey hook;
	final Object value;
	
	/**
	 * Constructor that removes all hooks.
	 */
	public HookRemover() {
		hook = null;
		value = null;
	}
	
	/**
	 * Constructor taking hook key to remove.
	 * @param hook the key of the hook to remove
	 */
	public HookRemover(Node.HookKey hook) {
		this.hook = hook;
		this.value = null;
	}

  /**
   * Constructor taking hook key to remove and a value to compare with.
   * @param hook the key of the hook to remove
   * @param value a value to compare with, remove only if they are equal.
   */
  public HookRemover(Node.HookKey hook, Object value) {
    this.hook = hook;
    this.value = value;
  }

	
	/**
	 * Walk the tree at node and remove the hooks.
	 * @param node a node to walk from.
	 * @throws JepException  if there is a problem
	 */
	public void removeHooks(Node node) throws JepException {
		walk(node);
	}
	
	/**
	 * Removes the hook on this node.
	 * @param node to remove hooks from
	 */
	private void doRemoveHook(Node node) {
	  if(hook==null) {
      Collection<Node.HookKey> hooks = node.hookKeys();
      // A null collection of hook keys means the node has no hooks to remove.
      if(hooks==null) return;
      // The keys are removed while the collection is being iterated; this depends on hookKeys
      // returning a collection that allows that.
      for(Node.HookKey hk: hooks) {
        node.removeHook(hk);
      }
    } else {
      // A null value means the hook is removed whatever it holds, so no hook can be removed only
      // when it holds null.
      if(value==null) {
        node.removeHook(hook);
      } else {
        Object nodeVal = node.getHook(hook);
        // The given value is compared with equals, so the hook is removed only when the node holds
        // an equal value.
        if(value.equals(nodeVal)) {
          node.removeHook(hook);
        }
      }
    }
	}

	@Override
	protected void visit(ASTFunNode node, int numChildren, int depth) {
		doRemoveHook(node);
	}

	@Override
	protected void visit(ASTOpNode node, int numChildren, int depth) {
		doRemoveHook(node);
	}

	@Override
	protected void visit(ASTVarNode node, int numChildren, int depth) {
		doRemoveHook(node);
	}

	@Override
	protected void visit(ASTConstant node, int numChildren, int depth) {
		doRemoveHook(node);
	}
}
