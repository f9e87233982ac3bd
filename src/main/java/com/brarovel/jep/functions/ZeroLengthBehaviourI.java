package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Optional;

/**
 * Handles default behaviours for a zero-length parameter list.
 *
 */
public interface ZeroLengthBehaviourI extends Serializable {
  /**
   * Behaviour in the case no parameters are supplied to the function.
   */
  enum ZeroLengthErrorBehaviour {
    /**
     * Throw an exception at evaluation.
     */
    EXCEPTION, 
    /**
     * Return NaN.
     */
    NAN, 
    /**
     * Return a set value.
      */
    VALUE
  }
  
  
  /**
   * get the behaviour for when no arguments are supplied.
   * @return the behaviour for no arguments
   */
  ZeroLengthErrorBehaviour getZeroLengthErrorBehaviour();

  /**
   * set the behaviour when no arguments are supplied.
   * @param zeroLengthErrorBehaviour the behaviour to apply
   */
  void setZeroLengthErrorBehaviour(ZeroLengthErrorBehaviour zeroLengthErrorBehaviour);

  /**
   * Get the zero length return value.
   * @return the value returned in no arguments are supplied and the behaviour is set to VALUE
   */
  Object getZeroLengthValue();

  /**
   * Set the value to return when no arguments are supplied and the behaviour
   * is VALUE.
   * @param zeroLengthValue the value to set
   */
  void setZeroLengthValue(Object zeroLengthValue);

  /**
   * Return the result or throw and Exception depending on the value set for 
   * the zero-parameters behaviour.
   * @param message an optional message to include in a thrown exception
   * @return the result if possible
   * @throws EvaluationException thrown in the zero-parameters behaviour is set to EXCEPTION
   */
  default Object zeroLengthResultOrException(String message) throws EvaluationException {
    // Any behaviour other than NAN or VALUE, including EXCEPTION, throws, so an evaluation never
    // silently returns a value in the error case.
    switch (getZeroLengthErrorBehaviour()) {
    case NAN:
      return Double.NaN;
    case VALUE:
      return getZeroLengthValue();
    default:
      throw new EvaluationException(getErrorMessage(message));
    }
  }

  /**
   * Returns an error message appropriate for a zero-length parameter list.
   * @param functionName name of the function, inserted into the message
   * @return the formatted error message
   */
  default String getErrorMessage(String functionName) {
    // The argument fills the first placeholder of the message, so callers pass the function name
    // here despite the parameter being called message elsewhere.
    return MessageFormat.format(JepMessages.getString("functions.AtLestOneArgumentIsRequired") , functionName);
  }

  
  /**
   * Given an Optional<Object> return either the value or zeroLengthResultOrException((String) message).
   * @param message an optional message to include in a thrown exception
   * @param result an object wrapped by Optional
   * @return the result
   * @throws EvaluationException if supplied result is not present and zeroLengthResultOrException((String) message) throws an evaluation exception
   */
  default Object getValueOrException(String message, Optional<Object> result) throws EvaluationException {
    // An empty Optional falls back to the configured zero-length handling, so reductions over no
    // values follow the same rule as a call with no arguments.
    if(result.isPresent())
      return result.get();
    else
      return zeroLengthResultOrException(message);
  }

  /**
   * A useful interface for componentafying a ZeroLengthBehaviour.
   */
  public interface DefaultZeroLengthBehaviourI extends ZeroLengthBehaviourI {
    
    /**
     * Return a helper class.
     * @return a helper class
     */
    ZeroLengthBehaviourI getZeroLengthHelper();
    
    /** {@inheritDoc} */
    @Override
    default ZeroLengthErrorBehaviour getZeroLengthErrorBehaviour() {
      // Every accessor forwards to the helper, so implementers hold their state in one
      // ZeroLengthHelper and need only supply getZeroLengthHelper.
      return getZeroLengthHelper().getZeroLengthErrorBehaviour();
    }
  
  
    /** {@inheritDoc} */
    @Override
    default void setZeroLengthErrorBehaviour(ZeroLengthErrorBehaviour zeroLengthErrorBehaviour) {
      getZeroLengthHelper().setZeroLengthErrorBehaviour(zeroLengthErrorBehaviour);
    }
  
  
    /** {@inheritDoc} */
    @Override
    default Object getZeroLengthValue() {
      return getZeroLengthHelper().getZeroLengthValue();
    }
  
  
    /** {@inheritDoc} */
    @Override
    default void setZeroLengthValue(Object zeroLengthValue) {
      getZeroLengthHelper().setZeroLengthValue(zeroLengthValue);
    }
  }

  
  
  /**
   * An optional helper class implementing ZerolengthBehaviourI which can be
   * used for cases where multiple inheritance is required.
   */
  public static class ZeroLengthHelper implements ZeroLengthBehaviourI {
    /**
     * Defaults to EXCEPTION with a null value, so a fresh helper throws on zero arguments until
     * configured otherwise.
     */
    private static final long serialVersionUID = 410L;

    /**
     * The behaviour for when no arguments are supplied.
     */
    ZeroLengthErrorBehaviour zeroLengthErrorBehaviour = ZeroLengthErrorBehaviour.EXCEPTION;

    /**
     * The value to return for no arguments if value behaviour is set.
     */
    Object zeroLengthValue = null;

    @Override
    public ZeroLengthErrorBehaviour getZeroLengthErrorBehaviour() {
      return zeroLengthErrorBehaviour;
    }

    @Override
    public void setZeroLengthErrorBehaviour(ZeroLengthErrorBehaviour zeroLengthErrorBehaviour) {
      this.zeroLengthErrorBehaviour = zeroLengthErrorBehaviour;
    }

    @Override
    public Object getZeroLengthValue() {
      return zeroLengthValue;
    }

    @Override
    public void setZeroLengthValue(Object zeroLengthValue) {
      this.zeroLengthValue = zeroLengthValue;
    }
    
    /**
     * Set the zero length behaviour and value to be the same as the other supplied ZeroLengthBehaviourI instance.
     * @param z other ZeroLengthBehaviourI from which the behaviour and zero length 
     *   value should be taken
     */
    public void setZeroLengthBehaviourAndValue(ZeroLengthBehaviourI z) {
      // Copies both fields together so the behaviour and the value it may return stay consistent
      // with the source.
      zeroLengthErrorBehaviour = z.getZeroLengthErrorBehaviour();
      zeroLengthValue = z.getZeroLengthValue();
    }
  }

}
