/*
 * Evaluates a parsed expression tree by recursion, dispatching each node by its numeric id to a
 * constant, variable or function handler. Function nodes are evaluated by first testing which
 * function interface their command implements, and the fallback path passes arguments through a
 * shared stack. evaluate() clears that stack before a run and requires it to be empty afterwards.
 * eval() skips both steps, so it can be called again while an evaluate() call is still in
 * progress.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.NullaryFunction;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Stack;

/**
 * Based on SimpleEvaluator but without any error checking and other features.
 * 
 */
public final class UncheckedEvaluator implements Evaluator, ParserVisitor {

  /**
   * Shared by every nested function call in one evaluation; it is transient, so readObject
   * rebuilds it.
   */
  private transient Stack<Object> stack;

  private static final long serialVersionUID = 300L;

  public UncheckedEvaluator() {
    stack = new Stack<Object>();
  }
  
  @Override
  public void init(Jep j) { }

  @Override
  public Object eval(Node node) throws EvaluationException {
    return nodeAccept(node);
  }

  @Override
  public Object evaluate(Node node) throws EvaluationException {
    // Clearing first discards any values left behind by an earlier call that failed partway
    // through.
    stack.clear();
    try {
      Object result = nodeAccept(node);
      // A function that leaves extra values behind makes the result untrustworthy, so this is
      // reported as an error rather than returned.
      if (stack.size() != 0) {
        throw new EvaluationException(JepMessages.getString("standard.FastEvaluator.StackCorrupted"));
      }
      return result;
    } catch (JepRuntimeException jre) {
      // Runtime exceptions raised inside functions are unwrapped so callers only see
      // EvaluationException.
      Throwable t = jre.getCause();
      if (t instanceof EvaluationException) {
        throw (EvaluationException) t;
      } else {
        throw new EvaluationException(t);
      }
    }
  }

  /**
   * The id switch avoids the double dispatch of jjtAccept for the four common node kinds; other
   * ids fall back to the visitor methods.
   */
  Object nodeAccept(Node node) throws EvaluationException {
    switch (node.getId()) {
    // function and operator nodes
    case 2:
    case 4:
      return visitFun(node);
    // variable nodes
    case 3:
      return visitVar(node);
    // constant nodes
    case 5:
      return visitConstant(node);
    default:
      // should never get here, but just in case 
      // there is a visitor then use that.
      try {
        return  node.jjtAccept(this, null);
      } catch(EvaluationException ee) {
        throw ee;
      }
      catch(JepException ee) {
        throw new EvaluationException(ee);
      }
    }
  }

  @Override
  public Object visit(ASTConstant node, Object data) throws EvaluationException {
    return visitConstant(node);
  }

  public Object visitConstant(Node node) {
    return node.getValue();
  }
  
  @Override
  public Object visit(ASTVarNode node, Object data) throws EvaluationException {
    return visitVar(node);
  }

  public Object visitVar(Node node) {
    Variable var = node.getVar();
    // var has been linked to the variable table so should be correct
    assert var != null;
    return var.getValue();
  }

  @Override
  public Object visit(ASTFunNode node, Object data) throws EvaluationException {
    return visitFun(node);
  }

  @Override
  public Object visit(ASTOpNode node, Object data) throws EvaluationException {
    return visitFun(node);
  }

