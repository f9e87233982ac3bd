package com.brarovel.jep;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The operator table stores all the operators and other commands
 * that are to be used in producing expression trees by the parser.
 * 
 * <p>
 * The method {@link Jep#getOperatorTable()} returns the operator table of
 * a particular Jep instance.
 * 
 * <p>
 * Operator tables hold a Map linking keys to operators.
 * Since operators are stored in a Map, individual operators can
 * be retrieved using the operator {@link OperatorKey}.
 * The Map can be accessed directly with {@link #keySet()} and {@link #entrySet()} and
 * individual operators retrieved using {@link #getOperator(com.brarovel.jep.EmptyOperatorTable.OperatorKey)}.
 * It is possible to find the key(s) for an operator using {@link #getKeys(Operator)}.
 * Convenience methods {@link #addOperator(com.brarovel.jep.EmptyOperatorTable.OperatorKey, Operator)}
 * {@link #replaceOperator(com.brarovel.jep.EmptyOperatorTable.OperatorKey, Operator)}
 * and {@link #removeOperator(com.brarovel.jep.EmptyOperatorTable.OperatorKey)}) exist.
 * Operators can also be added relative to another operator.
 * 
 * <p>
 * Although it is possible to remove an operator key, the numerical precedence 
 * of the remaining operators is not changed. 
 * It is possible to set the numerical precedence using {@link #setPrecedenceTable(OperatorKey[][])}
 * 
 * <p>
 * Instances of this class are not re-entrant, unless the contents are
 * reentrant and exclusively manipulated by "LightWeight" copies.
 */
public class EmptyOperatorTable implements OperatorTableI {
  
  private static final long serialVersionUID = 340L;
 
  /** Key type. Usually an instance of an enum. The empty operator table contains an empty interface */
  public static interface OperatorKey {}

  /** Map the keys to the operators. */
  private final Map<OperatorKey, Operator> ops;

  /**
   * A new table is empty, and every standard getter returns null until a subclass supplies
   * operators.
   */
  public EmptyOperatorTable() {
    ops = new HashMap<>();
  }
  
  /**
   * Uses the given map directly, so the table and the caller share operator storage.
   */
  protected EmptyOperatorTable(Map<OperatorKey, Operator> ops) {
    this.ops = ops;
  }
  
  
  /**
   * Gets standard add operator.
   *
   * @return the add operator
   */
  @Override
  public Operator getAdd() {
    return null;
  }

  
  /**
   * Gets standard and operator.
   *
   * @return the and operator
   */
  @Override
  public Operator getAnd() {
    return null;
  }

  /**
   * Gets standard assign operator.
   *
   * @return the assign operator
   */
  @Override
  public Operator getAssign() {
    return null;
  }

  /**
   * Gets standard cross product operator.
   *
   * @return the cross product operator
   */
  @Override
  public Operator getCross() {
    return null;
  }

  
  /**
   * Gets standard divide operator.
   *
   * @return the divide operator
   */
  @Override
  public Operator getDivide() {
    return null;
  }

  /**
   * Gets standard dot product operator.
   *
   * @return the dot product operator
   */
  @Override
  public Operator getDot() {
    return null;
  }

  /**
   * Gets standard equals operator.
   *
   * @return the equals operator
   */
  @Override
  public Operator getEQ() {
    return null;
  }

  /**
   * Gets standard element function.
   *
   * @return the ele operator
   */
  @Override
  public Operator getEle() {
    return null;
  }

  /**
   * Gets standard greater than or equal operator.
   *
   * @return the greater than or equal operator
   */
  @Override
  public Operator getGE() {
    return null;
  }

  /**
   * Gets standard greater than operator.
   *
   * @return the greater than operator
   */
  @Override
  public Operator getGT() {
    return null;
  }

  /**
   * Gets standard less or equal to operator.
   *
   * @return the less than or equal operator
   */
  @Override
  public Operator getLE() {
    return null;
  }

  /**
   * Gets standard less than operator.
   *
   * @return the less than operator
   */
  @Override
  public Operator getLT() {
    return null;
  }

  /**
   * get list operators.
   *
   * @return the list operator
   */
  @Override
  public Operator getList() {
    return null;
  }

  /**
   * get modulus operators.
   *
   * @return the modulus operator
   */
  @Override
  public Operator getMod() {
    return null;
  }

  /**
   * get multiply operator.
   *
   * @return the multiply operator
   */
  @Override
  public Operator getMultiply() {
    return null;
  }

  /**
   * get not equals operator.
   *
   * @return the not equals operator
   */
  @Override
  public Operator getNE() {
    return null;
  }

  /**
   * get nop operator.
   *
   * @return the nop operator
   */
  @Override
  public Operator getNop() {
    return null;
  }

  /**
   * get not(logical negation) operator.
   *
   * @return the not operator
   */
  @Override
  public Operator getNot() {
    return null;
  }

  /**
   * get or operator.
   *
   * @return the or operator
   */
  @Override
  public Operator getOr() {
    return null;
  }

  /**
   * get power function.
   *
   * @return the power function
   */
  @Override
  public Operator getPower() {
    return null;
  }


  
  /**
   * Gets range operator.
   *
   * @return the range operator
   */
  @Override
  public Operator getRange() {
    return null;
  }

  /**
   * Gets standard subtract operator.
   *
   * @return the subtract operator
   */
  @Override
  public Operator getSubtract() {
    return null;
  }
  

  
  /**
   * Gets the UDivide operator.
   *
   * @return the UDivide operator
   */
  @Override
  public Operator getUDivide() {
    return null;
  }

  /**
   * Gets standard unary minus operator.
   *
   * @return the unary minus operator
   */
  @Override
  public Operator getUMinus() {
    return null;
  }

  /**
   * Gets standard unary plus operator.
   *
   * @return the unary plus operator
   */
  @Override
  public Operator getUPlus() {
    return null;
  }

  
  /**
   * Initializes the operators.
   * 
   * @see com.brarovel.jep.JepComponent#init(com.brarovel.jep.Jep)
   */
  @Override
  public void init(Jep jep) {
    // Only operator functions that are Jep components get initialised; the rest are left alone.
    for (Operator op : ops.values()) {
      if (op.getPFMC() instanceof JepComponent) {
        ((JepComponent) op.getPFMC()).init(jep);
      }
    }
  }
  
  public int getNumOps() {
    return ops.size();
  }

  /**
   * Add a new operator to the table, replacing any operator with the same key,
   * and give it the precedence of an existing operator.
   * 
   * @param key the key to identify the operator
   * @param op the operator to be added
   * @param sameprec an exsisting operator to get the precedence value from
   * @return the new operator
   */
  public Operator addOperator(OperatorKey key, Operator op, Operator sameprec) {
    // The key is stored before the precedence is set, but both happen on the same operator object,
    // so the order has no effect.
    addOperator(key, op);
    // Throws NullPointerException when sameprec is null, and by then op has already been put in
    // the table.
    op.setPrecedence(sameprec.getPrecedence());
    return op;
  }
  
  /**
   * Add a new operator to the table, replacing any operator with the same key.
   * 
   * @param key the key to identify the operator
   * @param op the operator to be added
   * @return the new operator
   */
  public Operator addOperator(OperatorKey key, Operator op) {
    ops.put(key, op);
    return op;
  }
  
  /**
   * Add a new operator to the table under a newly created key.
   * 
   * @param op the operator to be added
   * @param sameprec an exsisting operator to get the precedence value from
   * @return the new operator
   */
  public Operator addOperator(Operator op, Operator sameprec) {
    // Each anonymous key is a new object that equals nothing else, so the operator can later be
    // reached only through this key or by searching with getKeys.
    return addOperator(new OperatorKey() {}, op, sameprec);
  }



  /**
   * Insert a new operator at the same precedence level as
   * an existing operator.
   * Existing operators with precedence at or above will be
   * increased by 1.
   * 
   * @param key the key to identify the operator
   * @param op the operator to be inserted
   * @param sameprec an existing operator with the same precedence
   * @return the new operator
   */
  public Operator insertOperator(OperatorKey key, Operator op, Operator sameprec) {
    // Example: with ops at 2, 3 and 5 and sameprec at 3, the others become 2, 4 and 6 and op takes
    // 3. Because sameprec is shifted too, it moves above the new op.
    int prec = sameprec.getPrecedence();
    
    // increase by 1 the prec of all operators at or above new prec
    for (Operator op2 : ops.values()) {
      if (op2.getPrecedence() >= prec)
        op2.setPrecedence(op2.getPrecedence()+1);
    }
    op.setPrecedence(prec);
    addOperator(key, op);
    return op;
  }
  
  /**
   * Insert a new operator at the same precedence level as
   * an existing operator.
   * Existing operators with precedence at or above will be
   * increased by 1.
   * 
   * @param op the operator to be inserted
   * @param sameprec an existing operator with the same precedence
   * @return the new operator
   */
  public Operator insertOperator(Operator op, Operator sameprec) {
    return insertOperator(new OperatorKey() {}, op, sameprec);
  }
  
  /**
   * Add an operator with the key and set its precedence to one
   * more than that of sameprec.
   * Operators with a prec at or above that value will be increased by 1.
   *
   * @param key the key to identify the operator
   * @param op the op
   * @param sameprec an existing operator with higher precedence
   * @return the new operator
   */
  public Operator appendOperator(OperatorKey key, Operator op, Operator sameprec) {
    // Here op is added before the shift loop, so if op already has a precedence at or above prec
    // it is shifted once; the setPrecedence after the loop then overwrites that value.
    addOperator(key, op);
    
    // Example: sameprec at 3 gives prec 4; ops at 4 and 5 move to 5 and 6, and sameprec stays at
    // 3.
    int prec = sameprec.getPrecedence()+1;
    // increase by 1 the prec of all operators at or above new prec
    for (Operator op2 : ops.values()) {
      if (op2.getPrecedence() >= prec)
        op2.setPrecedence(op2.getPrecedence()+1);
    }
    op.setPrecedence(prec);   
    return op;
  }
  
  /**
   * Add an operator under a newly created key
   * and set its precedence to one more than that of sameprec.
   * Operators with a prec at or above that value will be increased by 1.
   *
   * @param op the op
   * @param sameprec an existing operator with higher precedence
   * @return the new operator
   */
  public Operator appendOperator(Operator op, Operator sameprec) {
    return appendOperator(new OperatorKey() {}, op, sameprec);
  }

 

  /**
   * get the first key in the operator table with the operator associated with 
   * the key. Usually there is only one key associated with each operator but
   * may occasionally be multiple. 
   *
   * @param o the op
   * @return the key
   * @deprecated
   */
  @Deprecated(since="Jep 4.1")
  public OperatorKey getKey(Operator o) {
    // HashMap order is unspecified, so with several keys for the same operator the one returned is
    // arbitrary.
    for (Map.Entry<OperatorKey,Operator> entry : ops.entrySet()) {
      if (entry.getValue().equals(o)) {
        return entry.getKey();
      }
    }
    return null;
  }
  
  /**
   * Get the key(s) associated with an operator in the operator table.
   *
   * @param o the operator
   * @return a list of keys
   */
  public List<OperatorKey> getKeys(Operator o) {
    // Operator keeps the identity equals of Object, so only the keys holding this very operator
    // are returned.
    return ops.entrySet().stream()
        .filter(e -> e.getValue().equals(o))
        .map(Map.Entry::getKey)
        .toList();
  }

  /**
   * Remove an operator for the table by searching
   * for its keys.
   *
   * @param op the operator
   * @see #getKeys(Operator)
   */
  public void removeOperator(Operator op) {
    // getKeys returns a separate list, so removing from the map inside the loop does not disturb
    // the iteration.
    var keys = getKeys(op);
    for (var key: keys)
      removeOperator(key);
  }

  /**
   * Remove operator from the table using
   * the {@link OperatorKey}.
   *
   * @param key the key
   */
  public void removeOperator(OperatorKey key) {
    ops.remove(key);
  }

  /**
   * Replace an existing operator with a new operator with the
   * same precedence.
   *
   * If there are multiple keys associated with the operator
   * an exception will be thrown.
   *
   * @param oldop the operator to be replaced
   * @param newop the replaceing operator
   */
  public void replaceOperator(Operator oldop, Operator newop) {
    var keys = getKeys(oldop);
    // A missing operator, with zero keys, is an error too, so oldop must be mapped under exactly
    // one key.
    if (keys.size()!=1)
      throw new JepRuntimeException(new JepException(MessageFormat.format(
          JepMessages.getString("EmptyOperatorTable.WrongNumberOfKeysForOp"), keys.size(), oldop)));
    OperatorKey key = keys.get(0);
    newop.setPrecedence(oldop.getPrecedence());
    // Always true after the size check, since HashMap keys found by getKeys are the stored ones.
    if (key != null)
      addOperator(key, newop);
  }

  /**
   * Replace an exisiting operator with a new operator with
   * the same precedence.
   *
   * @param key the key
   * @param op the operator
   */
  public void replaceOperator(OperatorKey key, Operator op) {
    Operator oldop = getOperator(key);
    // If the key is new, op keeps its own precedence and is simply added.
    if (oldop != null)
      op.setPrecedence(oldop.getPrecedence());
    addOperator(key, op);
  }

  /**
   * Gets the operator corresponding to the key.
   *
   * @param key the key
   * @return the operator or null if there is none
   */
  public Operator getOperator(OperatorKey key) {
    return ops.get(key);
  }
  
  @Override
  public List<Operator> getOperatorsBySymbol(String symbol) {
    List<Operator> selected = new ArrayList<>();
    // Scans every operator, so lookup cost grows with table size; a null symbol throws
    // NullPointerException.
    for (Operator op:ops.values())
      if (op.getSymbol().equals(symbol))
        selected.add(op);
    return selected;
  }
  
  @Override
  public List<Operator> getAllOperatorsByName(String name) {
    return ops.values().stream().filter(op -> op.getName().equals(name)).toList();
  }
  
  /**
   * Gets the first operator with a name corresponding to the string name.
   *
   * @param name the name
   * @return the operator or null if there is none
   */
  @Override
  @Deprecated(since="Jep 4.1")
  public Operator getOperatorsByName(String name) {
    for (Operator op:ops.values())
      if (op.getName().equals(name))
        return op;
    return null;
  }
  
  @Override
  public Operator getOperatorByName(String name) {
    for (Operator op:ops.values())
      if (op.getName().equals(name))
        return op;
    return null;
  }
  
  @Override
  public Collection<Operator> getOperators() {
    // A live view: changes to the table show through it, and removals through it change the table.
    return ops.values();
  }
  
  /**
   * Gets the entry set.
   *
   * @return a set of the entries
   */
  public Set<Map.Entry<OperatorKey, Operator>> entrySet() {
    return ops.entrySet();
  }
  
  /**
   * retuens the map.
   *
   * @return the map
   */
  protected Map<OperatorKey,Operator> getOperatorMap() {
    return ops;
  }
  
  /**
   * Returns the keySet.
   *
   * @return a set of the keys
   */
  public Set<OperatorKey> keySet() {  
    return ops.keySet();
  }
  
  /**
   * Sets the precedence of operators.
   * Each operator gets the index of the row it appears in as its precedence.
   * Returns true if all operators have been set.
   *
   * @param lookup table of precedence values
   * @return the boolean
   */
  public final boolean setPrecedenceTable(final OperatorKey[][] lookup) {
    boolean valid = true;
    // The row index is the precedence, so row 0 gets 0; an operator listed in several rows ends
    // with the last row's index.
    for (int i=0; i<lookup.length; ++i)
    for (int j=0; j<lookup[i].length; ++j) {
      Operator op = getOperator(lookup[i][j]);
      // A key with no operator makes the result false, but the rest of the table is still
      // processed.
      if (op == null)
        valid = false;
      else
        op.setPrecedence(i);
    }
    return valid;
  }
  
  /**
   * Set an inverse operators taking care of nulls.
   *
   * @param op the operator to inversed
   * @param inverse the inverse operator
   * @return true, if successful
   */
  protected boolean setInverseOp(OperatorKey op, OperatorKey inverse) {
    Operator o = getOperator(op);
    Operator i = getOperator(inverse);
    if (o!=null && i!= null) {
      o.setInverseOp(i);
      return true;
    } else return false;
  }
  
  /**
   * Set a binary inverse operator, taking care of nulls.
   *
   * @param op the operator
   * @param binverse the binary inverse operator
   * @return true, if successful
   */
  protected boolean setBinaryInverseOp(OperatorKey op, OperatorKey binverse) {
    Operator o = getOperator(op);
    Operator i = getOperator(binverse);
    if (o!=null && i!=null) {
      o.setBinaryInverseOp(i); 
      return true;
    } else return false;
  }
  
  /**
   * Convenience method for setting the root operator of an operator.
   * Simply calls <code>operator.setRootOp(root)</code> 
   * but with safe handling of null operators.
   *
   * @param op the operator
   * @param sub the root operator
   * @return true, if successful
   */
  protected boolean setRootOp(OperatorKey op, OperatorKey sub) {
    Operator o = getOperator(op);
    Operator s = getOperator(sub);
    if (o !=null && s!= null) {
      o.setRootOp(s);
      return true;
    } else return false;
  }

  /**
   * Convenience method for setting the distributive relationship between operators.
   * Calls <code>lop.setDistributiveOver(rop)</code> 
   * but with safe handling of null operators.
   *
   * @param lop the lop
   * @param rop the rop
   * @return true, if successful
   */
  protected boolean setDistributiveOver(OperatorKey lop, OperatorKey rop) {
    Operator l = getOperator(lop);
    Operator r = getOperator(rop);
    if (l!=null && r!=null) {
      l.setDistributiveOver(r);
      return true;
    } else
      return false;
  }
  
 /**
  * Sets the relations between the operators of a group.
  *
  * @param add the addition component of a group
  * @param neg the unary negation or inverse operator of the group
  * @param sub the binary negation or subtraction operator of the group
  */
 protected void setGroupOperatorRelations(Operator add, Operator neg, Operator sub) {
   // Each of add, neg and sub may be null. Links go only from non-null operators, and a link to a
   // null partner is set to null.
   if (add!=null) {
     add.setInverseOp(neg);
     add.setBinaryInverseOp(sub);
   }
   
   if (sub!=null) {
     sub.setRootOp(add);
     sub.setInverseOp(neg);
   }
   
   if (neg!=null) {
     neg.setRootOp(add);
     neg.setBinaryInverseOp(sub);
   }
  }
 
 protected void setGroupOperatorRelations(OperatorKey add, OperatorKey neg, OperatorKey sub) {
   setGroupOperatorRelations(getOperator(add), getOperator(neg), getOperator(sub));
  }
  
  /**
   * Sets the standard operator relations.
   */
  protected void setStandardOperatorRelations() {
    setGroupOperatorRelations(OperatorTable2.BasicOperators.ADD, OperatorTable2.BasicOperators.NEG,
        OperatorTable2.BasicOperators.SUB);
    
    // RECIP fills the negation slot, so multiplication and division form a group with reciprocal
    // as the inverse.
    setGroupOperatorRelations(OperatorTable2.BasicOperators.MUL, OperatorTable2.PsudoOperators.RECIP,
        OperatorTable2.BasicOperators.DIV);
    
    // Missing keys make these calls return false, so a table lacking any of these operators is
    // left partly linked and no error is raised.
    setDistributiveOver(OperatorTable2.BasicOperators.NEG, OperatorTable2.BasicOperators.ADD);
    setDistributiveOver(OperatorTable2.BasicOperators.NEG, OperatorTable2.BasicOperators.SUB);
    
    setDistributiveOver(OperatorTable2.BasicOperators.MUL, OperatorTable2.BasicOperators.ADD);
    setDistributiveOver(OperatorTable2.BasicOperators.MUL, OperatorTable2.BasicOperators.SUB);
    setDistributiveOver(OperatorTable2.BasicOperators.MUL, OperatorTable2.BasicOperators.NEG);
  }
  
  /**
   * Returns a full string representation of the operator
   * table by sorting the entries by precentence then printing using 
   * the string representation of the operator.
   * 
   * @return the string
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    int i=0;
    
    sb.append(JepMessages.getString("standard.EmptyOperatorTable.ListStart"));
    // Sorting on precedence only means operators of equal precedence come out in an unspecified
    // order.
    Comparator<Operator> cmp = (o1,o2) -> (Integer.compare(o1.getPrecedence(), o2.getPrecedence()));
    List<Operator> opList = 
        getOperators().stream().sorted(cmp).toList();
    for (Operator op: opList) {
      if (i++>0)
        sb.append(JepMessages.getString("standard.EmptyOperatorTable.ListSeparator"));
      sb.append(op.toFullString());
    }
    sb.append(JepMessages.getString("standard.EmptyOperatorTable.ListEnd"));
    return sb.toString();
  }
  
  /**
   * Makes a copy of this table in which the functions of the operators
   * are light weight instances.
   *
   * @return the copy of the table
   */
  @Override
  public OperatorTableI shallowCopy() {
    Map<OperatorKey, Operator> tmap = threadSafeMapCopy();
    return new EmptyOperatorTable(tmap);
  }
  
  @Override
  public JepComponent getLightWeightInstance() {
    // The table itself is returned, not a copy; shallowCopy builds the separate form.
    return this;
  }
  
  /**
   * Creates a map where every operator set is a light weight instance.
   *
   * @return the thread safe copy of mutable state of this component
   */
  protected Map<OperatorKey, Operator> threadSafeMapCopy() {
    Map<OperatorKey, Operator> copy = new HashMap<>();
    for (Map.Entry<OperatorKey, Operator> e:entrySet()) {
      Operator op = e.getValue();
      PostfixMathCommandI pfmc = op.getPFMC();
      if (pfmc instanceof JepComponent) {
        // Only functions that are Jep components get a light weight form; the operator is
        // duplicated so that the original keeps its own function.
        PostfixMathCommandI l = (PostfixMathCommandI) ((JepComponent) pfmc).getLightWeightInstance();
        Operator opCopy = op.duplicate();
        opCopy.setPFMC(l);
        copy.put(e.getKey(), opCopy);
      } else
        copy.put(e.getKey(), op);
    }
    return copy;
  }
  
}
