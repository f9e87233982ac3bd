package com.brarovel.jep.walkers;

import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calculates information about a expression parse tree.
 * Can collect data from multiple expression trees.
 */
public class TreeAnalyzer extends PostfixTreeWalker {

	/**
	 * Variables are keyed by name through VariableComparator, so two Variable objects with the
	 * same name share one count, and iteration is in name order.
	 */
	final Map<Variable,Integer> variables = new TreeMap<Variable,Integer>(new VariableComparator());
	final Map<String,Integer> functions = new TreeMap<String,Integer>();	
	/**
	 * Operators and constants are hashed, so toString lists them in no fixed order; constants that
	 * are equal by equals() share one count.
	 */
	final Map<Operator,Integer> operators = new HashMap<Operator,Integer>();
	final Map<Object,Integer> constants = new HashMap<Object,Integer>();
	/**
	 * Totals count every occurrence, while each map's size gives the number of distinct entries; a
	 * tree for x+x has numVars 2 and one variables entry.
	 */
	int maxDepth=0;
	int  numNodes=0;
	int numFuns=0;
	int numOps=0;
	int numVars=0;
	int numConst=0;
	
	/**
	 * Constructor.
	 * 
	 * @param n the top node for which to calculate info
	 * @throws JepException on walk errors
	 */
	public TreeAnalyzer(Node n) throws JepException {
		// Counts add up across calls, so a second analyze adds to the first tree's totals rather
		// than replacing them.
		walk(n);
	}
	
	/**
	 * Constructor. Does not perform parse.
	 * use {@link #analyze(Node)}
	 */
	public TreeAnalyzer()
	{}
	
	/**
	 * Analyzes the supplied tree
	 * @param n the top node of the tree
	 * @throws JepException on walk errors
	 */
	public void analyze(Node n) throws JepException
	{
		walk(n);
	}
	
