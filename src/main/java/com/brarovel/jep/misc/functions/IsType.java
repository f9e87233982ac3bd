package com.brarovel.jep.misc.functions;

import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function which tests 
 * if the argument is an instance of a particular class.
 */
public class IsType extends UnaryFunction {
    private static final long serialVersionUID = 320L;

    final Class<?> classType;
    
    /**
     * Function which checks if it's argument is an instance of the class classType
     * @param classType the class type to test the object
     */
    public IsType(Class<?> classType) {
        this.classType = classType;
    }
    
    /**
     * Returns true if p is an instance of classType and false otherwise
     * @see Class#isInstance(Object)
     */
    @Override
    public Object eval(Object p) {
        // Class.isInstance returns false for null, so IsType never matches a null argument.
        if(classType.isInstance(p)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

}
