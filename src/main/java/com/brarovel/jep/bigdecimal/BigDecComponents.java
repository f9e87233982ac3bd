package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.ComponentSet;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.parser.StandardParser;
import com.brarovel.jep.standard.FastEvaluator;
import com.brarovel.jep.standard.StandardEvaluator;

import java.math.MathContext;
import java.math.RoundingMode;

/**
 * A complete set of classes for using BigDecimal
 */
public class BigDecComponents extends ComponentSet implements FixedPrecisionFunctionI {

	protected MathContext mc;
	/**
	 * A negative scale means no fixed number of decimal places is used.
	 */
	protected int scale = -1;
	protected boolean allowStrings = false;
	
	public BigDecComponents() {
		// MathContext.UNLIMITED gives exact arithmetic, so a result that cannot be exact, such as
		// 1/3, raises an ArithmeticException.
		this(MathContext.UNLIMITED);
	}

	/**
	 * Construct with the default components and a MathContext.
	 * A new evaluator and parser is created.
	 * 
	 * @param mc default MathContext
	 */
	public BigDecComponents(MathContext mc) {
		this.mc = mc;
		numFac = new BigDecNumberFactory(mc);
		varFac = new VariableFactory();
		nodeFac = new NodeFactory();
		funTab = new BigDecFunctionTable(mc);
		varTab = new VariableTable();
		opTab = new BigDecOperatorTable(mc);
		// create a new parser and evaluator
		parser = new StandardParser();
		evaluator = new FastEvaluator();
		pv = new PrintVisitor();
	}

	/**
	 * Construct with the default components and a scale.
	 * A new evaluator and parser is created.
	 * 
	 * @param scale default number of decimal places to round to
	 */
	public BigDecComponents(int scale) {
		// Precision 0 means unlimited digits; rounding is controlled by the scale instead.
		mc = new MathContext(0,RoundingMode.HALF_EVEN);
		this.scale = scale;
		numFac = new BigDecNumberFactory(mc,scale);
		varFac = new VariableFactory();
		nodeFac = new NodeFactory();
		funTab = new BigDecFunctionTable(mc,scale);
		varTab = new VariableTable();
		opTab = new BigDecOperatorTable(mc,scale);
		// create a new parser and evaluator
		parser = new StandardParser();
		// This constructor and the one below use FastEvaluator; only the constructor taking a
		// MathContext and allowStrings uses StandardEvaluator.
		evaluator = new FastEvaluator();
		pv = new PrintVisitor();
	}
	
	/**
	 * Construct with the default components, a MathContext and a scale.
	 * A new evaluator and parser is created.
	 * 
	 * @param mc default math context
	 * @param scale default number of decimal places to round to
	 * @param allowStrings enables string based functions
	 */
	public BigDecComponents(MathContext mc, int scale, boolean allowStrings) {
		this.mc = mc;
		this.scale = scale;
		this.allowStrings = allowStrings;
		
		numFac = new BigDecNumberFactory(mc,scale);
		varFac = new VariableFactory();
		nodeFac = new NodeFactory();
		funTab = new BigDecFunctionTable(mc,scale);
		varTab = new VariableTable();
		opTab = new BigDecOperatorTable(mc,scale,allowStrings);
		// create a new parser and evaluator
		parser = new StandardParser();
		evaluator = new FastEvaluator();
		pv = new PrintVisitor();
	}
	
	/**
	 * Construct with the default components and a MathContext.
	 * A new evaluator and parser is created.
	 * 
	 * @param mc default math context
	 * @param allowStrings enables string based functions
	 */
	public BigDecComponents(MathContext mc, boolean allowStrings) {
		this.mc = mc;
		this.allowStrings = allowStrings;
		numFac = new BigDecNumberFactory(mc);
		varFac = new VariableFactory();
		nodeFac = new NodeFactory();
		funTab = new BigDecFunctionTable(mc);
		varTab = new VariableTable();
		opTab = new BigDecOperatorTable(mc,allowStrings);
		// create a new parser and evaluator
		parser = new StandardParser();
		evaluator = new StandardEvaluator();
		pv = new PrintVisitor();
	}

	public MathContext getMathContext() {
		return mc;
	}
	
	public void setMathContext(MathContext mc) {
		// The casts assume the factories and tables are still the BigDec types set up by a
		// constructor; if one has been replaced with another type, a ClassCastException follows.
		this.mc = mc;
		((BigDecNumberFactory)numFac).setMathContext(mc);
		((BigDecFunctionTable)funTab).setMathContext(mc);
		((BigDecOperatorTable)opTab).setMathContext(mc);
	}
	
	/**
	 * Set whether unary and binary operators on Strings are present.
	 
	 * @param b true to allow string operations
	 */
	public void setAllowStrings(boolean b) {
		allowStrings = b;
		((BigDecOperatorTable)opTab).setAllowStrings(b);
	}

	/**
	 * @return true if string operations allowed
	 */
	public boolean getAllowStrings() {
		return allowStrings;
	}
	
	@Override
	public void setDecimalPlaces(int dp) {
		// All three components are updated together so that parsing, functions and operators round
		// to the same number of places.
		scale = dp;
		((BigDecNumberFactory)numFac).setDecimalPlaces(dp);
		((BigDecFunctionTable)funTab).setDecimalPlaces(dp);
		((BigDecOperatorTable)opTab).setDecimalPlaces(dp);
	}

	@Override
	public int getDecimalPlaces() {
		return scale;
	}
	
}
