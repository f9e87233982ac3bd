package com.brarovel.jep.walkers;

import com.brarovel.jep.GenericVisitor;
import com.brarovel.jep.JepException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.function.Predicate;

/**
 * <p>Title: TestingVisitor</p>
 * <p>Description: Determines whether every node of the expression conforms
 * to a condition.  Usage is as follows:
 * <pre>
 * boolean fewChildren = 
 * new TestingVisitor(n -&gt; n.jjtGetNumChildren() &lt;= 2).test(node);
 * </pre>
 * </p>
 */
public class TestingVisitor implements GenericVisitor<Boolean,Predicate<Node>,JepException> {
  final Predicate<Node>[] preds;
  
  @SafeVarargs
  public TestingVisitor(Predicate<Node>... preds) {
    // The array is kept, not copied, so later changes to it affect later tests. With no predicates
    // every node passes.
    this.preds = preds;
  }
  
  /**
   * Test whether a criteria is true for a given node.
   * @param node root of the expression to test
   * @return true if criteria evaluates true
   * @throws JepException on error
   */
  public boolean test(Node node) throws JepException {
    return visit(node,null);
  }
  
  /**
   * A non-null pred replaces the constructor predicates for the whole walk rather than adding to
   * them.
   */
  public boolean test(Node node, Predicate<Node> pred) throws JepException {
    return visit(node,pred);
  }
  
  /**
   * Apply the internal checks.
   * @param node node to check
   * @return == false to terminate walk and return false
   */
  boolean checkAll(Node node) {
    // Predicates run in order and stop at the first false.
    for(Predicate<Node> p: preds) {
      if(!p.test(node)) return false;
    }
    return true;
  }
  
  /**
   * Apply the given predicate, or the internal checks if it is null.
   * @param node node to test
   * @param pred predicate to test
   * @return per predicates
   */
  boolean check(Node node, Predicate<Node> pred) {
    if(pred!=null) return pred.test(node);
    else return checkAll(node);
  }
  
  @Override
  public Boolean visit(ASTConstant c, Predicate<Node> arg) throws JepException {
    return check(c, arg);
  }

  @Override
  public Boolean visit(ASTFunNode fun, Predicate<Node> arg) throws JepException {
    // Children are tested before their parent, and the walk stops at the first node that fails, so
    // nodes after it are never tested.
    for(Node c: fun.children()) {
      if(!visit(c,arg)) return false;
    }
    return check(fun, arg);
  }

  @Override
  public Boolean visit(ASTVarNode var, Predicate<Node> arg) throws JepException {
    return check(var, arg);
  }

  @Override
  public Boolean visit(ASTOpNode op, Predicate<Node> arg) throws JepException {
    for(Node c: op.children()) {
      if(!visit(c,arg)) return false;
    }
    return check(op, arg);
  }

  @Override
  public JepException makeException(String message) {
    return new JepException(message);
  }
}
