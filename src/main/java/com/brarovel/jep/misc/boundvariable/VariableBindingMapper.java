package com.brarovel.jep.misc.boundvariable;

import java.io.Serializable;

/**
 * Maps variable names to {@link VariableBinding}s.
 */
public interface VariableBindingMapper extends Serializable {

    /**
     * Finds the binding for a variable name.
     * @param name the name of the variable
     * @return the binding, or null if the name has no binding
     */
    VariableBinding mapVariableName(String name);
}
