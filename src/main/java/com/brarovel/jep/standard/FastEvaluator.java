package com.brarovel.jep.standard;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.GenericVisitor;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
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
 * Optimized evaluator that assumes the AST tree nodes have a non-null PFMC.
 * Throws an EvaluationException if a null node is encountered.
 */
public class FastEvaluator implements Evaluator, GenericVisitor<Object,Void,EvaluationException> {
  /**
   * Stack used to pass parameters to and results from PostfixMathCommands
   * which do not implement one of the specialised function interfaces.
   * It must be empty once the whole expression has been evaluated.
   * */
  private transient Stack<Object> stack = new Stack<>();
  
  /**
   * If true then EvaluationException is thrown when a variabled with no 
   * current value is evaluated.
   * The default is true.
   */
  protected boolean trapUnsetValues = true;

  /**
   * If true then EvaluationException is thrown when a function or variable
   * with a null value is evaluated.
   * The default is true
   */
  protected boolean trapNullValues = true;
  
  /**
   * If true then EvaluationException is thrown when a function or variable
   * with a NaN (Not a number) value is evaluated.
   * The default is false
   */
  protected boolean trapNaN = false;

  /**
   * If true then EvaluationException is thrown when a function or variable
   * with an infinite value is evaluated.
   * The default is false
   */
  protected boolean trapInfinity = false;

  private static final long serialVersionUID = 300L;
  
  /**
   * Default Constructor
   */
  public FastEvaluator() {
  }

  /**
   * Initalialise the evaluator
   * @param jep used to allow the caller to initialise data
   */
  public void init(Jep jep) {
  }


  /** Evaluates the parsed formula, based on the passed object.
   *  The JEP framework assumes that this method is passed the same type
   *  (typically the largest type, eg ComplexDouble) that is used for
   *  constants in the tree.
   *
   *  @param node parsed formula
   *  @return result after evaluation.
   * @throws EvaluationException if an error occurs (e.g. null variable value)
   * @see Evaluator#eval(Node)
   */
  public Object eval(Node node) throws EvaluationException {
    // Unlike evaluate, this neither clears the stack nor checks it afterwards, nor unwraps
    // JepRuntimeException, so it can run on a subtree while an outer evaluation is still using the
    // stack.
    return nodeAccept(node);
  }

  /** Evaluates the parsed formula, based on the passed object.
   *  The JEP framework assumes that this method is passed the same type
   *  (typically the largest type, eg ComplexDouble) that is used for
   *  constants in the tree.
   *
   *  @param node parsed formula
   *  @return result after evaluation.
   * @throws EvaluationException if an error occurs (e.g. null variable value)
   * @see Evaluator#evaluate(Node)
   */
  public Object evaluate(Node node) throws EvaluationException {
    // Clearing first means values left by an earlier evaluation that threw part-way cannot trip
    // the stack check below.
    stack.clear();
    try {
      Object res= nodeAccept(node);
      // Every stack-based function must pop its operands and push exactly one result, so anything
      // left over shows a function that broke that contract.
      if (stack.size()!=0) {
        throw new EvaluationException(JepMessages.getString("standard.FastEvaluator.StackCorrupted"));
      }
      return res;
    } catch (JepRuntimeException jre) {
      Throwable t = jre.getCause();
      if (t instanceof EvaluationException) {
        throw (EvaluationException) t;
      }
      throw new EvaluationException(t);
    }
  }

  /**
   * Evaluate the node by dispatching on its node type.
   * @param node the node to visit
   * @return the result of evaluating the subtree
   * @throws EvaluationException if an error occurs (eg null variable value)
   */
  protected Object nodeAccept(Node node) throws EvaluationException {
    // Dispatch is on the numeric node id instead of the visitor methods; ids 2 and 4 share one
    // path because functions and operators are both evaluated through their PFMC.
    switch(node.getId()) {
    case 3: // variable node
      return visitVar(node);
    case 5: // constant node
      return visitConstant(node);
    case 2: // operator node
      return visitFun(node);
    case 4: // function node
      return visitFun(node);
    default:
      throw new EvaluationException("Bad node type: "+node.getName());
    }
  }  
  
  public Object visit(ASTConstant node,Void arg) throws EvaluationException {
    return visitConstant(node);
  }


  public Object visitConstant(Node node) throws EvaluationException {
    Object res = node.getValue();
    // A null constant is allowed through only when trapNullValues is false; the NaN and infinity
    // checks only match Double and Float, so other number types always pass them.
    if(res == null && trapNullValues)
      throw new EvaluationException(JepMessages.getString("standard.FastEvaluator.NullConstantValue"));
    if(trapNaN && (
        (res instanceof Double && ((Double)res).isNaN())
        || (res instanceof Float && ((Float)res).isNaN())) )
      throw new EvaluationException(JepMessages.getString("standard.FastEvaluator.NaNConstantValue"));
    if(trapInfinity && (
        (res instanceof Double && ((Double)res).isInfinite())
        || (res instanceof Float && ((Float)res).isInfinite())) )
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.InfiniteConstantValue"),res.toString()));
    return res;
  }
  

