package com.brarovel.jep.misc;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.walkers.GenericDeepCopyVisitor;
import com.brarovel.jep.walkers.SubstitutionVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * A Macro is similar to a function but has the same internal variable table as the main parser.  
 * 
 * The parameter variables are named from the function name and the parameter name,
 * using the misc.MacroFunction.variableNameFormat message.
 * This means that the macro could access a globally defined value of another variable, e.g. pi.
 */
//FIXME check serialization
public class MacroFunction extends PostfixMathCommand implements JepComponent {

  /** serialization id */
  private static final long serialVersionUID = 300L;
  
  /** Debug flag */
  final static boolean DEBUG = false;
  
  /** Debug flag */
  final static boolean DEBUG_RUN = false;
  
  /** The names of the parameters */
  protected final String[] varNames;
  
  /** The string expression defining the function */
  protected final String expression;
  
  /** The pre compiled parse tree */
  protected final Node preCompiled;
  
  /** The parse tree after variable names have been substituted */
  protected transient Node topNode;

  /** the evaluator */
  protected transient Evaluator ev;

  /** the parameter variables */
  protected transient Variable[] vars;
  
  /** The substitution visitor used to change the var nodes */
  protected transient SubstitutionVisitor sv;
  
  /** The jep object */
  protected transient Jep jep;
  /** The node factory  */
  protected transient NodeFactory nf;
  
  /**
   * Constructs the MacroFunction from the supplied string and initialises it.
   *
   * @param jep the Jep instance used to initialise the function
   * @param name name of the function (e.g. "f")
   * @param paramNames names of the parameter used in the definition (e.g. "x")
   * @param expression expression to parse, using parameter names
   */
  public MacroFunction(Jep jep, String name, String[] paramNames, String expression) {
    this(name,paramNames, expression);
    init(jep);
  }
  
  /**
   * Constructor for single argument case.
   * @param jep the Jep instance used to initialise the function
   * @param name name of the function
   * @param paramName name of the parameter
   * @param expression expression to parse, using the parameter name
   */
  public MacroFunction(Jep jep, String name, String paramName, String expression)
  {
	  super(1);
	  this.name=name;
	  this.varNames=new String[1];
	  this.varNames[0]=paramName;
	  this.expression = expression;
	  vars = new Variable[this.numberOfParameters];
	  this.preCompiled = null;
      init(jep);
  }

  /**
   * Constructs the MacroFunction from the supplied string.
   *
   * @param name		name of the function (e.g. "f")
   * @param paramNames  names of the parameter used in the definition (e.g. "x")
   * @param expression		expression to parse, using parameter names
   */
  public MacroFunction( String name, String[] paramNames, String expression) {
    super(paramNames.length);
    this.name = name;
    this.varNames = Arrays.copyOf(paramNames, paramNames.length);
    this.expression = expression;
    vars = new Variable[this.numberOfParameters];
    this.preCompiled = null;      
    // will be initialised lazily when init is called
  }
  
  public MacroFunction( String name, String[] paramNames, String expression, Node preCompiled) {
    super(paramNames.length);
    this.name = name;
    this.varNames = Arrays.copyOf(paramNames, paramNames.length);
    this.expression = expression;
    vars = new Variable[this.numberOfParameters];
    this.preCompiled = preCompiled;      
    // will be initialised lazily when init is called
  }       
  @Override
  public void init(Jep jep) {
    this.jep = jep;
    // A separate light weight evaluator, so evaluating the macro body does not share evaluator
    // state with the caller's evaluator.
    ev = (Evaluator) jep.getEvaluator().getLightWeightInstance();
    nf = jep.getNodeFactory();

    // The evaluator is re-initialised on every call, even when the tree is already built.
    ev.init(jep);
    
    // The tree is only built once; a later init with another Jep keeps the first tree and
    // variables.
    if(topNode!=null)
      return;
    
    try {
        String[] substNames = new String[varNames.length];
        String varNameFormat = JepMessages.getString("misc.MacroFunction.variableNameFormat");
        for(int i=0; i<this.numberOfParameters; ++i) {
          // Each parameter becomes a global variable named from the function and parameter name,
          // so two macros with the same parameter name do not clash.
          substNames[i] = MessageFormat.format(
              varNameFormat, name, varNames[i]);
          vars[i] = jep.addVariable(substNames[i]);
        }
        
        Node top;
        if(preCompiled!=null) {
          // The precompiled tree is deep copied so substitution does not alter a tree shared with
          // the instance it came from.
          GenericDeepCopyVisitor v = new GenericDeepCopyVisitor();
          v.init(jep);
          top = v.visit(preCompiled,null);
        } else {
          top = jep.parse(expression);
        }
        
        sv = new SubstitutionVisitor(jep);
        topNode = sv.substitute(top,varNames,substNames);
    } catch(JepException e) {
      throw new JepRuntimeException(e);
    }
  }
  
