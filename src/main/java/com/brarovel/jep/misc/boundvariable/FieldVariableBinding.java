package com.brarovel.jep.misc.boundvariable;

import java.lang.reflect.Field;

/**
 * Binds to the field {@code fieldName} of object {@code obj}.
 */
public class FieldVariableBinding implements VariableBinding {

    private static final long serialVersionUID = 350;

    /** The object that this is bound to. */
    protected final Object obj;
    /** The name of the field. */
    protected final String fieldName;
    /**
     * The underlying Field object
     */
    protected Field field;

    /**
     * Construct the binding, use reflexion to get the field.
     * @param obj the object
     * @param fieldName the field name
     * @throws SecurityException If access to the field is denied
     * @throws NoSuchFieldException If the field cannot be found
     */
    public FieldVariableBinding(Object obj, String fieldName) throws SecurityException, NoSuchFieldException  {
        this.obj = obj;
        this.fieldName = fieldName;
        Class<?> cls = obj.getClass();
        // getField only finds public fields, including inherited ones; a private field throws
        // NoSuchFieldException.
        field = cls.getField(fieldName);
    }

    /**
     * Construct the binding from a Field object.
     * @param obj the object
     * @param field the field
     */
    public FieldVariableBinding(Object obj, Field field)  {
        this.obj = obj;
        this.field = field;
        // fieldName is taken from the Field, so both constructors leave it consistent with field.
        fieldName = field.getName();
    }

    @Override
    public Object getValue() throws IllegalArgumentException, IllegalAccessException {
        return field.get(obj);
    }

    @Override
    public void setValue(Object v) throws IllegalArgumentException, IllegalAccessException  {
        // Sets the field through reflection, so a value of the wrong type throws
        // IllegalArgumentException.
        field.set(obj, v);
    }
}
