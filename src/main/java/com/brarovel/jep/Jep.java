package com.brarovel.jep;

import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.StandardComponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the main class of the parser, and holds all of the public methods.
 */
public class Jep implements Serializable {
	/**
	 * Counts parse and continueParsing calls for this instance. It is transient, so it restarts at
	 * zero after deserialization.
	 */
	private transient int pcount =0;
	
	private static final long serialVersionUID = 301L;

	protected NumberFactory numFac;
	
	protected VariableFactory varFac;
	
	protected NodeFactory nodeFac;

	/** The current symbol table. */
	protected VariableTable varTab; // Current symbol table

	/** The current function table */
	protected FunctionTable funTab; // Current function table

	
	protected OperatorTableI opTab;

	/** Visitor used to create string representations of parse tree. */
	protected PrintVisitor pv;
	
	/** The last root node returned by the parser. */
	protected transient Node lastRootNode = null;
	
	protected Parser parser;
	
	protected Evaluator evaluator;
	
    /**
     * Holds every component that is not one of the main slots, in the order added. It is final, so
     * callers of getAdditionalComponents see and can alter the live list.
     */
    protected final List<JepComponent> additionalComponents = new ArrayList<>();
    
    
	/**
	 * Default indicates if implicit multiplication is allowed.
	 */
	protected boolean implicitMul = true;

	protected boolean allowUndeclared = true;
	
	protected boolean allowAssignment = true;

	/** The default constructor */
	public Jep() {
		// Every main slot is filled from StandardComponents, so no defaults need to be added
		// later.
		this(new StandardComponents());
	}
	

	/**
	 * Constructor Jep builds a parser with the symbol table, function table, operator table etc.
	 *
	 * @param componentSet the collection of configuration elements.
	 */
	public Jep(ComponentSet componentSet) {
		this(componentSet.getComponents());
	}	

	/**
	 * Constructs a new Jep instance with specified components.
	 * Missing components are filled with the defaults from {@link StandardComponents StandardComponents}.
	 * If the component is a {@link ComponentSubset} it will be broken down into its individual components.
	 * @param components components for the Jep instance.
	 */
	public Jep(JepComponent... components) {
		//copy components
		for( JepComponent c : components ) {
			// Later components in the array replace earlier ones of the same kind, because each
			// main slot holds only one.
			setComponentInternal(c);
		}
		
		// add default components for any missing components
		addDefaultComponents();
		
		// Runs only after every slot is filled, because init implementations read other components
		// from this instance.
		reinitializeComponents();
	}
	

	/** Add or replace a component. */
	public void setComponent(JepComponent component) {
		setComponentInternal(component);
		// Every component is reinitialised, not just the new one, so components holding references
		// to the replaced one pick up the change.
		reinitializeComponents();
	}
	
	/** Add or replace a set of components. */
	public void setComponents(JepComponent... components) {
		for( JepComponent c : components ) {
			setComponentInternal(c);
		}
		reinitializeComponents();
	}

	/**
	 * Checks for the presence of each of the main components and adds the standard 
	 * implementation if not already present.
	 */
	protected void addDefaultComponents() {
		// Checks run in this order so that varFac exists before the default variable table is
		// built from it.
		if(numFac==null) 
			setComponentInternal(StandardComponents.createDefaultNumberFactory());
		if(varFac==null) 
			setComponentInternal(StandardComponents.createDefaultVariableFactory());
		if(nodeFac==null) 
			setComponentInternal(StandardComponents.createDefaultNodeFactory());
		if(funTab==null) 
			setComponentInternal(StandardComponents.createDefaultFunctionTable());
		// The default variable table is created with the variable factory chosen above.
		if(varTab==null) 
			setComponentInternal(StandardComponents.createDefaultVariableTable(varFac));
		if(opTab==null) 
			setComponentInternal(StandardComponents.createDefaultOperatorTable());
		if(parser==null) 
			setComponentInternal(StandardComponents.createDefaultParser());
		if(evaluator==null) 
			setComponentInternal(StandardComponents.createDefaultEvaluator());
		if(pv==null) 
			setComponentInternal(StandardComponents.createDefaultPrintVisitor());
	}
	
	
	protected void setComponentsInternal(ComponentSet componentSet) {
		JepComponent[] components = componentSet.getComponents();
		
		for(JepComponent c: components) {
			setComponentInternal(c);
		}
	}
	