  public Object visit(ASTVarNode node,Void arg) throws EvaluationException {
    return visitVar(node);
  }

  
  /**
   * Returns the current value of the variable contained in the node.
   * If the variables value is not set and trapUnsetValues is set to true, an
   * EvaluationException is thrown. If the value is null AND if
   * trapNullValues is set to true, an EvaluationException is thrown.
   *
   * @param node The node to be evaluated
   * @return The value of the nodes variable
   * @throws EvaluationException if an error occurs (e.g. unset variable)
   */
  public Object visitVar(Node node) throws EvaluationException {
    Variable var = node.getVar();
    assert var!=null;

    // The unset check comes before the value is read; with trapUnsetValues false an unset variable
    // still goes on to the null, NaN and infinity checks.
    if (trapUnsetValues && (!var.hasValidValue())) {
      String message = MessageFormat.format(
          JepMessages.getString("standard.FastEvaluator.CouldNotEvaluateVariableNoValueSet"),
          var.getName());
      throw new EvaluationException(message);
    }

    Object res = var.getValue();
    if ((res == null) && trapNullValues) {
      String message = MessageFormat.format(
          JepMessages.getString("standard.FastEvaluator.CouldNotEvaluateVariableNullValue"),
          var.getName());
      throw new EvaluationException(message);
    }
    
    if(trapNaN &&(
        (res instanceof Double && ((Double)res).isNaN())
        || (res instanceof Float && ((Float)res).isNaN())) ) {
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.NaNValueForVariable"),var.getName()));
    }
    
    if(trapInfinity &&(
        (res instanceof Double && ((Double)res).isInfinite())
        || (res instanceof Float && ((Float)res).isInfinite())) ) {
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.InfiniteValueForVariable"),res.toString(),var.getName()));
    }
    
    return res;
  }
  
  public Object visit(ASTFunNode node,Void arg) throws EvaluationException {
    return visitFun(node);
  }
  
  public Object visit(ASTOpNode node,Void arg) throws EvaluationException {
    return visitFun(node);
  }

  /**
   * Evaluate the node.  This function is called if the node is an instance
   * of ASTFunNode.  Ensures that the number of parameters to the function
   * is correct.  Then looks at the type of this function call, to see which
   * method should be called.
   * @param node the node to visit
   * @return the result of evaluating the subtree
   * @throws EvaluationException if an error occurs (eg null variable value)
   */
  protected Object visitFun(Node node) throws EvaluationException {
    Object res = null;
    PostfixMathCommandI pfmc = node.getPFMC();
    
    int nc = node.jjtGetNumChildren();
    // Which method of evaluation to call is decided at run time from the
    // interface the function implements. If the function implements none
    // of these interfaces its parameters are passed using the stack.

    if(pfmc instanceof UnaryFunction) {
      // The argument count is checked before any child is evaluated, so a wrong count fails
      // without evaluating the arguments.
      if(nc!=1)  {
        throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"),node.getName(),nc,1));        
      }
      Object param = nodeAccept(node.jjtGetChild(0));
      res = ((UnaryFunction) pfmc).eval(param);
    } else if (pfmc instanceof BinaryFunction) {
      if(nc!=2)  {
        throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"),node.getName(),nc,2));        
      }
      // Children are evaluated left to right, so any side effects happen in source order.
      Object lhs = nodeAccept(node.jjtGetChild(0));
      Object rhs = nodeAccept(node.jjtGetChild(1));
      res = ((BinaryFunction) pfmc).eval(lhs,rhs);
    } else if (pfmc instanceof NaryBinaryFunction) {
      switch(nc) {
        case 0: throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsNonZero"),node.getName(),nc));
        case 1: {
          // With one argument the function itself is never called and the argument is returned
          // unchanged, so a one-argument sum of 5 gives 5.
          res = nodeAccept(node.jjtGetChild(0));
          break;
        }
        case 2: {
          Object lhs = nodeAccept(node.jjtGetChild(0));
          Object rhs = nodeAccept(node.jjtGetChild(1));
          res = ((NaryBinaryFunction) pfmc).eval(lhs,rhs);
          break;
        }
        default: {
          Object[] args = new Object[nc];
          for (int i = 0; i < nc; i++) {
            args[i] = nodeAccept(node.jjtGetChild(i));
          }
          // The current parameter count is set before eval so the function can see how many
          // arguments it received, here always three or more.
          pfmc.setCurNumberOfParameters(nc);
          res = ((NaryBinaryFunction) pfmc).eval(args);
          break;
        }
      }      
    } else if (pfmc instanceof NaryFunction) {
      if (!pfmc.checkNumberOfParameters(nc)) {
        String message;
        // A parameter count of -1 or below means the function takes a variable number of
        // arguments, so the message cannot name an expected count.
        if(pfmc.getNumberOfParameters() > -1)
         message = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"),node.getName(),nc,pfmc.getNumberOfParameters());
        else
          message = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArguments"),node.getName(),nc);
        throw new EvaluationException(message);
      }
      Object[] args = new Object[nc];
      for (int i = 0; i < nc; i++) {
        args[i] = nodeAccept(node.jjtGetChild(i));
      }
      pfmc.setCurNumberOfParameters(nc);
      res = ((NaryFunction) pfmc).eval(args);
    } else if (pfmc instanceof CallbackEvaluationI) {
      // Callback functions get the node and this evaluator and evaluate their own children, so no
      // argument count is checked here.
      res = ((CallbackEvaluationI) pfmc).evaluate(node, this);
    } else if (pfmc instanceof NullaryFunction) {
      if(nc!=0)  {
        throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"),node.getName(),nc,0));
      }
      res = ((NullaryFunction) pfmc).eval();
    } else {  // no special mechanism to pass parameters the postfix way then.
      // A node with a null PFMC fails every instanceof test above and ends up here; the
      // NullPointerException this causes is reported as a missing function class.
      try {
        if (!pfmc.checkNumberOfParameters(nc)) {
          String message;
          if(pfmc.getNumberOfParameters() > -1)
           message = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArgumentsExpected"),node.getName(),nc,pfmc.getNumberOfParameters());
          else
            message = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.IncorrectNumberOfArguments"),node.getName(),nc);
          throw new EvaluationException(message);
        }
        // push the operands onto the parameter stack
        for (int i = 0; i < nc; i++) {
          // Operands are pushed in child order, so the last argument ends up on top of the stack.
          Object param = nodeAccept(node.jjtGetChild(i));
          stack.push(param);
        }
        pfmc.setCurNumberOfParameters(nc);
        // run the pfmc
        pfmc.run(stack);
        // pop the results off the stack
        res = stack.pop();
      } catch (NullPointerException nullexp) {
        throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.NoFunctionClass"),node.getName()));
      }
    }
    // These result checks apply to every path above, including the one-argument pass-through.
    if(res==null && trapNullValues)
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.NullValueForFunction"),node.getName()));
    if (trapNaN &&( 
        (res instanceof Double && ((Double)res).isNaN())
         || ( res instanceof Float && ((Float)res).isNaN())) ) {
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.NaNValueForFunction"),node.getName()));
    }
    
    if(trapInfinity &&( 
        (res instanceof Double && ((Double)res).isInfinite())
         || ( res instanceof Float && ((Float)res).isInfinite())) ) {
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.FastEvaluator.InfiniteValueForFunction"),node.getName(),res.toString()));
    }
    
    return res;
  }


