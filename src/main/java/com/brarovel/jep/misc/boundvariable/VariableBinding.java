package com.brarovel.jep.misc.boundvariable;

import java.io.Serializable;

/**
 * A binding between a variable and a value held elsewhere, such as the field of an object.
 */
public interface VariableBinding extends Serializable {

    /**
     * Gets the bound value.
     * @return the value
     * @throws IllegalAccessException if the value cannot be read
     */
    Object getValue() throws IllegalAccessException;

    /**
     * Sets the bound value.
     * @param v the new value
     * @throws IllegalAccessException if the value cannot be set
     */
    void setValue(Object v) throws IllegalAccessException;
}