	/** The non-public method used to record component changes. */
	protected void setComponentInternal(JepComponent component) {
		// Order matters when a component implements several interfaces: only the first matching
		// slot is set. For example, a NumberFactory that is also a Parser becomes only the number
		// factory.
		if( component instanceof NumberFactory) {
			numFac = (NumberFactory) component;
		}
		else if( component instanceof VariableFactory) {
			varFac = (VariableFactory) component;
		}
		else if( component instanceof NodeFactory) {
			nodeFac = (NodeFactory) component;
		}
		else if( component instanceof VariableTable) {
			varTab = (VariableTable) component;
		}
		else if( component instanceof FunctionTable) {
			funTab = (FunctionTable) component;
		}
		else if( component instanceof OperatorTableI) {
			opTab = (OperatorTableI) component;
		}
		else if( component instanceof Parser) {
			parser = (Parser)component;
		}
		else if( component instanceof Evaluator) {
			evaluator = (Evaluator)component;
		}
		else if( component instanceof PrintVisitor) {
			pv = (PrintVisitor)component;
		}
		else if( component instanceof ComponentSubset) {
			// A subset is unpacked recursively, so nested subsets fill their individual slots.
			ComponentSubset cs = (ComponentSubset) component;
			for(JepComponent c: cs.getParts()) {
				setComponentInternal(c);
			}
		}
		else  if(component!=null) {
			// A null component is ignored. Adding the same kind of additional component twice
			// keeps both, which later makes getAdditionalComponent throw.
			additionalComponents.add(component);
		}
	}

	/** Reinitializes the current collection of components.
	 * The individual components are not tested to determine if they require
	 * reinitialization.
	 */
	public void reinitializeComponents() {
		// Components are initialised in a fixed order. NodeFactory.init reads the evaluator and
		// variable table from this instance, so those references must already be set. The function
		// table follows the parser, because a macro function parses its body in init.
		numFac.init(this);
		nodeFac.init(this);
		varFac.init(this);
		varTab.init(this);
		opTab.init(this);
		parser.init(this);
		funTab.init(this);
		evaluator.init(this);
		pv.init(this);
		for(JepComponent c: additionalComponents) {
			c.init(this);
		}
	}

	/** The readObject method is separately defined to allow
	 * for children with transient elements. The default method
	 * is called before calling reinitializeComponents.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// The table's factory link is restored before reinitialising, since the components are
		// rebuilt from the deserialised fields.
		varTab.setVariableFactory(varFac);
		reinitializeComponents();
	}

	
	/** Gives access to the number factory.
	 */
	public NumberFactory getNumberFactory() {
		return numFac;
	}
	
	/** Gives access to the node factory.
	 */
	public NodeFactory getNodeFactory() {
		return nodeFac;
	}
	
	
	/** Gives access to the variable factory.
	 */
	public VariableFactory getVariableFactory() {
		return varFac;
	}

	/** Allows access to the current function table.
	 * @return The current function table.
	 */
	public FunctionTable getFunctionTable() {
		return funTab;
	}

	/** Gives access to the operator table.
	 * @return the OperatorTable defining all the operators and their properties
	 */
	public OperatorTableI getOperatorTable() {
		return opTab;
	}


	/** Gives access to the operator table as an OperatorTable2.
	 * @return the OperatorTable2 defining all the operators and their properties
	 */
	public OperatorTable2 getOperatorTable2() {
		// This throws ClassCastException if the operator table is not an OperatorTable2.
		return (OperatorTable2)opTab;
	}

	/** Allows access to the current variable table.
	 * @return The current variable table.
	 */
	public VariableTable getVariableTable() {
		return varTab;
	}

	
	/** Access to the parser instance.
	 * @return the parser
	 */
	public Parser getParser() {
		return parser;
	}
	
	/** Access to the evaluator instance.
	 * @return the evaluator
	 */
	public Evaluator getEvaluator() {
		return evaluator;
	}

	/** Access to the PrintVisitor instance.
	 * @return the PrintVisitor
	 */
	public PrintVisitor getPrintVisitor() {
		return pv;
	}
	
	/** 
	 * Access to the additional components.
	 * @return the list of additional components
	 */
	public List<JepComponent> getAdditionalComponents() {
		return additionalComponents;
	}
	
