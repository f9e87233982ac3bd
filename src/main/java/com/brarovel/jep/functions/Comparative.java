package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.standard.Complex;

import java.text.MessageFormat;
import java.util.List;

/**
 * A comparative operator.
 * <p>
 * Outputs a boolean
 * <p>
 * Strings are compared lexicographically.
 */
public class Comparative extends BinaryFunction {
    private static final long serialVersionUID = 300L;

    /**
     * Gets the id of the operator
     * @return an int which is one of the constants in this class
     */
    public int getId() {
        return id;
    }

    /** id number used to determine which operator it is. */
    private final int id;
    /** tolerance used with equality operators. */
    double tolerance;

    /** Less than operator. */
    public static final int LT=0;
    /** Greater than operator. */
    public static final int GT=1;
    /** Less than or equal operator. */
    public static final int LE=2;
    /** Greater than or equal operator. */
    public static final int GE=3;
    /** Not equal operator. */
    public static final int NE=4;
    /** Equal operator. */
    public static final int EQ=5;

    /**
     * Constructor
     * @param id one of LT, GT, LE, GE, NE, EQ
     */
    public Comparative(int id) {
        // Default equality tolerance of 1e-6; it only affects comparisons where at least one side
        // is Complex.
        this(id,1e-6);
    }

    /**
     * Constructor.
     * @param id one of LT, GT, LE, GE, NE, EQ
     * @param tolerance tolerance for equality/inequality tests
     */
    public Comparative(int id,double tolerance) {
        this.id=id;
        this.tolerance=tolerance;

        // An unknown id fails here, so compare() and getDescription() never meet an id outside
        // LT..EQ.
        switch(id) {
        case LT: setName("lt"); break;
        case GT: setName("gt"); break;
        case LE: setName("le"); break;
        case GE: setName("ge"); break;
        case NE: setName("ne"); break;
        case EQ: setName("eq"); break;
        default:
            throw new IllegalArgumentException(Integer.toString(id));
        }
    }

