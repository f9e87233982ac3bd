package com.brarovel.jep.misc.functions;

import com.brarovel.jep.functions.NullaryFunction;

import java.text.MessageFormat;

/**
 * Map representing a constant function.
 */
public class ConstantFunction extends NullaryFunction {
    private static final long serialVersionUID = 330L;
    /**
     * The value may be null, and eval then returns null.
     */
    private final Object value;
    
    /** No arg constructor just for (De)serialisation */
    private ConstantFunction() {
        value=null;
    }
    
    /** 
     * The constant value
     * @param value the constant value
     */
    public ConstantFunction(Object value) {
        this.value=value;
    }
    
    @Override
    public Object eval()  {
        return value;
    }

    /** 
     * Returns the value of the function, the value may be null
     * @return the constant value held
     */
    public Object getValue() {
        return value;
    }
    
    @Override
    public String getDescription() {
        // An explicitly set description takes priority; otherwise the localised text is formatted
        // with the value as its first argument.
        if(description!=null) return description;
        return MessageFormat.format(
                getDescription(getClass().getName()+".description"),value);
    }
}