  @Override
  public void setName(String newName)
  {
	  // Before init there are no substituted variables to rename.
	  if(topNode==null) {
	    super.setName(newName);
	    return;
	  }
	  
	  try {
		  String[] oldNames = new String[varNames.length];
		  String[] newNames = new String[varNames.length];
		  String varNameFormat = JepMessages.getString("misc.MacroFunction.variableNameFormat");
		  for(int i=0; i<this.numberOfParameters; ++i) {
			  // Old names must be built from the current name, so super.setName runs last.
			  oldNames[i] = MessageFormat.format(
				varNameFormat, name, varNames[i]);
			  newNames[i] = MessageFormat.format(
				varNameFormat, newName, varNames[i]);
			  // The variables under the old names stay in the variable table; only vars now points
			  // to the new ones.
			  vars[i] = jep.addVariable(newNames[i]);
		  }
		  topNode = sv.substitute(topNode, oldNames, newNames);
           
       } catch(ParseException e) {
         throw new JepRuntimeException(e);
       }
       super.setName(newName);
  }
  
  @Override
  public void run(Stack<Object> s) throws EvaluationException {
    // Possible when built with a constructor that defers init, or after deserialisation, since
    // topNode is transient.
    if(topNode==null)
      throw new EvaluationException(
          MessageFormat.format(JepMessages.getString("misc.MacroFunction.InitMethodMustBeCalledBeforeEvaluation"),
          getName()));
    
    // save old values
    Object[] oldVals = new Object[numberOfParameters];
    // Arguments are on the stack in call order, so the last parameter is popped first. E.g. f(1,2)
    // pops 2 into vars[1], then 1 into vars[0].
    for(int i=numberOfParameters-1; i>=0; --i) {
      // pop values off stack, and assign to variables
      oldVals[i] = vars[i].getValue();
      try {
        vars[i].setValue(s.pop());
      }catch(EmptyStackException e) {
        // The count found is the number already popped; e.g. with 3 parameters failing at i=0, two
        // were found.
        throw new EvaluationException(JepMessages.format("FunctionRequiresNArgumentsFoundN",
            getName(),numberOfParameters,numberOfParameters-i-1));
      }
    }
    Object val = ev.eval(topNode);
    s.push(val);
    
    // Previous values are restored so a nested or recursive call does not leave the caller's
    // parameters overwritten. A null previous value is not restored, so the argument value stays
    // in the variable.
    for(int i=numberOfParameters-1; i>=0; --i) {
      if(oldVals[i]!=null)
        vars[i].setValue(oldVals[i]);
    }
  }  
  
  private void readObject(ObjectInputStream ois)
  throws IOException, ClassNotFoundException
  {
    ois.defaultReadObject();
    // vars is transient, so it is recreated here with the right length; its entries and the tree
    // are filled when init is called.
    vars = new Variable[numberOfParameters];
    // will be initialised lazily when init is called
  }  
  
  public Node getTopNode() {
    return topNode;
  }  

  public String[] getParameterNames() {
    return varNames;
  }
  
  public Variable[] getVars() {
    return vars;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(name);
    sb.append("(");
    for(int i=0; i<numberOfParameters; ++i) {
      if(i>0) sb.append(",");
      sb.append(varNames[i]);
    }
    sb.append("):=");
    sb.append(expression);
    return sb.toString();
  }
  
  @Override
  public JepComponent getLightWeightInstance() {
    // Passing topNode as the precompiled tree lets the new instance copy it rather than reparse;
    // the copy still needs init before it can run.
    return new MacroFunction(name,varNames,expression,topNode);
  }
  
  @Override
  public String getDescription() {
    // An explicitly set description takes precedence over the message-based one.
    if(this.description!=null)
      return this.description;
    
    String descrFormat = getDescription(this.getClass().getName()+".description"); 
    
    StringBuilder sb = new StringBuilder();
    for(int i=0; i<varNames.length; ++i) {
      if(i>0) sb.append(",");
      sb.append(varNames[i]);
    }
    
    return MessageFormat.format(descrFormat, 
        name, sb, expression
        );
  }   

}