    @Override
    public Object eval(Object param1, Object param2) throws EvaluationException {
        // Returns the shared Boolean constants rather than boxing a new value.
        if(compare(param1, param2))
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    /**
     * Compares the two values using the operator selected by the id.
     * @param param1 the first value
     * @param param2 the second value
     * @return the result
     * @throws EvaluationException if the arguments are of an unsupported type
     */
    public boolean compare(Object param1,Object param2) throws EvaluationException {
        switch(id) {
        case LT: 
            return lt(param1,param2);
        case GT: 
            return gt(param1,param2);
        case LE: 
            return le(param1,param2);
        case GE: 
            return ge(param1,param2);
        case NE: 
            return ne(param1,param2);
        case EQ: 
            return eq(param1,param2);
        default: 
            // Only reachable if id were outside LT..EQ, which the constructor rules out.
            throw new IllegalStateException(""+id); 
        }
    }

    /**
     * Tests whether one argument is less than the other.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException Cannot compare Complex values or if wrong types
     */
    public boolean lt(Object param1,Object param2) throws EvaluationException {
        if(param1 instanceof Number && param2 instanceof Number) {
            // Every Number is widened to double, so large longs that differ only in low bits can
            // compare as equal.
            return ( ((Number)param1).doubleValue() < ((Number)param2).doubleValue() );
        }
        else if(param1 instanceof String && param2 instanceof String) {
            // String order is by UTF-16 code units, so "B" < "a" and "" is less than any non-empty
            // string.
            return ((String)param1).compareTo((String)param2) < 0;
        }
        else if(param1 instanceof Complex || param2 instanceof Complex){
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Comparative.NotDefinedForComplexNumbers"),getName()));
        }
        else throw new IllegalParameterException(this,param1,param2);
    }


    /**
     * Tests whether one argument is greater than the other.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException Cannot compare Complex values or if wrong types
     */
    public boolean gt(Object param1,Object param2) throws EvaluationException {
        if(param1 instanceof Number && param2 instanceof Number) {
            return ( ((Number)param1).doubleValue() > ((Number)param2).doubleValue() );
        }
        else if(param1 instanceof String && param2 instanceof String) {
            return ((String)param1).compareTo((String)param2) > 0;
        }
        else if(param1 instanceof Complex || param2 instanceof Complex){
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Comparative.NotDefinedForComplexNumbers"),getName()));
        }
        else throw new IllegalParameterException(this,param1,param2);
    }


    /**
     * Tests whether one argument is less than or equal to the other.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException Cannot compare Complex values or if wrong types
     */
    public boolean le(Object param1,Object param2) throws EvaluationException {
        if(param1 instanceof Number && param2 instanceof Number) {
            return ( ((Number)param1).doubleValue() <= ((Number)param2).doubleValue() );
        }
        else if(param1 instanceof String && param2 instanceof String) {
            return ((String)param1).compareTo((String)param2) <= 0;
        }
        else if(param1 instanceof Complex || param2 instanceof Complex){
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Comparative.NotDefinedForComplexNumbers"),getName()));
        }
        else throw new IllegalParameterException(this,param1,param2);
    }


    /**
     * Tests whether one argument is greater than or equal to the other.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException Cannot compare Complex values or if wrong types
     */
    public boolean ge(Object param1,Object param2) throws EvaluationException {
        if(param1 instanceof Number && param2 instanceof Number) {
            return ( ((Number)param1).doubleValue() >= ((Number)param2).doubleValue() );
        }
        else if(param1 instanceof String && param2 instanceof String) {
            return ((String)param1).compareTo((String)param2) >= 0;
        }
        else if(param1 instanceof Complex || param2 instanceof Complex){
            throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.Comparative.NotDefinedForComplexNumbers"),getName()));
        }
        else throw new IllegalParameterException(this,param1,param2);
    }

    /**
     * Returns true if the arguments are equal; complex values are compared using the tolerance.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException if wrong types
     */
    public boolean eq(Object param1,Object param2) throws EvaluationException {
        // Real numbers are compared exactly as doubles; tolerance applies only to the Complex
        // branches below. NaN is never equal to itself here.
        if(param1 instanceof Number && param2 instanceof Number) {
            return (((Number)param1).doubleValue() == ((Number)param2).doubleValue());
        }
        else if(param1 instanceof Complex && param2 instanceof Complex) {
            return ((Complex)param1).equals((Complex)param2,tolerance);
        }
        else if(param1 instanceof Complex && param2 instanceof Number) {
            // A real operand is promoted to Complex so that the tolerance comparison can be used
            // on mixed pairs.
            return ((Complex)param1).equals(new Complex((Number)param2),tolerance);
        }
        else if(param2 instanceof Complex && param1 instanceof Number) {
            return ((Complex)param2).equals(new Complex((Number)param1),tolerance);
        }
        else if(param1 instanceof Boolean && param2 instanceof Boolean) {
            // Booleans also compare with numbers: true counts as 1.0 and false as 0.0, so eq(1,
            // true) is true and eq(2, true) is false.
            return (((Boolean)param1).booleanValue()==((Boolean)param2).booleanValue());
        }
        else if(param1 instanceof Number && param2 instanceof Boolean) {
            return (((Number)param1).doubleValue() == (((Boolean)param2).booleanValue()?1.0:0.0));
        }
        else if(param1 instanceof String && param2 instanceof String) {
            return ((String)param1).equals((String)param2);
        }
        else if(param1 instanceof Boolean && param2 instanceof Number) {
            return ((((Boolean)param1).booleanValue()?1.0:0.0) ==( ((Number)param2).doubleValue() ));
        }
        else if(param1 instanceof List && param2 instanceof List) {
            // Lists are compared element by element with eq itself, so nested lists and mixed
            // element types follow the same rules.
            return eqV((List<?>)param1,(List<?>)param2);
        }
        else if(param1==null) 
            throw new IllegalParameterException(this,param1,param2);
        else return param1.equals(param2);
    }

    /**
     * Implements eq for vectors.
     * @param e1 first vector
     * @param e2 second vector
     * @return true if both vectors are identical
     * @throws EvaluationException if elements cannot be compared
     */
    private Boolean eqV(List<?> e1, List<?> e2) throws EvaluationException {
        // Lists of different lengths are unequal without comparing any elements; two empty lists
        // are equal.
        int l = e1.size();
        if(l!=e2.size()) return false;
        for(int i=0;i<l;++i) {
            if(!eq(e1.get(i),e2.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Returns true if the arguments are not equal; complex values are compared using the tolerance.
     * @param param1 first
     * @param param2 second 
     * @return the result
     * @throws EvaluationException if wrong types
     */
    public boolean ne(Object param1,Object param2) throws EvaluationException {
        // Mirrors eq branch for branch, so ne(a,b) is always !eq(a,b) for the handled types.
        if(param1 instanceof Number && param2 instanceof Number) {
            return (((Number)param1).doubleValue() != ((Number)param2).doubleValue());
        }
        else if(param1 instanceof Complex && param2 instanceof Complex) {
            return !((Complex)param1).equals((Complex)param2,tolerance);
        }
        else if(param1 instanceof Complex && param2 instanceof Number) {
            return !((Complex)param1).equals(new Complex((Number)param2),tolerance);
        }
        else if(param2 instanceof Complex && param1 instanceof Number) {
            return !((Complex)param2).equals(new Complex((Number)param1),tolerance);
        }
        else if(param1 instanceof Boolean && param2 instanceof Boolean) {
            return (((Boolean)param1).booleanValue()!=((Boolean)param2).booleanValue());
        }
        else if(param1 instanceof String && param2 instanceof String) {
            return !((String)param1).equals((String)param2);
        }
        else if(param1 instanceof Number && param2 instanceof Boolean) {
            return (((Number)param1).doubleValue() != (((Boolean)param2).booleanValue()?1.0:0.0));
        }
        else if(param1 instanceof Boolean && param2 instanceof Number) {
            return ((((Boolean)param1).booleanValue()?1.0:0.0) !=( ((Number)param2).doubleValue() ));
        }
        else if(param1 instanceof List && param2 instanceof List) {
            return neV((List<?>)param1,(List<?>)param2);
        }
        else if(param1==null) 
            throw new IllegalParameterException(this,param1,param2);
        else return !param1.equals(param2);
    }

    /**
     * Implements ne for vectors.
     * @param e1 first vector
     * @param e2 second vector
     * @return true if both vectors are not identical
     * @throws EvaluationException if elements cannot be compared
     */
    private Boolean neV(List<?> e1, List<?> e2) throws EvaluationException {
        int l = e1.size();
        // A length mismatch counts as not equal; the loop stops at the first element that differs.
        if(l!=e2.size()) return true;
        for(int i=0;i<l;++i) {
            if(ne(e1.get(i),e2.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Gets the tolerance parameter for the equality operators
     * @return current value of the tolerance parameter
     */
    public double getTolerance() {
        return tolerance;
    }

    /**
     * Sets the tolerance parameter of the equality operators
     * @param tolerance new value
     */
    public void setTolerance(double tolerance) {
        // No range check: a negative tolerance makes the Complex equality tests depend wholly on
        // Complex.equals.
        this.tolerance = tolerance;
    }

    @Override
    public String getDescription() {
        // A description set elsewhere takes precedence over the one built from the id.
        if(description!=null) return description;

        String name;
        switch(id) {
        case LT: name="LT"; break;
        case GT: name="GT"; break;
        case LE: name="LE"; break;
        case GE: name="GE"; break;
        case NE: name="NE"; break;
        case EQ: name="EQ"; break;
        // Unreachable for ids accepted by the constructor.
        default: name="null"; break;
        }
        return getDescriptionWithType(name);
    }
}