	@Override
	public String toString() {
		// The heading comes first, then one section per node kind, each with its total followed by
		// comma-separated name=count pairs.
		StringBuilder sb = new StringBuilder(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.NodesDepth"), numNodes, maxDepth)); //$NON-NLS-1$
		sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.Variables"), numVars)); //$NON-NLS-1$
		int i=0;
		for(Map.Entry<Variable, Integer> me  : variables.entrySet())
		{
			// The comma goes before every pair except the first, so no separator trails the list.
			if(i++>0)  sb.append(JepMessages.getString("walkers.TreeAnalyzer.Comma")); //$NON-NLS-1$
			sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.NameNumber"), me.getKey().getName(),me.getValue())); //$NON-NLS-1$
		}

		sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.Functions"), numFuns)); //$NON-NLS-1$
		i=0;
		for( Map.Entry<String, Integer> me : functions.entrySet())
		{
			if(i++>0)  sb.append(JepMessages.getString("walkers.TreeAnalyzer.Comma")); //$NON-NLS-1$
			sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.NameNumber"), me.getKey(),me.getValue()));			 //$NON-NLS-1$
		}
		
		i=0;
		sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.Operators"), numOps));		 //$NON-NLS-1$
		for( Map.Entry<Operator, Integer> me : operators.entrySet())
		{
			if(i++>0)  sb.append(JepMessages.getString("walkers.TreeAnalyzer.Comma")); //$NON-NLS-1$
			sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.NameNumber"), me.getKey().getName(),me.getValue())); //$NON-NLS-1$
		}

		i=0;
		sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.Constants"), numConst));		 //$NON-NLS-1$
		for( Map.Entry<Object, Integer> me : constants.entrySet())
		{
			if(i++>0)  sb.append(JepMessages.getString("walkers.TreeAnalyzer.Comma")); //$NON-NLS-1$
			sb.append(MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.NameNumber"), me.getKey(),me.getValue())); //$NON-NLS-1$
		}
		
		return sb.toString();
	}
	
	/**
	 * One-line form giving both distinct and total counts for each node kind, without the per-name
	 * breakdown.
	 */
	public String summary()
	{
		return MessageFormat.format(JepMessages.getString("walkers.TreeAnalyzer.SummaryString"),
				numNodes, maxDepth, variables.size(), numVars,
				functions.size(), numFuns, operators.size(), numOps,
				constants.size(), numConst);
	}

	@Override
	protected void visit(ASTFunNode node, int numChildren, int depth) {
		numNodes++;
		numFuns++;
		// Each visit raises maxDepth to this node's depth, so it ends as the deepest depth seen in
		// any walked tree.
		maxDepth= Math.max(depth, maxDepth);
		Integer ii = functions.get(node.getName());
		// A missing key means the first occurrence, so the count starts at 1 instead of
		// incrementing null.
		ii = ii==null ? 1 : ii+1;
		functions.put(node.getName(), ii);
	}

	@Override
	protected void visit(ASTOpNode node, int numChildren, int depth) {
		numNodes++;
		numOps++;
		maxDepth= Math.max(depth, maxDepth);
		Integer ii = operators.get(node.getOperator());
		ii = ii==null ? 1 : ii+1;
		operators.put(node.getOperator(), ii);
	}

	@Override
	protected void visit(ASTVarNode node, int numChildren, int depth) {
		numNodes++;
		numVars++;
		maxDepth= Math.max(depth, maxDepth);
		Integer ii = variables.get(node.getVar());
		ii = ii==null ? 1 : ii+1;
		variables.put(node.getVar(), ii);
	}

	@Override
	protected void visit(ASTConstant node, int numChildren, int depth) {
		numNodes++;
		numConst++;
		maxDepth= Math.max(depth, maxDepth);
		Integer ii = constants.get(node.getValue());
		ii = ii==null ? 1 : ii+1;
		constants.put(node.getValue(), ii);
	}

	
	/**
	 * Gets the maximum depth.
	 * @return Returns the maxDepth.
	 */
	public int getMaxDepth() {
		return maxDepth;
	}

	/**
	 * Gets the number of constants.
	 * @return Returns the numConst.
	 */
	public int getNumConst() {
		return numConst;
	}

	/**
	 * Gets the number of functions
	 * Does not include operators.
	 * @return Returns the numFuns.
	 */
	public int getNumFunctions() {
		return numFuns;
	}

	/**
	 * Gets the number of nodes.
	 * @return Returns the numNodes.
	 */
	public int getNumNodes() {
		return numNodes;
	}

	/**
	 * Gets the number of operators
	 * Does not include functions
	 * @return Returns the numOps.
	 */
	public int getNumOperators() {
		return numOps;
	}

	/**
	 * Gets the number of variables.
	 * Includes repeats
	 * @return Returns the numVars.
	 */
	public int getNumVariables() {
		return numVars;
	}
	
	/**
	 * No of unique variables
	 * @return the variables.size()
	 */
	public int getNumUniqueVariables() {
		return variables.size();
	}
	
	/**
	 * 
	 * @return the operators
	 */
	public Map<Operator, Integer> getOperators() {
		return operators;
	}


	/**
	 * @return the variables
	 */
	public Map<Variable, Integer> getVariables() {
		// This is the live map, so callers that change it change this analyzer's counts.
		return variables;
	}

	/**
	 * @return the sorted names of the variables
	 */
	public String[] getVariableNames() {
		String[] vn= new String[variables.size()];
		int i=0;
		for(Variable v : variables.keySet())
		{
			vn[i++] = v.getName();
		}
		// The names already come out in order from the name-sorted map; sorting again keeps the
		// result ordered even if that map's ordering changes.
		Arrays.sort(vn);
		return vn;
	}


	/**
	 * @return the functions
	 */
	public Map<String, Integer> getFunctions() {
		return functions;
	}

	/**
	 * @return the constants
	 */
	public Map<Object, Integer> getConstants() {
		return constants;
	}


	/**
	 * Merge another analyzers data.
	 * Does not automatically reset the analyzer.
	 * @param ta the other analyser
	 */
	public void merge(TreeAnalyzer ta)
	{
		// Counts from the other analyzer are added per key; keys it alone holds are inserted with
		// its count.
		for(Map.Entry<Variable, Integer> me : ta.variables.entrySet() )
		{
			Variable key = me.getKey();
			Integer count = variables.get(key);
			int total = (count==null?0:count) + me.getValue();
			variables.put(key, total);
		}
		for(Map.Entry<String, Integer> me : ta.functions.entrySet() )
		{
			String key = me.getKey();
			Integer count = functions.get(key);
			int total = (count==null?0:count) + me.getValue();
			functions.put(key, total);
		}
		for(Map.Entry<Operator, Integer> me : ta.operators.entrySet() )
		{
			Operator key = me.getKey();
			Integer count = operators.get(key);
			int total = (count==null?0:count) + me.getValue();
			operators.put(key, total);
		}
		for(Map.Entry<Object, Integer> me : ta.constants.entrySet() )
		{
			Object key = me.getKey();
			Integer count = constants.get(key);
			int total = (count==null?0:count) + me.getValue();
			constants.put(key, total);
		}
		
		// Depth is a maximum rather than a sum, because merging trees side by side does not make
		// any one tree deeper.
		maxDepth = Math.max(ta.maxDepth,maxDepth);
		numConst += ta.numConst;
		numFuns += ta.numFuns;
		numNodes += ta.numNodes;
		numOps += ta.numOps;
		numVars += ta.numVars;
	}
	
	/**
	 * Serializable lets a map built with this comparator be serialized.
	 */
	static class VariableComparator implements Comparator<Variable>, Serializable {
		private static final long serialVersionUID = 330L;

		@Override
		public int compare(Variable v1, Variable v2) {
			// Ordering and equality rely only on getName(), so a variable with a null name would
			// fail here.
			return v1.getName().compareTo(v2.getName());
		}
	} 
	
}
