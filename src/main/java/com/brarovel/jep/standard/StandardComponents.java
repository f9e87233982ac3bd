/*
 * Assembles the default set of expression-engine components for double arithmetic: number,
 * variable and node factories, function, variable and operator tables, parser, evaluator and print
 * visitor. Three constructors fill the set in different ways: all defaults, defaults only for
 * slots still null after taking a Jep instance, or components matched by type from an argument
 * list with defaults for the rest. The static create methods decide each default class, so all
 * three paths agree. A default variable table is always built on the variable factory already
 * chosen, so that factory must be set first.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.ComponentSet;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.Parser;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.parser.StandardParser;

/**
 * The component type specific to standard double type implementation
 */
public class StandardComponents extends ComponentSet {

  public  StandardComponents() {
    // Create the default implementations of each of the components.
    numFac = createDefaultNumberFactory();
    varFac = createDefaultVariableFactory();
    nodeFac = createDefaultNodeFactory();
    funTab = createDefaultFunctionTable();
    // varFac is assigned above, so the default variable table shares the same factory.
    varTab = createDefaultVariableTable(varFac);
    opTab = createDefaultOperatorTable();
    parser = createDefaultParser();
    evaluator = createDefaultEvaluator();
    pv = createDefaultPrintVisitor();
  }

  /**
   * Constructor taking its components from a Jep instance.
   * @param jep the Jep object
   */
  @SuppressWarnings("null")
  public StandardComponents(Jep jep) {
    // After the superclass constructor, any field that is still null gets its default, and
    // non-null fields are kept.
    super(jep);
    // Create the default implementations of each of the components
    // which are still unset.
    if(numFac==null)
      numFac = createDefaultNumberFactory();
    if(varFac==null)
      varFac = createDefaultVariableFactory();
    if(nodeFac==null)
      nodeFac = createDefaultNodeFactory();
    if(funTab==null)
      funTab = createDefaultFunctionTable();
    // varFac here is either the one already held or the default set just above, and the table is
    // built on it.
    if(varTab==null)
      varTab = createDefaultVariableTable(varFac);
    if(opTab==null)
      opTab = createDefaultOperatorTable();
    if(parser==null)
      parser = createDefaultParser();
    if(evaluator==null)
      evaluator = createDefaultEvaluator();
    if(pv==null)
      pv = createDefaultPrintVisitor();
  }

  /**
   * Each setter receives findOrElse's result for one component interface, with the matching
   * default create method passed as the fallback supplier.
   */
  public StandardComponents(JepComponent... components) {
    setNumberFactory(findOrElse(components, NumberFactory.class, StandardComponents::createDefaultNumberFactory));
    // Held in a local so the variable-table lambda below can capture it and build any default
    // table on whichever factory was chosen.
    VariableFactory variableFactory = findOrElse(components, VariableFactory.class, StandardComponents::createDefaultVariableFactory);
    setVariableFactory(variableFactory);
    setNodeFactory(findOrElse(components, NodeFactory.class, StandardComponents::createDefaultNodeFactory));
    setVariableTable(findOrElse(components, VariableTable.class, () -> StandardComponents.createDefaultVariableTable(variableFactory)));
    setFunctionTable(findOrElse(components, FunctionTable.class, StandardComponents::createDefaultFunctionTable));
    setOperatorTable(findOrElse(components, OperatorTableI.class, StandardComponents::createDefaultOperatorTable));
    setEvaluator(findOrElse(components, Evaluator.class, StandardComponents::createDefaultEvaluator));
    setParser(findOrElse(components, Parser.class, StandardComponents::createDefaultParser));
    setPrintVisitor(findOrElse(components, PrintVisitor.class, StandardComponents::createDefaultPrintVisitor));
  }
  
  /**
   * Doubles are the default number type for this component set.
   */
  public static NumberFactory createDefaultNumberFactory() {
    return new DoubleNumberFactory();
  }

  public static VariableFactory createDefaultVariableFactory() {
    return new VariableFactory();
  }

  public static NodeFactory createDefaultNodeFactory() {
    return new NodeFactory();
  }

  public static FunctionTable createDefaultFunctionTable() {
    return new StandardFunctionTable();
  }

  public static VariableTable createDefaultVariableTable(VariableFactory vf) {
    return new StandardVariableTable(vf);
  }

  public static OperatorTableI createDefaultOperatorTable() {
    return new StandardOperatorTable2();
  }

  public static Parser createDefaultParser() {
    return new StandardParser();
  }

  public static Evaluator createDefaultEvaluator() {
    // The default evaluator starts with unset and null values trapped, and NaN and infinity not
    // trapped.
    return new FastEvaluator();
  }

  public static PrintVisitor createDefaultPrintVisitor() {
    return new PrintVisitor();
  }
  
  
}
