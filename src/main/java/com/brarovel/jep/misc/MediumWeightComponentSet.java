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

import java.util.stream.Stream;

/** 
 * A lookup for components.  
 *
 */
public class MediumWeightComponentSet extends ComponentSet
{

  /**
   * Construct a component lookup for an existing JEP instance
   * @param jep the base Jep
   */
  public MediumWeightComponentSet(Jep jep) {
    // Unless one is passed, the table is a light weight instance of the base Jep's, which the
    // copy below fills.
    build(jep);
    // The factory is set before copying so copied variables are created through it.
    varTab.setVariableFactory(varFac);
    varTab.copyVariablesFrom(jep.getVariableTable());
  }

  /**
   * Construct a component lookup for an existing JEP instance
   * @param jep the base Jep
   * @param copyConstants if true transfer the constants from the parent Jep
   */
  public MediumWeightComponentSet(Jep jep, boolean copyConstants) {
    // Only constants are carried over, and only when copyConstants is true; other variables are
    // not copied.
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
  public MediumWeightComponentSet(Jep jep, JepComponent... components) {
    build(jep,components);
    varTab.setVariableFactory(varFac);
  }

  @SuppressWarnings("deprecation")
  private void build(Jep jep, JepComponent... components) {
    setNumberFactory(findOrElse(components, NumberFactory.class, ()->jep.getNumberFactory()));
    setVariableFactory(findOrElse(components, VariableFactory.class, ()->jep.getVariableFactory()));
    setNodeFactory(findOrElse(components, NodeFactory.class, ()->jep.getNodeFactory()));
    setVariableTable(findOrElse(components, VariableTable.class, ()->jep.getVariableTable()));
    // When no table is passed, a shallow copy of the base Jep's function table is used, so
    // functions added to this set do not appear in the base Jep. orElse builds the copy even when
    // a table is passed.
    setFunctionTable(Stream.of(components).filter(FunctionTable.class::isInstance)
        .map(FunctionTable.class::cast).findFirst().orElse(jep.getFunctionTable().shallowCopy()));
    // The operator table is likewise shallow copied when none is passed, keeping operator changes
    // local to this set.
    setOperatorTable(Stream.of(components).filter(OperatorTableI.class::isInstance)
        .map(OperatorTableI.class::cast).findFirst().orElse(jep.getOperatorTable().shallowCopy()));
    
    setEvaluator(findOrElse(components, Evaluator.class, ()->jep.getEvaluator()));
             
    // Without a passed parser or print visitor, null implementations are used, so this set cannot
    // parse or print by default.
    setParser(findOrElse(components, Parser.class, ()->NullParser.NULL_PARSER));
    setPrintVisitor(findOrElse(components, PrintVisitor.class, ()->PrintVisitor.NULL_PRINT_VISITOR));
    
    // add light weight instances of the additional components.
    for(JepComponent req: jep.getAdditionalComponents()) {
      // Additional components with no light weight instance are skipped.
      JepComponent rep = req.getLightWeightInstance();
      if(rep!=null)
        addAuxComponent(rep);
    }
  }
}
