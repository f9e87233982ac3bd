/*
 * Gathers the parts that configure a Jep instance: one slot for each of nine core component kinds,
 * plus an array of any other components. A set is filled either by copying from a Jep's getters,
 * or by addComponents, which sorts each component into a slot by its type, flattens any
 * ComponentSubset recursively and appends unmatched components to the extra array. getComponents
 * returns the nine core slots in fixed order, followed by the extras; any core slot never assigned
 * is null there.
 */
package com.brarovel.jep;

import java.util.function.Supplier;
import java.util.stream.Stream;

public class ComponentSet {
  protected NumberFactory numFac;
  protected VariableFactory varFac;
  protected NodeFactory nodeFac;

  protected VariableTable varTab;
  protected FunctionTable funTab;
  protected OperatorTableI opTab;

  protected Parser parser;
  protected Evaluator evaluator;
  protected PrintVisitor pv;

  /**
   * Starts as an empty array so that getComponents and addAuxComponent work before anything is
   * added; the constructor at 25 also passes it to toArray, which then allocates an array of the
   * needed size.
   */
  protected JepComponent[] auxComps = new JepComponent[]{};

  public ComponentSet() {
  }

  public ComponentSet(Jep jep) {
    numFac = jep.getNumberFactory();
    varFac = jep.getVariableFactory();
    nodeFac = jep.getNodeFactory();

    varTab = jep.getVariableTable();
    funTab = jep.getFunctionTable();
    opTab = jep.getOperatorTable();

    parser = jep.getParser();
    evaluator = jep.getEvaluator();
    pv = jep.getPrintVisitor();
    auxComps = jep.getAdditionalComponents().toArray(auxComps);
  }

  public ComponentSet(JepComponent[] set) {
    addComponents(set);
  }

  public void addComponents(JepComponent[] set) {
    for (JepComponent sc : set) {
      // The order of these checks matters: a component implementing several of these types fills
      // only the first matching slot. A later component of the same type overwrites an earlier one
      // rather than adding to it.
      if (sc instanceof NumberFactory)
        numFac = (NumberFactory) sc;
      else if (sc instanceof VariableFactory)
        varFac = (VariableFactory) sc;
      else if (sc instanceof NodeFactory)
        nodeFac = (NodeFactory) sc;
      else if (sc instanceof VariableTable)
        varTab = (VariableTable) sc;
      else if (sc instanceof FunctionTable)
        funTab = (FunctionTable) sc;
      else if (sc instanceof OperatorTableI)
        opTab = (OperatorTableI) sc;
      else if (sc instanceof Parser)
        parser = (Parser) sc;
      else if (sc instanceof Evaluator)
        evaluator = (Evaluator) sc;
      else if (sc instanceof PrintVisitor)
        pv = (PrintVisitor) sc;
      else if (sc instanceof ComponentSubset)
        addComponents(((ComponentSubset) sc).getParts());
      else
        addAuxComponent(sc);
    }
  }

  public JepComponent[] getComponents() {
    JepComponent[] base = getBaseComponents();
    // For example, 9 core slots and 2 extras give an array of 11, with the extras at indices 9 and
    // 10.
    JepComponent[] all = new JepComponent[base.length+ auxComps.length];
    System.arraycopy(base, 0, all, 0, base.length);
    System.arraycopy(auxComps, 0, all, base.length, auxComps.length);
    return all;
  }

  public JepComponent[] getBaseComponents() {
    // Unset slots are included as null, so the result always has length 9.
    return new JepComponent[]{numFac, varFac, nodeFac,
        varTab, funTab, opTab,
        parser, evaluator, pv};
  }

  public JepComponent[] getAuxComponents() {
    return auxComps;
  }

  public NumberFactory getNumberFactory() {
    return numFac;
  }

  public NodeFactory getNodeFactory() {
    return nodeFac;
  }

  public VariableFactory getVariableFactory() {
    return varFac;
  }

  public VariableTable getVariableTable() {
    return varTab;
  }

  public FunctionTable getFunctionTable() {
    return funTab;
  }

  public OperatorTableI getOperatorTable() {
    return opTab;
  }

  public Parser getParser() {
    return parser;
  }

  public Evaluator getEvaluator() {
    return evaluator;
  }

  public PrintVisitor getPrintVisitor() {
    return pv;
  }


  public void setNodeFactory(NodeFactory nodeFac) {
    this.nodeFac = nodeFac;
  }

  public void setNumberFactory(NumberFactory numFac) {
    this.numFac = numFac;
  }

  public void setVariableFactory(VariableFactory varFac) {
    this.varFac = varFac;
  }

  public void setFunctionTable(FunctionTable funTab) {
    this.funTab = funTab;
  }

  public void setVariableTable(VariableTable varTab) {
    this.varTab = varTab;
  }

  public void setOperatorTable(OperatorTableI opTab) {
    this.opTab = opTab;
  }

  public void setEvaluator(Evaluator evaluator) {
    this.evaluator = evaluator;
  }

  public void setParser(Parser parser) {
    this.parser = parser;
  }

  public void setPrintVisitor(PrintVisitor pv) {
    this.pv = pv;
  }

  public void addAuxComponent(JepComponent comp) {
    // Grows the array by exactly one per call, copying all existing entries, so adding n
    // components one at a time costs O(n squared) copying.
    JepComponent[] tmp = new JepComponent[auxComps.length + 1];
    System.arraycopy(auxComps, 0, tmp, 0, auxComps.length);
    tmp[auxComps.length] = comp;
    auxComps = tmp;
  }

  public JepComponent[] getAuxComps() {
    return auxComps;
  }

  public void setAuxComps(JepComponent[] aux) {
    this.auxComps = aux;
  }

  protected static <T extends JepComponent> T findOrElse(
      JepComponent[] set, Class<T> clazz, Supplier<T> sup) {
    // Returns the first element of set that is an instance of clazz, otherwise the light weight
    // instance of the supplied component. Because orElse takes an already computed value,
    // sup.get() and getLightWeightInstance run even when a match is found.
    return Stream.of(set)
        .filter(clazz::isInstance)
        .map(clazz::cast)
        .findFirst()
        .orElse(clazz.cast(sup.get().getLightWeightInstance()));
  }
}
