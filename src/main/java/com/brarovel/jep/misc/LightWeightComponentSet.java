package com.brarovel.jep.misc;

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

/** 
 * A lookup for components.  
 * 
 * Components are joined as specified when constructing this class.  
 * 
 * Can accept the full set of JepComponents rather than just 
 * named components.   Other components are added as JepComponent.
 */
public class LightWeightComponentSet extends ComponentSet
{

  /**
   * Construct a component lookup for an existing JEP instance.
   * <p>The FunctionTable, OperatorTable and Evaluator of the base Jep are used as they are.
   * <p>Also adds all other JepComponents which return an instance for getLightWeightInstance
   * @param jep the base Jep
   */
  public LightWeightComponentSet(Jep jep) {
    // Unless one is passed in, the variable table is a light weight instance of the base Jep's,
    // so the factory reset and the copy below leave the base Jep's table alone.
    build(jep);
    // Set before copying so variables created in the table use this set's factory.
    varTab.setVariableFactory(varFac);
    varTab.copyVariablesFrom(jep.getVariableTable());
  }

  /**
   * Construct a component lookup for an existing JEP instance
   * @param jep the base Jep
   * @param copyConstants if true transfer the constants from the parent Jep
   */
  public LightWeightComponentSet(Jep jep, boolean copyConstants) {
    // Unlike the single-argument constructor, variables are not copied; only constants when asked.
    build(jep);
    varTab.setVariableFactory(varFac);
    if(copyConstants) {
      varTab.copyConstantsFrom(jep.getVariableTable());
    }
  }

  /**
   * Construct a component set including the passed components. 
   * Other components will be drawn from the passed Jep, or otherwise worked out.
   * 
   * @param jep base Jep, if a component is not present in components then it is taken from this Jep.  
   * @param components a list of components to include
   */
  public LightWeightComponentSet(Jep jep, JepComponent... components) {
    // No variables or constants are copied here; a passed VariableTable is used as it stands.
    build(jep,components);
    varTab.setVariableFactory(varFac);
  }

  @SuppressWarnings("deprecation")
  private void build(Jep jep, JepComponent... components) {
    // A passed component of the matching type wins; otherwise the supplier is called, so the base
    // Jep is only read for missing parts.
    setNumberFactory(findOrElse(components, NumberFactory.class, ()->jep.getNumberFactory()));
    setVariableFactory(findOrElse(components, VariableFactory.class, ()->jep.getVariableFactory()));
    setNodeFactory(findOrElse(components, NodeFactory.class, ()->jep.getNodeFactory()));
    setVariableTable(findOrElse(components, VariableTable.class, ()->jep.getVariableTable()));
    setFunctionTable(findOrElse(components, FunctionTable.class, ()->jep.getFunctionTable()));
    setOperatorTable(findOrElse(components, OperatorTableI.class, ()->jep.getOperatorTable()));
    setEvaluator(findOrElse(components, Evaluator.class, ()->jep.getEvaluator()));
    // Parsing and printing default to null implementations rather than the base Jep's, so this set
    // can evaluate but not parse or print unless those are passed in.
    setParser(findOrElse(components, Parser.class, ()->NullParser.NULL_PARSER));
    setPrintVisitor(findOrElse(components, PrintVisitor.class, ()->PrintVisitor.NULL_PRINT_VISITOR));
    
    // add light weight instances of the additional components.
    for(JepComponent req: jep.getAdditionalComponents()) {
      // Components returning null from getLightWeightInstance are left out of this set.
      JepComponent rep = req.getLightWeightInstance();
      if(rep!=null)
        addAuxComponent(rep);
    }
  }
}