	/** Access to the additional components.
	 * @param clazz the class to retrieve
	 * @return the additional component or null if not present
	 * @throws IllegalStateException if multiple components of the class are returned
	 */
	@SuppressWarnings("unchecked")
	public<T> T getAdditionalComponent(Class<T> clazz) {
		JepComponent found = null;
		for(JepComponent c: additionalComponents) {
			if(clazz.isInstance(c)) {
				// Subclasses match too, so two components related by inheritance count as
				// duplicates here.
				if(found != null) throw new IllegalStateException("Multiple components of class "+clazz.getName()+" found");
				// no need to check if castable as isInstance above
				found = c;
			}
		}
		// Returns null when no additional component matches.
		return (T) found;
	}
	
	/** Access to the additional components.
	 * This method uses {@link Class#equals equals} to match the component type
	 * which is preferred to using {@link #getAdditionalComponent(Class)} in 
	 * some circumstances.
	 * @param clazz the class to retrieve
	 * @return the additional component or null if not present
	 * @throws IllegalStateException if multiple components of the class are returned
	 */
	@SuppressWarnings("unchecked")
	public<T> T getAdditionalComponentExact(Class<T> clazz) {
		JepComponent found = null;
		for(JepComponent c: additionalComponents) {
			// Only the exact runtime class matches, so subclasses are ignored. This avoids the
			// duplicate error that getAdditionalComponent can raise.
			if(clazz.equals(c.getClass())) {
				if(found != null) throw new IllegalStateException("Multiple components of class "+clazz.getName()+" found");
				// no need to check if castable as the class matches exactly
				found = c;
			}
		}
		return (T) found;
	}

	/**
	 * The method addVariable adds a (new) variable to the symbol table with no
	 * value.
	 *
	 * @param name the name of the variable
	 */
	public Variable addVariable(String name) {
		return varTab.addVariable(name);
	}

	/**
	 * The method addVariable adds a new variable to the symbol table with a
	 * given value.
	 *
	 * @param name the name of the variable
	 * @param value the value of the variable
	 * @return the new variable
	 * @throws JepException if there is a problem with the name or value
	 */
	public Variable addVariable(String name, Object value) throws JepException {
		return varTab.addVariable(name,value);
	}
	
	
	/**
	 * Same as addVariable with a value, but any JepException is swallowed and null is returned.
	 */
	public Variable setVariable(String name, Object value) {
		try {
			return addVariable(name, value);
		} catch (JepException e) {
			return null;
		}
	}
	
	/** Convenience method to add a real variable.
	 * @param name the name of the variable
	 * @param value the value
	 * @return the new variable
	 * @throws JepException if there is a problem with the name or value
	 */
	public Variable addVariable(String name,double value) throws JepException{
		// The value is boxed to Double, so it is stored as a Double and not through the number
		// factory.
		return addVariable(name, Double.valueOf(value));
	}

	/** Convenience method to add a complex variable.
	 * @param name the name of the variable
	 * @param re the real part
	 * @param im the imaginary part
	 * @return the new variable
	 * @throws JepException if there is a problem with the name or value
	 */
	public Variable addVariable(String name,double re,double im) throws JepException {
		// The value is stored as a Complex directly, bypassing the number factory.
		return varTab.addVariable(name,new Complex(re,im));
	}

	
	/** Add a new constant.
	 * 
	 * Allows the dynamic addition of a constant symbol to the variable table.
	 * 
	 * @param name the name of the constant
	 * @param value the value of the constant
	 * @return the variable added to the variable table
	 * @throws JepException if the constant could not be added
	 */
	public Variable addConstant(String name, Object value) throws JepException {
		return varTab.addConstant(name,value);
	}

	/** Try to add a new constant.
	 * Similar to {@link #addConstant} except rather than throwing an exception
	 * if the variable already exists false is returned if the new value does not match
	 * the old value.
	 * @param name the name of the constant
	 * @param value the value of the constant
	 * @return true if successful
	 */
	public boolean tryAddConstant(String name, Object value) {
		// An existing entry of either kind, variable or constant, counts as a match when its value
		// equals the new one. A null value throws NullPointerException here.
		Variable v = varTab.getVariable(name);
		if( v!=null ) {
			// variable already defined
			return value.equals(v.getValue());
		}
		else {
			try {
				varTab.addConstant(name,value);
				return true;
			} catch (JepException e) {
				return false;
			}
		}
	}


	/** Add the constants pi and e.
	 * @return true on success
	 */
	public boolean addStandardConstants() {
		try {
			// Values come from the number factory, so their type follows the configured numbers.
			// If adding e fails after pi was added, pi stays and false is returned.
			varTab.addConstant("pi", numFac.createNumber(Math.PI));
			varTab.addConstant("e", numFac.createNumber(Math.E));
			return true;
		} catch (JepException e) {
			return false;
		}
	}

