package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.List;

/**
 * <p>
 * Returns the sum of the arguments. The number of arguments can vary. If no
 * arguments are supplied then the behaviour depends on the
 * ZeroLengthErrorBehaviour. The default value is to return the value
 * 0.0 (a Double). All parameters are combined using the Add
 * operator function through its <code>add</code> method.
 * </p>
 * <p>
 * repeatedly calls the operator.
 * </p>
 */
public class VSum extends ArrayFunctionBase {
  private static final long serialVersionUID = 331L;

  protected final Add add;

  
  /**
   * Create a instance of the VSum function. Will apply the default behaviour
   * when no parameters are supplied.
   */
  public VSum() {
    super(0.0);
    add = new Add();
  }

  /**
   * Create a instance of the VSum function.
   *
   * @param behaviour one of the ZeroLengthBehaviour values
   * that controls the behaviour when no parameters are supplied.
   */
  public VSum(ZeroLengthBehaviourI.ZeroLengthErrorBehaviour behaviour) {
    super(behaviour);
    add = new Add();
  }

  /**
   * Create a instance of the VSum function.
   * If no parameters are supplied the zeroLengthValue provided is returned.
   *
   * @param zeroLengthValue the value to return if no parameters are supplied.
   */
  public VSum(Object zeroLengthValue) {
    super(zeroLengthValue);
    add = new Add();
  }

  /**
   * Create a instance of the VSum function.
   *
   * @param add instance of the add operator to be used
   * @param zeroLengthValue the value to return if no parameters are supplied.
   */
  public VSum(Add add, Object zeroLengthValue) {
    super(zeroLengthValue);
    this.add = add;
  }

  /**
   * Create a instance of the VSum function.
   *
   * @param add instance of the add operator to be used
   * @param behaviour one of the ZeroLengthBehaviour values
   * that controls the behaviour when no parameters are supplied.
   */
  public VSum(Add add, ZeroLengthBehaviourI.ZeroLengthErrorBehaviour behaviour) {
    super(behaviour);
    this.add = add;
  }

  /**
   * Sums all the parameters in turn.
   * @param l  a list of objects that can be sensibly added
   * @return the sum of the supplied objects
   * @throws EvaluationException If an error occurs
   */
  public Object sum(List<Object> l) throws EvaluationException {
    // An empty list is settled by the zero-length behaviour; EXCEPTION is expected to throw, and
    // the break only ends the switch.
    if (l.size() == 0) {
      switch (zeroLengthErrorBehaviour) {
      case NAN:
        return NaN;
      case EXCEPTION:
        throwAtLeastOneExcep();
        break;
      case VALUE:
        return zeroLengthValue;
      }
    }

    // The first element seeds the running total, so a single argument is returned unchanged
    // without calling add; for (1, 2, 3) this gives add(add(1, 2), 3).
    Object sum = null;
    for (int i=0; i<l.size(); i++) {
      if(i==0) {
        sum = l.get(i);
      } else {
        sum = add.add(sum, l.get(i));
      }
    }
    // The total is null only when the list is empty and the switch returned nothing, or when the
    // first element is itself null and no add followed; in both cases 0.0 is returned.
    if(sum==null) {
      return Double.valueOf(0.0);
    }
    return sum;
  }

  /**
   * Performs the add operation.
   * Override this to change the behavior of the operator
   *
   * @param parameters list of parameters to be combined.
   * @return the result of the combination
   *
   * @throws EvaluationException if an error occurs
   *           in evaluation
   */
  @Override
  protected Object calc(List<Object> parameters) throws EvaluationException {
    return sum(parameters);
  }

}
