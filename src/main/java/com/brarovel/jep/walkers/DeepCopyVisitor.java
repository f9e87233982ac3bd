package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

/**
 * Takes a node and returns a complete deep copy of it, not just a reference to it.
 * Hooks of each node are copied to the new node.<br>
 * 
 * <br>
 * See also <br>
 * {@link com.brarovel.jep.walkers.HookRemover}<br>
 * {@link com.brarovel.jep.walkers.GenericDeepCopyVisitor}
 *
 */

public class DeepCopyVisitor extends DoNothingVisitor {

  private static final long serialVersionUID = 340L;

  /**
   * Constructs instance given a Jep.
   * 
   * @param j a Jep
   */
  public DeepCopyVisitor(Jep j) {
    super(j);
  }

  /**
   * Constructs instance without a given Jep.
   */
  public DeepCopyVisitor() {
    super();
  }

  /**
   * Copy the given node using the NodeFactory in the Jep instance.
   * @param node a node to be copied
   * @return a deep copy of the node
   * @throws ParseException if any of the NodeFactoy produce one
   */
  public Node deepCopy(Node node) throws ParseException {
    // Only ParseException is declared, so any other JepException raised during the copy is wrapped
    // in one.
    try {
      return visitNode(node, null);
    } catch (ParseException e) {
      throw e;
    } catch (JepException e) {
      throw new ParseException(e);
    }
  }

  @Override
  public Object visit(ASTConstant node, Object data) throws JepException {
    // Children are copied first and hooks are copied after each node is built, so every level of
    // the copy carries the original's hooks.
    Node copy = nf.buildConstantNode(node);
    for(Node.HookKey hk: node.hookKeys()) {
      copy.setHook(hk, node.getHook(hk));
    }
    return copy;
  }

  @Override
  public Object visit(ASTFunNode node, Object data) throws JepException {
    Node[] child = visitChildren(node, data);
    Node copy = nf.buildFunctionNode(node, child);
    for(Node.HookKey hk: node.hookKeys()) {
      copy.setHook(hk, node.getHook(hk));
    }
    return copy;
  }
  
  @Override
  public Object visit(ASTOpNode node, Object data) throws JepException {
    Node[] child = visitChildren(node, data);
    Node copy = nf.buildOperatorNode(node.getOperator(), child);
    for(Node.HookKey hk: node.hookKeys()) {
      copy.setHook(hk, node.getHook(hk));
    }
    return copy;
  }

  @Override
  public Object visit(ASTVarNode node, Object data) throws JepException {
    Node copy =  nf.buildVariableNode(node);
    for(Node.HookKey hk: node.hookKeys()) {
      copy.setHook(hk, node.getHook(hk));
    }
    return copy;
  }
}
