package com.brarovel.jep;

import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.NullaryFunction;
import com.brarovel.jep.functions.UnaryFunction;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

/**
 * A look-up map for functions.
 * 
 * <p>
 * Instances of this class are not re-entrant, unless the contents are
 * reentrant and exclusively manipulated by "LightWeight" copies.
 * </p>
 */
public class FunctionTable implements JepComponent {
  
  private static final long serialVersionUID = 1L;
  /** mapping from string to {@link PostfixMathCommandI} */
  protected final Map<String,PostfixMathCommandI> table;

  /**
   * Instantiates a new function table.
   */
  public FunctionTable() {
    table = new HashMap<>();
  }

  /**
   * Stores the map given, without copying it.
   */
  protected FunctionTable(Map<String,PostfixMathCommandI> amap) { 
    table = amap; 
  }

  /**
   * Initializes all functions in the table.
   * 
   * @see com.brarovel.jep.JepComponent#init(com.brarovel.jep.Jep)
   */
  @Override
  public void init(Jep jep) {
    for (PostfixMathCommandI pfmc: table.values()) {
      if (pfmc instanceof JepComponent) {
        ((JepComponent)pfmc).init(jep);
      }
    }
  }
  
  /**
   * Copy the contents of another function table.
   *
   * @see #addFunction(String, PostfixMathCommandI)
   * @param other the other function table
   */
  public void copyFunctionsFrom(FunctionTable other) {
    // Copies light weight forms of the other table's functions, and entries with the same name
    // replace existing ones.
    Map<String,PostfixMathCommandI> map = other.threadSafeMapCopy();
    for (Map.Entry<String,PostfixMathCommandI> entry : map.entrySet()) {
      addFunction(entry.getKey(),entry.getValue());
    }
  }
  
  /**
   * Retrieve the function associated with the string key.
   *
   * @param s the key
   * @return the function associated with this key or null if there is none
   */
  public PostfixMathCommandI getFunction(String s) {
    return table.get(s);
  }

  /**
   * Associate a function with key in the table.
   *
   * @param s the key
   * @param pfmc the function
   * @return the old function or null if there was none
   */
  public PostfixMathCommandI addFunction(String s, PostfixMathCommandI pfmc) {
    // ensure the name is consistent
    if(pfmc!=null) {
      // The stored function is renamed to match its key, so one instance added under two names
      // takes the later name.
      pfmc.setName(s);
      
      boolean unary = pfmc instanceof UnaryFunction;
      boolean binary = pfmc instanceof BinaryFunction;
      boolean nbinary = pfmc instanceof NaryBinaryFunction;
      boolean nary = pfmc instanceof NaryFunction;
      boolean nullary = pfmc instanceof NullaryFunction;
      boolean allNode = pfmc instanceof CallbackEvaluationI;
      
      boolean known = unary || binary || nbinary || nary || nullary;

      // A function may take evaluated arguments or unevaluated nodes, not both, since the
      // evaluator would not know which path to take.
      if(known && allNode) {
        throw new JepRuntimeException(new JepException(
            MessageFormat.format(JepMessages.getString("FunctionTable.IllegalFunctionType"),s)));
      }
    }
    
    // A null pfmc is stored as it stands, so getFunction then returns null just as for an absent
    // key.
    return table.put(s,pfmc);
  }

  /**
   * Remove all entries from the table.
   */
  public void clear() {
    table.clear();
  }

  /**
   * Returns an entry set of the table.
   *
   * @return the entry set
   */
  public Set<Map.Entry<String,PostfixMathCommandI>> entrySet() {  
    return table.entrySet();
  }

  /**
   * Checks if the table is empty.
   *
   * @return true, if empty
   */
  public boolean isEmpty() {
    return table.isEmpty();
  }

  /**
   * Returns a key set of the table.
   *
   * @return the key set
   */
  public Set<String> keySet() { 
    return table.keySet();
  }

  /**
   * Returns the number of entries in the table.
   *
   * @return number of entries
   */
  public int size() {
    return table.size();
  }

  /**
   * Returns a collection view of the values contained in this table.
   *
   * @return a collection view of the values
   */
  public Collection<PostfixMathCommandI> values() {
    return table.values();
  }

  /**
   * Returns true if the table contains a function mapped by the string s. 
   *
   * @param s the key
   * @return true is mapped
   */
  public boolean containsKey(String s) {
    return table.containsKey(s);
  }
  
  /**
   * Returns true if there is at least one key (function) mapped by the same
   * {@link PostfixMathCommandI}.
   *
   * @param pfmc the pfmc
   * @return true if there is a mapped function
   */
  public boolean containsValue(PostfixMathCommandI pfmc) {
    return table.containsValue(pfmc);
  }
  
  /**
   * Removes the key and thus associated {@link PostfixMathCommandI} 
   * from the table.
   *
   * @param s the key
   * @return the function
   */
  public PostfixMathCommandI remove(String s) {
    return table.remove(s);
  }

  /**
   * Returns this instance.
   * 
   * @see com.brarovel.jep.JepComponent#getLightWeightInstance()
   */
  @Override
  public JepComponent getLightWeightInstance() {
    return this;
  }

  /**
   * Creates a copy of the table where all the functions that are
   * Jep components are replaced by their light weight instances.
   *
   * @return a copy of the internal mapping with the function and other java objects
   * in light weight instance form
   */
  public Map<String,PostfixMathCommandI> threadSafeMapCopy() {
    Map<String,PostfixMathCommandI> m = new HashMap<>();
    for (Map.Entry<String,PostfixMathCommandI> e:table.entrySet()) {
      PostfixMathCommandI pfmc = e.getValue();
      // Functions that are not Jep components are shared between the original table and the copy.
      if (pfmc instanceof JepComponent)
        m.put(e.getKey(), (PostfixMathCommandI) ((JepComponent) pfmc).getLightWeightInstance());
      else
        m.put(e.getKey(), pfmc);
    }
    return m;
  }

  /**
   * Creates a new function table from {@link #threadSafeMapCopy()}.
   *
   * @return the shallow copy as a {@link FunctionTable}
   */
  public FunctionTable shallowCopy() {
    Map<String,PostfixMathCommandI> m = threadSafeMapCopy();
    return new FunctionTable(m);
  }

  /**
   * Returns a string listing the sorted keys used by the table.
   * 
   * @return the string
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(JepMessages.getString("FunctionTable.ListStart"));
    int i = 0;
    // Sorting by key gives a stable listing whatever the HashMap order.
    TreeSet<String> sortedKeys = new TreeSet<>(table.keySet());
    for (String s:sortedKeys) {
      if (i++ != 0) {
        sb.append(JepMessages.getString("FunctionTable.ListSeparator"));
      }
      sb.append(s);
    }
    sb.append(JepMessages.getString("FunctionTable.ListEnd"));
    return sb.toString();
  }
  
  /**
   * Adds the function supplied by sup if the key is non-null
   * and does not start with "!".
   */
  protected void addFunctionIfSet(String key, Supplier<PostfixMathCommandI> sup) {
    // A key starting with "!" means the function is left out, and the supplier is never called for
    // it.
    if (key != null && !key.startsWith("!")) {
      addFunction(key, sup.get());
    }
  }
  
}
