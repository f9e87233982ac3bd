package com.brarovel.jep.misc.boundvariable;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables names of the form obj1.attr2.field are converted to a {@link VariableBinding}
 * which accesses the fields of the parent object.
 */
public class ChainedObjectVariableBindingMapper implements VariableBindingMapper {
    
    private static final long serialVersionUID = 350;

    final String sep;
    final Map<String,Object> baseObjects = new HashMap<>();
    
    /**
     * Constructor.
     * @param sep String between parts of the variable name
     */
    public ChainedObjectVariableBindingMapper(String sep) {
        this.sep = sep;
    }
    
    /**
     * Add or replace a named object.
     * @param name the name of the object 
     * @param value the value
     * @return the old object with same name (if any)
     */
    public Object put(String name, Object value) {
        return baseObjects.put(name, value);
    }
    
    @Override
    public VariableBinding mapVariableName(String name) {
        // The separator is a regular expression, so a literal "." must be passed escaped, as
        // "\\.", or every character splits.
        String[] parts = name.split(sep,-1); // -1 get trailing blank strings
        // at least two parts required
        if(parts.length<2) return null;
        
        int idx=0;
        // The first part names a base object; an unknown name gives null here, and the resulting
        // NullPointerException is caught below to return null.
        Object o = baseObjects.get(parts[idx++]);
        try {
            // Walks every middle part as a public field, so "a.b.c" reads field b of object a,
            // then binds field c of that result.
            for(; idx<parts.length-1; idx++) {
                o = o.getClass().getField(parts[idx]).get(o);
            }
            // The last part is bound, not read, so the binding can both get and set it.
            return new FieldVariableBinding(o, parts[idx]);
        } catch (Exception e) {
            // any failure to resolve the chain means no binding
        }
        return null;
    }

}
