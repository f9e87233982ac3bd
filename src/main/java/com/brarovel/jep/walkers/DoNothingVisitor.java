package com.brarovel.jep.walkers;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * A visitor whose default action is to return the same node, building a new
 * function or operator node only when any of its children have changed.
 * Used as a base class for other visitors.
 * A replacement visitor can be created by providing a class
 * derived from this class and then overriding the actions with types.
 *
 */
public class DoNothingVisitor
    implements ParserVisitor, JepComponent {

  private static final long serialVersionUID = 340L;

  /**
   * The Jep instance to use.
   */
  protected Jep jep;
  protected NodeFactory nf;
  protected VariableTable vt;
  protected FunctionTable ft;
  protected OperatorTableI ot;

  /**
   * Constructs instance without given Jep.
   */
  public DoNothingVisitor() {
  }

  /**
   * Constructs instance with the same Jep as provided.
   * @param j a Jep instance
   */
  public DoNothingVisitor(Jep j) {
    this.myInit(j);
  }
  
  @Override
  public JepComponent getLightWeightInstance() {
    // The same instance is returned, so every light-weight use shares this visitor's Jep and its
    // tables.
    return this;
  }

  @Override
  public void init(Jep j) {
    this.myInit(j);
  }
  
  /**
   * Init must run before any visit that builds nodes, because nf and the tables stay null until
   * then.
   */
  private void myInit(Jep j) {
    jep = j;
    ft = jep.getFunctionTable();
    nf = jep.getNodeFactory();
    ot = jep.getOperatorTable();
    vt = jep.getVariableTable();
  }
  
  /**
   * Visits a node.
   * Convenience visitor that does not require additional data.
   * @param node tree top visit
   * @return a copy of the node
   * @throws JepException if the visit fail
   */
  public Node visit(Node node) throws JepException {
    return visitNode(node, null);
  }

  /**
   * Basic method for deciding how to handle nodes.
   * @param node the node to visit
   * @param data the data to be used
   * @return the copy of the node with it reconstructed if required
   * @throws JepException if the visit fails
   */
  public Node visitNode(Node node, Object data) throws JepException {
    // Only the four concrete node types are handled; any other Node subclass is rejected with a
    // JepException.
    switch (node) {
      case ASTConstant constantNode -> { return (Node) visit(constantNode, data); }
      case ASTVarNode varNode -> { return (Node) visit(varNode, data); }
      case ASTOpNode opNode -> { return (Node) visit(opNode, data); }
      case ASTFunNode funNode -> { return (Node) visit(funNode, data); }
      default ->
          throw new JepException(MessageFormat.format(JepMessages.getString("IllegalNodeTypeEncountered"),
          node.getClass().getSimpleName()));
    }
  }

  /**
   * Call visitNode on all the children of a give node.
   * @param node the parent node
   * @param data data to be passed for each node
   * @return an array of child nodes
   * @throws JepException if a visit fails
   */
  protected Node[] visitChildren(Node node, Object data) throws JepException {
    int childCount = node.jjtGetNumChildren();
    Node[] child = new Node[childCount];
    for (int i = 0; i < childCount; ++i) {
      child[i] = visitNode(node.jjtGetChild(i), data);
    }
    return child;
  }

  @Override
  public Object visit(ASTConstant node, Object data) throws JepException {
    return node;
  }

  @Override
  public Object visit(ASTVarNode node, Object data) throws JepException {
    return node;
  }

  @Override
  public Object visit(ASTFunNode node, Object data) throws JepException {
    return copyChildrenIfNeeded(node, visitChildren(node, data));
  }

  @Override
  public Object visit(ASTOpNode node, Object data) throws JepException {
    return copyChildrenIfNeeded(node, visitChildren(node, data));
  }

  /**
   * Checks whether an operator or function requires any of its child nodes to be replaced.
   * @param node the current node
   * @param child an array of nodes as returned by {@link #visitChildren(Node,Object)}
   * @return the original or the copied node
   * @throws JepException if it fails
   */
  protected Node copyChildrenIfNeeded(Node node, Node[] child) throws JepException {
    // Children are compared by reference, so a subtree that a visitor left unchanged keeps the
    // original node and is not rebuilt.
    if (!childrenHaveChanged(node, child)) {
      return node;
    }
    // The operator case is checked first because ASTOpNode is tested with instanceof here and must
    // not be rebuilt as a plain function.
    if (node instanceof ASTOpNode) {
      return nf.buildOperatorNode(((ASTOpNode) node).getOperator(),
		      child);
    }
    return nf.buildFunctionNode((ASTFunNode) node, child);
  }

  /**
   * Checks whether any of the given child nodes differ from the current children
   * of he current node. 
   * @param node current node
   * @param child the new nodes
   * @return true if any are different
   */
  protected boolean childrenHaveChanged(Node node, Node[] child) {
    boolean changed = false;
    int n = node.jjtGetNumChildren();
    if (n != child.length) {
      changed = true;
    } else {
      for (int i = 0; i < n; ++i) {
        // Identity, not equals, decides change; for example, two equal but distinct constant nodes
        // still count as changed.
        if (node.jjtGetChild(i) != child[i]) {
          changed = true;
        }
      }
    }
    return changed;
  }
  
  /**
   * Return the node factory in this instance.
   * @return the node factory
   */
  public NodeFactory getNodeFactory() {
    return nf;
  }
  
  /**
   * Return the operator table in this instance.
   * @return the operator table
   */
  public OperatorTableI getOperatorTable() {
    return ot;
  }

  /**
   * Return the variable table in this instance.
   * @return the variable table
   */
  public VariableTable getVariableTable() {
    return vt;
  }

  /**
   * Return the function table in this instance.
   * @return the function table
   */
  public FunctionTable getFunctionTable() {
    return ft;
  }

}