  @SuppressWarnings("unchecked")
  Object visitFun(Node node) throws EvaluationException {
    Object result = null;
    PostfixMathCommandI pfmc = node.getPFMC();
    int childCount = node.jjtGetNumChildren();
    
    if (pfmc instanceof UnaryFunction) {
      Object c0 = nodeAccept(node.jjtGetChild(0));
      result = ((UnaryFunction) pfmc).eval(c0);
      
    } else if (pfmc instanceof BinaryFunction) {
      Object c0 = nodeAccept(node.jjtGetChild(0));
      Object c1 = nodeAccept(node.jjtGetChild(1));
      result = ((BinaryFunction) pfmc).eval(c0, c1);

    } else if (pfmc instanceof NaryBinaryFunction) {
      // For example, three children a, b, c are evaluated into an array and passed to
      // eval(Object[]), while two children use the cheaper two-argument eval.
      switch(childCount) {
      case 0:
        throw new EvaluationException(MessageFormat.format(
            JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsNonZero"), node.getName(),
            childCount));
      case 1:
        // a single argument is returned unchanged
        result = nodeAccept(node.jjtGetChild(0));
        break;
      case 2:
        Object c0 = nodeAccept(node.jjtGetChild(0));
        Object c1 = nodeAccept(node.jjtGetChild(1));
        result = ((NaryBinaryFunction) pfmc).eval(c0, c1);
        break;
      default:
        Object[] childArray = new Object[childCount];
        for (int i = 0; i < childCount; ++i) {
          childArray[i] = nodeAccept(node.jjtGetChild(i));
        }
        // The count is set before eval so that commands accepting a variable number of arguments
        // know how many they received.
        pfmc.setCurNumberOfParameters(childCount);
        result = ((NaryBinaryFunction) pfmc).eval(childArray);
      }
    } else if (pfmc instanceof NaryFunction) {
      if (!pfmc.checkNumberOfParameters(childCount)) {
        String errStr;
        // A non-negative count produces the message naming the expected number; otherwise the
        // message gives only the actual count.
        if (pfmc.getNumberOfParameters() > -1) {
          errStr = MessageFormat.format(
              JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"), node.getName(),
              childCount, pfmc.getNumberOfParameters());
        } else {
          errStr = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArguments"),
              node.getName(), childCount);
        }
        throw new EvaluationException(errStr);
      }

      Object[] childArray = new Object[childCount];
      for (int i = 0; i < childCount; ++i) {
        childArray[i] = nodeAccept(node.jjtGetChild(i));
      }
      pfmc.setCurNumberOfParameters(childCount);
      result = ((NaryFunction) pfmc).eval(childArray);

    } else if (pfmc instanceof NullaryFunction) {

      result = ((NullaryFunction) pfmc).eval();

    } else if (pfmc instanceof CallbackEvaluationI) {
      CallbackEvaluationI cb = (CallbackEvaluationI) pfmc;
      // The callback receives this evaluator so it can evaluate its own children, for example
      // lazily or conditionally.
      result = cb.evaluate(node, this);
    } else {

      try {
        // With no command attached, pfmc is null, every instanceof test fails, and this call
        // throws the NullPointerException caught below.
        if (!pfmc.checkNumberOfParameters(childCount)) {
          String errStr;
          if (pfmc.getNumberOfParameters() > -1) {
            errStr = MessageFormat.format(
                JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"), node.getName(),
                childCount, pfmc.getNumberOfParameters());
          } else {
            errStr = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArguments"),
                node.getName(), childCount);
          }
          throw new EvaluationException(errStr);
        }
        result = null;
        // Children are pushed left to right, so for f(a, b, c) the stack holds c on top; run pops
        // its arguments and pushes one result, which is popped here.
        for (int i = 0; i < childCount; ++i) {
          Object x = nodeAccept(node.jjtGetChild(i));
          stack.push(x);
        }
        pfmc.setCurNumberOfParameters(childCount);
        pfmc.run(stack);
        result = stack.pop();
      } catch (NullPointerException npe) {
        // the node has no function class attached
        throw new EvaluationException(MessageFormat.format(
            JepMessages.getString("standard.FastEvaluator.NoFunctionClass"), node.getName()));

      }
    }

    return result;
  }


  @Override
  public JepComponent getLightWeightInstance() {
    // The new instance has its own stack, so it does not share the stack with this instance.
    return new UncheckedEvaluator();
  }

  /**
   * The stack is not serialized, so it is recreated here; otherwise a deserialized evaluator would
   * fail with a null stack.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
    stack = new Stack<Object>();
  }
}