	/**
	 * Returns the given variable from the symbol table.
	 *
	 * @param name the name of the variable
	 * @return the variable object
	 */
	public Variable getVariable(String name) {
		return varTab.getVariable(name);
	}

	/**
	 * Returns the value of a given variable from the symbol table.
	 *
	 * @param name the name of the variable
	 * @return the value
	 */
	public Object getVariableValue(String name) {
		Variable v = varTab.getVariable(name);
		return v!=null?v.getValue():null;
	}
	
	/**
	 * Returns false when the variable does not exist. Otherwise it returns the result of the
	 * variable's own setValue.
	 */
	public boolean setVariableValue(String name, Object value) {
		Variable v = varTab.getVariable(name);
		if(v==null) 
			return false;
		else
			return v.setValue(value);
	}
	
	
	/** Sets the allow assignment flag. */
	public void setAllowAssignment(boolean allowAssignment) {
		this.allowAssignment = allowAssignment;
		// The flag on the assign operator is set when assignment is disallowed. Components are
		// reinitialised so they see the changed operator.
		opTab.getAssign().setFlag(Operator.NOT_IN_PARSER, !allowAssignment);
		reinitializeComponents();
	}
	
	/** Access to the allow assignment flag. */
	public boolean getAllowAssignment() {
		return allowAssignment;
	}

	/**
	 * The method setAllowUndeclared sets if undeclared variables are allowed in
	 * expressions. If this flag is set then expressions such as "sin(x)" will
	 * cause "x" to be set as a variable. ie it calls addVariable("x"). If it is
	 * not set an error is generated on parsing such expressions. The default is
	 * to allow undeclared variables.
	 *
	 * @param allow <code>true</code> to allow undeclared variables
	 * @see #getAllowUndeclared
	 * @see #addVariable
	 */
	public void setAllowUndeclared(boolean allow) {
		// This is read by NodeFactory when it builds variable nodes, so it affects only later
		// parses.
		allowUndeclared = allow;
	}

	/**
	 * The method getAllowUndeclared determines if undeclared variables are
	 * allowed in expressions.
	 *
	 * @return <code>true</code> if undeclared variables are allowed
	 * @see #setAllowUndeclared
	 * @see #addVariable
	 */
	public boolean getAllowUndeclared() {
		return (allowUndeclared);
	}

	/**
	 * The method setImplicitMul determines if implicit multiplication is allowed.
	 * If this flag is set then expressions such as "xy" will cause "x" and "y" to
	 * be multiplied together. If it is not set an error is generated on parsing
	 * an expression such as "xy". The default is to allow implicit
	 * multiplication.
	 *
	 * @param allow true to allow implicit multiplication
	 */
	public void setImplicitMul(boolean allow) {
		// Only the flag is stored, with no reinitialisation. Components that copied it in init
		// keep the old value until they are reinitialised.
		implicitMul = allow;
	}

	/**Get the default value used to set newly created variables. 
	 * @return the default value
	 */
	public Object getDefaultValue() {
		return varFac.getDefaultValue();
	}

	/**Set the default value used to set newly created variables. 
	 * @param value the default value
	 */
	public void setDefaultValue(Object value) {
		varFac.setDefaultValue(value);
	}

	/**
	 * The method getImplicitMul determines if implicit multiplication is
	 * allowed.
	 *
	 * @return true if implicit multiplication is enabled.
	 * @see #setImplicitMul
	 */
	public boolean getImplicitMul() {
		return implicitMul;
	}

	/**
	 * The method addFunction adds a function to the current function table
	 *
	 * @param name the string literal that invokes this function. For example for
	 *        the log function this will be "log".
	 * @param pfmc the PostfixMathCommand object that evaluates this function.
	 * @see FunctionTable#addFunction
	 */
	public PostfixMathCommandI addFunction(String name, PostfixMathCommandI pfmc) {
		return funTab.addFunction(name, pfmc);
	}

	/** Returns the root node of the last parsed expression.
	 * @return the last root node
	 */
	public Node getLastRootNode() {
		return lastRootNode;
	}
	
	/**
	 * Parses the expression read from the reader.
	 *
	 * @param input the reader supplying the expression
	 * @return the root node of the parse tree
	 * @exception ParseException compilation or parsing exception thrown.
	 */
	public Node parse(Reader input) throws ParseException {
		// The post-increment allows calls while the count is 50 or less, so the 52nd call on one
		// instance throws.
		if(pcount++>50) throw new ParseException("Trial version limitation: Number of parse calls exceeded");
		// lastRootNode is replaced even if evaluation of an earlier tree is still wanted, so
		// callers must hold their own reference.
		lastRootNode = parser.parse(input);
		return lastRootNode;
	}
	