  /**
   * Returns true if unset variables values are trapped.
   * @return true if unset variable values are trapped
   * @see #setTrapUnsetValues
   */
  public boolean isTrapUnsetValues()  {
    return trapUnsetValues;
  }


  /**
   * Sets whether the evaluation traps unset variable values or not.
   * @param trapUnsetValues set to true to trap exceptions and throw evaluation exceptions.
   */
  public void setTrapUnsetValues(boolean trapUnsetValues) {
    this.trapUnsetValues = trapUnsetValues;
  }


  /**
   * Returns true if null values are trapped.
   * @return true if null values are trapped.
   */
  public boolean isTrapNullValues() {
    return trapNullValues;
  }

  /**
   * Sets if null values are trapped
   * @param trapNullValues set to true to check for null values
   * @see #isTrapNullValues
   */
  public void setTrapNullValues(boolean trapNullValues) {
    this.trapNullValues = trapNullValues;
  }

  /**
   * Returns true if NaN values are trapped
   * @return if NaN values are trapped
   */
  public boolean isTrapNaN() {
    return trapNaN;
  }

  /**
   * Sets if NaN values are trapped
   * @param trapNaN true if NaN values should generate an exception
   */
  public void setTrapNaN(boolean trapNaN) {
    this.trapNaN = trapNaN;
  }

  /**
   * Returns true if Infinity values are trapped
   * @return true if Infinite values are trapped
   */
  public boolean isTrapInfinity() {
    return trapInfinity;
  }

  /**
   * Sets if Infinite values are trapped
   * @param trapInfinity true if infinite values should generate an exception
   */
  public void setTrapInfinity(boolean trapInfinity) {
    this.trapInfinity = trapInfinity;
  }

  /**
   * The copy takes over all four trap flags but has its own stack, so two instances never share
   * evaluation state.
   */
  public JepComponent getLightWeightInstance() {
    FastEvaluator f = new FastEvaluator();
    f.trapNullValues = this.trapNullValues;
    f.trapNaN = this.trapNaN;
    f.trapInfinity = this.trapInfinity;
    f.trapUnsetValues = this.trapUnsetValues;
    return f;
  }


  private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // The stack is transient and is not restored by default deserialization, so it must be rebuilt
    // here before use.
    stack = new Stack<Object>();
  }

	@Override
	public EvaluationException makeException(String s) {
		return new EvaluationException(s);
	}
}
