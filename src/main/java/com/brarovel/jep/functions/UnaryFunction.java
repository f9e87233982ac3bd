package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Stack;

/**
 * Abstract class for unary function to simplify the creation of single parameter functions.
 *
 */
public abstract class UnaryFunction extends PostfixMathCommand {
  private static final long serialVersionUID = 330L;
  

  /**
   * No parameter constructor.
   *
   */
  public UnaryFunction() {
    super(1);
  }

  /**
   * Implements evaluate using the eval(Object) method. 
   */
  @Override
  public void run(Stack<Object> inStack) throws EvaluationException {
    // Guards against a short stack so the caller gets an argument-count error naming this function
    // instead of an EmptyStackException from pop.
    if(inStack.size()<1) {
      throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.IncorrectNumberOfArguments"), getName(), inStack.size()));
    }
    // get the parameters from the inStack
    Object param = inStack.pop();
    // Exactly one operand is consumed and one result pushed, so the stack depth drops by none
    // overall; eval must return a value, since a null would be pushed as-is.
    Object res = eval(param);
    inStack.push(res);
  }
  
  /** eval the inner function. 
   *  Override to implement functionality
   * @param param input value
   * @return result
   * @throws EvaluationException error
   */
  public abstract Object eval(Object param) throws  EvaluationException;

  
  
  /**
   * Functional interface with throws.
   *
   * @param <T> function parameter type
   */
  @FunctionalInterface
  public interface FunctionWithException<T> extends Serializable {
    /**
     * Apply the function to the parameter.
     * 
     * @param param the parameter
     * @return the result
     * @throws EvaluationException if the evaluation fails
     */
    Object apply(T param) throws EvaluationException;
  }

  /**
   * Get an instance of a unary function for the specified function/lambda.
   * 
   * @param fun the interface to a unary function with exception.
   * @return an instance of UnaryFunction representing the function.
   */
  public static UnaryFunction instanceOf(FunctionWithException<Object> fun) {
    // The anonymous subclass keeps the no-argument constructor, so the function still declares one
    // parameter and its name stays unset until setName is called.
    return new UnaryFunction() {
      private static final long serialVersionUID = 400L;

      @Override
      public Object eval(Object param) throws EvaluationException {
        return fun.apply(param);
      }
    };
  }

  /**
   * Get an instance of a unary function for the specified function/lambda.
   * 
   * @param fun the interface to a unary function with exception.
   * @param name the name to be given to the function
   * @return an instance of UnaryFunction representing the function.
   */
  public static UnaryFunction instanceOf(FunctionWithException<Object> fun, String name) {
    // Builds the function first and then names it, so the name is available to argument-count
    // error messages raised in run.
    UnaryFunction uf = instanceOf(fun);
    uf.setName(name);
    return uf;
  }
  
  /**
   * Get an instance of a unary function taking a specific type as a parameter.
   * The parameter value is checked to be the correct type before applying the 
   * function.
   *
   * @param <T> the function parameter type
   * @param type a class object specifying the parameter type
   * @param fun the function or lambda to be applied to the parameter
   * @return a UnaryFunction object encapsulating the function
   */
  public static <T> UnaryFunction instanceOf(final Class<T> type, final FunctionWithException<T> fun) {
    return new UnaryFunction() {
      private static final long serialVersionUID = 400L;

      @Override
      public Object eval(Object param) throws EvaluationException {
        // The type check comes before the cast, so a wrong argument raises
        // IllegalParameterException for parameter index 0 and never a ClassCastException inside
        // the lambda.
        if(!type.isInstance(param)) {
          throw new IllegalParameterException(this, 0, type, param);
        }
        // Casting through the Class object keeps the lambda typed as T without an unchecked cast.
        return fun.apply(type.cast(param));
      }
    };
  }

  /**
   * Get an instance of a unary function taking a specific type as a parameter.
   * The parameter value is checked to be the correct type before applying the 
   * function.
   *
   * @param <T> the function parameter type
   * @param type a class object specifying the parameter type
   * @param fun the function or lambda to be applied to the parameter
   * @param name the name to be given to the PostfixMathCommand
   * @return a UnaryFunction object encapsulating the function
   */
  public static <T> UnaryFunction instanceOf(Class<T> type, FunctionWithException<T> fun, String name) {
    UnaryFunction uf = instanceOf(type, fun);
    uf.setName(name);
    return uf;
  }
}