	/**
	 * Parses the string.
	 *
	 * @param input the string to be parsed
	 * @return the root node of the parse tree
	 * @exception ParseException compilation or parsing exception thrown.
	 */
	public Node parse(String input) throws ParseException {
		// A null string is rejected with a ParseException instead of a NullPointerException from
		// StringReader.
		if(input==null) throw new ParseException(JepMessages.getString("Jep.NullString"));
		return parse(new StringReader(input));
	}

	/** Initialise multi parsing of expressions in a string.
	 *
	 * @param input String to be parsed
	 */
	public void initMultiParse(String input) {
		parser.restart(new StringReader(input));
	}

	/**
	 * Initialise multi parsing.
	 *
	 * @param input a reader
	 */
	public void initMultiParse(Reader input) {
		parser.restart(input);
	}

	/**
	 * Parses the next expression.
	 * @exception ParseException parsing exception throw.
	 * @return null if no more expressions
	 */
	public Node continueParsing() throws ParseException {
		// This shares the same call counter as parse.
		if(pcount++>50) throw new ParseException("Trial version limitation: Number of parse calls exceeded");
		Node node = parser.continueParse();
		// At end of input, null is returned and the previous root node is kept.
		if (node != null) lastRootNode = node;
		return node;
	}

	
	/**
	 * Evaluates the current expression expecting a double as a result.
	 * <p>This method is used in preference to {@link #evaluate()} when
	 * the result is expected to be a double.
	 *
	 * @return the result of the evaluating the formula
	 * @exception EvaluationException exception if there is a problem with the parsing.
	 * @see #evaluate
	 */
	public double evaluateD() throws EvaluationException {
		// Returns 0.0 if nothing has been parsed, because the null result from evaluate falls into
		// the error branch. Booleans map to 1 or 0.
		Object result = evaluate(lastRootNode);

		if (result instanceof Number)
			return ((Number) result).doubleValue();
		else if(result instanceof Boolean)
		    return ((Boolean)result)?1:0;
		else
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("Jep.ResultCouldNotBeConvertedToDoubleType"), String.valueOf(result)));
	}
	
	/**
	 * Evaluates the current expression and returns the result as an Object.
	 * <p>This method is used in preference to {@link #evaluateD} when
	 * the result is not expected to be double.
	 *
	 * @return the result of the evaluating the formula
	 * @exception EvaluationException possible exception throw by
	 *            PostfixMathCommand.
	 * @see #evaluateD
	 */
	public Object evaluate() throws EvaluationException {
		return evaluate(lastRootNode);
	}

	/**Evaluate the result of nodes returned by parsing 
	 * repeatedly using the {@link #continueParsing()} method. 
	 * @param node the root node to be evaluated
	 * @return the value of the result of the evaluation, or null if node is null.
	 * @throws EvaluationException exceptions thrown by the evaluation.
	 */
	public Object evaluate(Node node) throws EvaluationException {
		// A null node gives null rather than an exception.
		if(node != null)
			return evaluator.evaluate(node);
		else
			return null;
	}
	
	/** Prints the given node.
	 * @param node the node to print
	 * @param out the stream to print to
	 */
	public void print(Node node, PrintStream out) {
		pv.print(node, out);
	}
	
	/** Prints the given node.
	 * @param node the node to print
	 */
	public void print(Node node) {
		pv.print(node);
	}

	/** Prints the last root node.
	 */
	public void print() {
		pv.print(lastRootNode);
	}

	
	/** Prints the given node followed by a new line.
	 * @param node the node to print
	 * @param out the stream to print to
	 */
	public void println(Node node,PrintStream out) {
		pv.println(node, out);
	}

	/** Prints the given node followed by a new line.
	 * @param node the node to print
	 */
	public void println(Node node) {
		pv.println(node);
	}

	/** Prints the last root node followed by a new line.
	 */
	public void println() {
		pv.println(lastRootNode);
	}


	/**
	 * This method converts the given node to a string using the
	 * {@link PrintVisitor}.
	 */
	public String toString(Node node) {
		return pv.toString(node);
	}
	
	/**
	 * This method converts the last root node to a string using the
	 * {@link PrintVisitor}.
	 */
	public String rootNodeToString() {
		return pv.toString(lastRootNode);
	}
	
}
