package com.brarovel.jep.misc;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.FastEvaluator;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 *
 * An {@link FastEvaluator} subclass which keeps a count of the number of functions,
 * operators, variables and constants called.
 * 
 * <p> The call table can be printed out as a formatted table using {@link #justifiedCallTable()}
 * or as a call tree using {@link #justifiedCallTree()}.  If the tab character is not
 * interpreted correctly by the output device then the following methods can be used:
 * <pre>
 * MonitoringEvaluator me = new MonitoringEvaluator(MonitoringEvaluator.Type.MEASURE_TIME);
 *     .... evaluation ....
 * java.io.PrintStream ps = new java.io.PrintStream(System.out,true,"utf-8");
 * ps.println(me.getCallTable()) 
 * </pre>
 *  
 */
public class MonitoringEvaluator extends FastEvaluator {
	private static final long serialVersionUID = 410L;
	/**
	 * interface for a call that returns or throws an exception.
 	 */
	public interface GetWithException<T> {
		public T get() throws EvaluationException;
	}

	/**
	 * Whether the time taken is measured.
	 */
	public enum Type {
		MEASURE_TIME,
		DO_NOT_MEASURE_TIME;
	}

	final boolean measureTime;

	/**
	 * counts the number of times a function has been called
	 */
	Map<String, CountAndTime> functionCallCount = new TreeMap<String, CountAndTime>();

	/**
	 * counts the number of times an operators been called
	 */
	Map<String, CountAndTime> operatorCallCount = new TreeMap<String, CountAndTime>();

	/**
	 * counts the number of times a variable has been called
	 */
	Map<String, CountAndTime> variableCallCount = new TreeMap<String, CountAndTime>();

	/**
	 * counts the number of times a constant has been called
	 */
	Map<String, CountAndTime> constantCallCount = new TreeMap<String, CountAndTime>();

	/**
	 * counts the number of times a node called
	 */
	Map<Node, CountAndTime> nodeCallCount = new LinkedHashMap<Node, CountAndTime>();

	int depth=0;
	int maxDepth=0;
	
	Deque<Long> stack = new ArrayDeque<>();
	
	Jep jep;
	
	public String formatTabbedTable(String s) {
		String[] lines = s.split("\n");
		// Handles at most 10 tab-separated columns; more would throw
		// ArrayIndexOutOfBoundsException.
		int[] len = new int[10];
		for(String line:lines) {
			String[] cols = line.split("\t");
			int n = cols.length;
			// Lines without tabs, such as headers, are copied unchanged and take no part in the
			// width calculation.
			if(n==1) continue;
			for(int i=0;i<n;i++)
				if(cols[i].length()>len[i])
					len[i]=Math.min(MaxColumnWidth, cols[i].length());
		}
		StringBuilder sb = new StringBuilder();
		for(String line:lines) {
			String[] cols = line.split("\t");
			int n = cols.length;
			if(n==1) {
				sb.append(line);
				sb.append('\n');
				continue;
			}
			{
				int l = len[0]+2;
				String str = cols[0];
				if(str.length()>MaxColumnWidth)
					str= str.substring(0,MaxColumnWidth-4)+" ...";
				// The first column is left-justified and the rest are right-justified, each padded
				// by two extra spaces.
				sb.append(String.format("%-"+l+"s",str));
			}
			for(int i=1;i<n;i++) {
				int l = len[i]+2;
				String str = cols[i];
				if(str.length()>MaxColumnWidth)
					str= str.substring(0,MaxColumnWidth-4)+" ...";
				sb.append(String.format("%"+l+"s",str));
			}
			sb.append('\n');
		}
		return sb.toString();
	}
	
	/**
	 * Read from the message resources at class load; a non-numeric value fails class
	 * initialisation.
	 */
	static final int MaxColumnWidth = 
			Integer.parseInt(JepMessages.getString("misc.MonitoringEvaluator.MaxWidth"));
	
	/**
	 * Construct an evaluator with or withot time monitoring.
	 * @param measureTime set to MEASURE_TIME to monitor the time taken
	 */
	public MonitoringEvaluator(Type measureTime) {
		this.measureTime=measureTime == Type.MEASURE_TIME;
		// The base slot that measure needs as the parent entry for outer-level calls, as in clear.
		stack.push(0L);
	}

	@Override
	public Object evaluate(Node node) throws EvaluationException {
		// Pushes a base slot so that top-level measure calls have a parent entry to add their time
		// to.
		stack.push(0L);
		Object res = super.evaluate(node);
		try {
		// ArrayDeque.pop throws NoSuchElementException, not EmptyStackException, on an empty
		// deque.
		stack.pop();
		} catch(EmptyStackException ese) {
			throw new EvaluationException(JepMessages.format("functions.StackError",node.toString()));
		}
		return res;
	}

    public void init(Jep j) {
    	super.init(j);
    	jep = j;
    }
	
	/** @return 'this' instance.
	 */
	public JepComponent getLightWeightInstance() {
		// The same instance is shared, so counts from all users accumulate in one set of maps.
		return this;
	}

	/** @return the functionCallCounts */
	public Map<String, CountAndTime> getFunctionCallCounts() {
		return functionCallCount;
	}

	/** @return the operatorCallCounts */
	public Map<String, CountAndTime> getOperatorCallCounts() {
		return operatorCallCount;
	}

	/** @return the variableCallCounts */
	public Map<String, CountAndTime> getVariableCallCounts() {
		return variableCallCount;
	}

	/** @return the constantCallCounts */
	public Map<String, CountAndTime> getConstantCallCounts() {
		return constantCallCount;
	}

	/** @return the nodeCallCounts */
	public Map<Node, CountAndTime> getNodeCallCounts() {
		return nodeCallCount;
	}

	public void clear() {
		functionCallCount.clear();
		operatorCallCount.clear();
		variableCallCount.clear();
		constantCallCount.clear();
		nodeCallCount.clear();
		depth=0;
		maxDepth=0;
		stack.clear();
		// Restores the base slot that measure needs as the parent entry for outer-level calls.
		stack.push(0L);
	}

	/**
	 * This method returns a plain text formatted String 
	 * giving a table of call counts and times. 
	 * <pre>
	 * Function/Operator/Varables           Calls cumulative  instance   average
	 * ------------------------------------------------------------------------
	 * Function CallCount              : MyStaticFun   count=19 time=     95   instance=     33   average=2
	 * Function CallCount              : MyFun         count=12 time=    208   instance=     97   average=8
	 * Operator                        : *             count=1  time=    434   instance=      0   average=8
	 * Variable                        : a             count=4  time=    140   instance=    140   average=35
	 * Variable                        : b             count=3  time=    112   instance=    112   average=37
	 * Total functions calls           : 31             time=    303  instance=    130   average=9 uniquefunctions=2
	 * Total calls                     : 38            instancetime=    786 uniquecalls=4
	 * Maximum depth                   : 3
	 * Total instance time             : 0.000786 
	 * </pre>
	 * 
	 * @return the call table as a string
	 */
	public String getCallTable() {
		int nFunCalls = 0;
		int nOpCalls = 0;
		int nVarCalls = 0;
		int nConstCalls = 0;
		long nanoInstanceTotal = 0;

		StringBuilder sb = new StringBuilder();
		
		if(measureTime)
			sb.append(JepMessages.getString("misc.MonitoringEvaluator.headerWithTime"));
		else
			sb.append(JepMessages.getString("misc.MonitoringEvaluator.header"));
		
		long t=0;
		
		// function calls
		for (Map.Entry<String, CountAndTime> es : functionCallCount.entrySet()) {
			CountAndTime cd = es.getValue();
			if(measureTime)
				sb.append(JepMessages.format("misc.MonitoringEvaluator.functionCalledNtimesWithTime", 
						es.getKey(), cd.count(), cd.time()/1000, cd.instance()/1000, safeDiv(cd.instance(),cd.count())));
			else
				sb.append(JepMessages.format("misc.MonitoringEvaluator.functionCalledNtimes",
						es.getKey(), cd.count()));
			nFunCalls += cd.count();
			nanoInstanceTotal += cd.instance();
			t += cd.instance();

		}
		long fun = t;
		
		
		// operator calls
		t=0;
		for (Map.Entry<String, CountAndTime> es : operatorCallCount.entrySet()) {
			CountAndTime cd = es.getValue();
			if(measureTime)
				sb.append(JepMessages.format("misc.MonitoringEvaluator.operatorCalledNtimesWithTime", 
						es.getKey(), cd.count(), cd.time()/1000, cd.instance()/1000, safeDiv(cd.instance(),cd.count())));
			else
				sb.append(JepMessages.format("misc.MonitoringEvaluator.operatorCalledNtimes",
						es.getKey(), cd.count()));
			nOpCalls += cd.count();
			nanoInstanceTotal += cd.instance();
			t += cd.instance();
		}
		long op = t;

		// variable calls
		t=0;
		for (Map.Entry<String, CountAndTime> es : variableCallCount.entrySet()) {
			CountAndTime cd = es.getValue() ;
			if(measureTime)
				sb.append(JepMessages.format("misc.MonitoringEvaluator.variableCalledNtimesWithTime", 
						es.getKey(), cd.count(), cd.time()/1000, cd.instance()/1000, safeDiv(cd.instance(),cd.count())));
			else
				sb.append(JepMessages.format("misc.MonitoringEvaluator.variableCalledNtimes",
						es.getKey(), cd.count()));
			nVarCalls += cd.count();
			nanoInstanceTotal += cd.instance();
			t += cd.instance();
		}
		long var=t;

		// constant calls
		t=0;
		for (Map.Entry<String, CountAndTime> es : constantCallCount.entrySet()) {
			CountAndTime cd = es.getValue();
			if(measureTime)
				sb.append(JepMessages.format("misc.MonitoringEvaluator.constantCalledNtimesWithTime", 
						es.getKey(), cd.count(), cd.time()/1000, cd.instance()/1000, safeDiv(cd.instance(),cd.count())));
			else
				sb.append(JepMessages.format("misc.MonitoringEvaluator.constantCalledNtimes",
						es.getKey(), cd.count()));
			nConstCalls += cd.count();
			nanoInstanceTotal += cd.instance();
			t+= cd.instance();
		}
		long con = t;
		
	
		if(measureTime) {
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalFunctionsCalls", 
					nFunCalls, fun/1000, safeDiv(fun,nFunCalls), functionCallCount.size()));
	
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalOeratorCalls", 
					nOpCalls,op/1000,safeDiv(op,nOpCalls),  operatorCallCount.size()));
			
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalVariableCalls", 
					nVarCalls,var/1000,safeDiv(var,nVarCalls) , variableCallCount.size()));	

			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalConstantCalls", 
					nConstCalls,con/1000,safeDiv(con,nConstCalls) , constantCallCount.size()));
	
			int total = nFunCalls + nOpCalls + nVarCalls + nConstCalls;
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalCalls", 
					total,nanoInstanceTotal/1000, safeDiv(nanoInstanceTotal,total) , nodeCallCount.size()));
		} else {
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalFunctionsCallsNoTime", 
					nFunCalls, functionCallCount.size()));
	
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalOeratorCallsNoTime", 
					nOpCalls,  operatorCallCount.size()));
			
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalVariableCallsNoTime", 
					nVarCalls , variableCallCount.size()));	

			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalConstantCallsNoTime", 
					nConstCalls , constantCallCount.size()));
	
			int total = nFunCalls + nOpCalls + nVarCalls + nConstCalls;
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalCallsNoTime", 
					total, nodeCallCount.size()));
			
		}
		sb.append(JepMessages.format("misc.MonitoringEvaluator.maxDepth",maxDepth));

		if(measureTime) {
			sb.append(JepMessages.format("misc.MonitoringEvaluator.totalInstanceTime",
					nanoInstanceTotal/1000000000.0));
		}
		return sb.toString();
	}

	/**
	 * Returns 0 rather than throwing when there are no calls of a kind.
	 */
	private Object safeDiv(long total, int count) {
		if(count==0) return 0;
		return total/count;
	}

	/**
	 * Returns the result of getCallTable with tabs replaced with equal length columns
	 *
	 * @return  Call table with justified columns
	 */
	public String justifiedCallTable() {
		return formatTabbedTable(getCallTable());
	}
	
	/**
	 * Returns the result of {@link #getCallTree()} with tabs replaced with equal length columns
	 * @return  Call tree with justified columns
	 */
	public String justifiedCallTree() {
		return formatTabbedTable(getCallTree());
	}

	public Object visitConstant(Node node) throws EvaluationException {
		String name = node.getValue().toString();
		// The first update, with all zeros, registers the name and node before evaluation so that
		// the node map keeps parent-before-child insertion order; the counts come from the second
		// update.
		updateCounts(constantCallCount, name, node, new ResDiffInstance(0,0,0,0));
		ResDiffInstance rp = measure(()->super.visitConstant(node),name);
		updateCounts(constantCallCount, name, node, rp);
		return rp.res;
	}

	public Object visitVar(Node node) throws EvaluationException {
		String name = node.getName();
		updateCounts(variableCallCount, name, node, new ResDiffInstance(0,0,0,0));
	   ResDiffInstance rp =  measure(()->super.visitVar(node),name);
	   updateCounts(variableCallCount, name, node, rp);
	   return rp.res;
	}

	protected Object visitFun(Node node) throws EvaluationException {
		String name = node.getName();

		if (node.getOperator() != null)
			updateCounts(operatorCallCount, name, node, new ResDiffInstance(0,0,0,0));
		else
			updateCounts(functionCallCount, name, node,  new ResDiffInstance(0,0,0,0));
		ResDiffInstance rp =  measure(()->super.visitFun(node),name);
		if (node.getOperator() != null)
			updateCounts(operatorCallCount, name, node,  rp);
		else 
			updateCounts(functionCallCount, name, node, rp);
		return rp.res;
	}
	
	/**
	 * Lets external code time an arbitrary computation and record it as a function call under the
	 * given name.
	 */
	public Object measure(String name, Node node,GetWithException<Object> getter) throws EvaluationException {
		updateCounts(functionCallCount, name, node, new ResDiffInstance(0,0,0,0));
		ResDiffInstance rp =  measure(getter,name);
		updateCounts(functionCallCount, name, node, rp);
		return rp.res();
	}

	public int getNumCalls() {
		int count=0;
		for(CountAndTime ct: functionCallCount.values())
			count+=ct.count();
		
		for(CountAndTime ct: operatorCallCount.values())
			count+=ct.count();

		for(CountAndTime ct: variableCallCount.values())
			count+=ct.count();

		for(CountAndTime ct: constantCallCount.values())
			count+=ct.count();
		
		return count;
	}
	
	public long getTotalInstanceTime() {
		long count=0;
		for(CountAndTime ct: functionCallCount.values())
			count+=ct.instance();
		
		for(CountAndTime ct: operatorCallCount.values())
			count+=ct.instance();

		for(CountAndTime ct: variableCallCount.values())
			count+=ct.instance();

		for(CountAndTime ct: constantCallCount.values())
			count+=ct.instance();
		
		return count;
	}
	
	public int getMaxDepth() {
		return maxDepth;
	}

	boolean isAChildOf(Node node, Node parent) {
		for(Node n:parent.children()) {
			if(node==n) return true;
		}
		return false;
	}
	
	boolean matchChildren(Node parent, Node parent2) {
		int c = parent.jjtGetNumChildren();
		if(parent2.jjtGetNumChildren()!=c) return false;
		for(int i=0;i<c;i++)
			if(parent.jjtGetChild(i)!=parent2.jjtGetChild(i))
				return false;
		return true;
	}
	
	public String getCallTree() {
		StringBuilder sb = new StringBuilder();
		
		if(measureTime)
			sb.append(JepMessages.getString("misc.MonitoringEvaluator.headerWithTime"));
		else
			sb.append(JepMessages.getString("misc.MonitoringEvaluator.header"));
		
		List<Node> roots = new ArrayList<Node>();
		
		found.clear();
		
		mainLoop:
		for(Node n:nodeCallCount.keySet()) {
			// A root is a recorded node that is not a direct child of any other recorded node.
			// This is quadratic in the number of recorded nodes.
			if(nodeCallCount.keySet().stream().anyMatch(
					n2->isAChildOf(n,n2)))
				continue mainLoop;
			roots.add(n);
		}
		
		List<Node> newroots = new ArrayList<Node>();
		rootsLoop:
		for(Node root: roots) {
			for(Node root2: newroots) {
				// Roots with identical child node instances, and at least one, are merged; the counts
				// are moved into the first root's entry and the merged root's are reset, so a later
				// request does not add them again.
				if(root.jjtGetNumChildren()>0 && matchChildren(root,root2)) {
					CountAndTime ct = nodeCallCount.get(root);
					nodeCallCount.get(root2).add(ct);
					nodeCallCount.put(root, new CountAndTime(0,0,0));
					continue rootsLoop;
				}
			}
			newroots.add(root);
		}
		
		for(Node root: newroots) {
			// Skips roots already printed as part of an earlier tree.
			if(found.contains(root)) continue;
			sb.append(jep.toString(root));
			sb.append('\n');
			printCallTree(0,root,sb);
			sb.append('\n');
		}
		return sb.toString();
	}
	Set<Node> found = new HashSet<>();
	
	/**
	 * Indents one space per level and recurses through all children, including nodes never
	 * recorded, which print nothing themselves.
	 */
	void printCallTree(int tab, Node parent, StringBuilder sb) {
		CountAndTime cd = nodeCallCount.get(parent);
		if(cd!=null) {
			for(int i=0;i<tab;i++)
				sb.append(' ');
			if(parent instanceof ASTConstant)
				sb.append(parent.getValue());
			else
				sb.append(parent.getName());
			sb.append('\t');
			sb.append(cd);
			sb.append('\n');
			found.add(parent);
		}
		for(Node n:parent.children()) {
			printCallTree(tab+1, n, sb);
		}
	}

	/**
	 * A class for holding the call count, total time and instance time of function, operator, variable and constant calls.
	 *
	 */
	public class CountAndTime implements Serializable {
		private static final long serialVersionUID = 410L;
		/** number of times so far executed */
		int count;
		/** time taken so far including child nodes */
		long time;
		/** number of nanoseconds execution time so far excluding time in child nodes */
		long instance;
		/**
		 * Sets the initial values.
		 * @param count 
		 * @param time 
		 * @param instance 
		 */
		public CountAndTime(int count, long time, long instance) {
			this.count = count;
			this.time = time;
			this.instance = instance;
		}
		
		void add(ResDiffInstance rp) { 
			 count+=rp.count(); 
			 time+=rp.diff(); 
			 instance+=rp.instance(); 
		 }

		public void add(CountAndTime ct) {
			count+=ct.count;
			time+=ct.time;
			instance+=ct.instance;
		}
		
		
		/** @return the count */
		public int count() {
			return count;
		}
		/** @return the time */
		public long time() {
			return time;
		}
		/** @return the instance */
		public long instance() {
			return instance;
		}
		/**
		 * A string representation
		 */
		public String toString() {
			if(measureTime) {
				return JepMessages.format("misc.MonitoringEvaluator.CountAndTime",
						count,time/1000,instance/1000,safeDiv(instance, count));
			} else {
				return JepMessages.format("misc.MonitoringEvaluator.CountNoTime", count);
			}
		}
	}
	
	
	
	/**
	 * count is 0 for the placeholder registrations and 1 for a measured call.
	 */
	record ResDiffInstance(Object res, int count, long diff, long instance) {}
	
	ResDiffInstance measure(GetWithException<Object> getter,String name) throws EvaluationException {
		// maxDepth records the depth before the increment, so a single top-level call leaves it at
		// 0 and one nested call makes it 1.
		if(depth>maxDepth)
			maxDepth=depth;
		depth++;
		// A fresh zero slot collects the time spent in child calls made by the getter; popping it
		// after the call gives the time to subtract for the instance time.
		stack.push(0L);
		long t1 = measureTime ? System.nanoTime() : 0;
		Object res;
		try {
			res = getter.get();
		} catch(EvaluationException | RuntimeException e) {
			// A failed call gives back its slot and depth, so later calls are measured as before.
			stack.pop();
			depth--;
			throw e;
		}
		long t2 = measureTime ? System.nanoTime() : 0;
		long lastTime=stack.pop();
		depth--;
		// With time off, both timestamps are 0 so diff and instance are always 0 and only counts
		// accumulate.
		long diff = t2-t1;
		try {
		// Adds this call's whole time to the parent's child-time slot, so the parent's instance
		// time excludes it. For example, a child taking 40ns inside a parent taking 100ns gives
		// the parent instance 60.
		Long last = stack.pop();
		stack.push(last+diff);
		} catch(NoSuchElementException nse) {
			throw new EvaluationException(JepMessages.format("functions.StackError",name));
		}
		// Instance time is the elapsed time minus the time recorded by nested measure calls.
		return new ResDiffInstance(res,1,diff,diff-lastTime);
	}
		
	void updateCounts(Map<String,CountAndTime> map, String name, Node node,ResDiffInstance rp) {
		CountAndTime ct = map.get(name);
		if (ct == null)
			map.put(name,new CountAndTime(rp.count(),rp.diff(),rp.instance()));
		else 
			ct.add(rp);
		CountAndTime cd = nodeCallCount.get(node);
		if(cd==null)
			nodeCallCount.put(node, new CountAndTime(rp.count(),rp.diff(),rp.instance()));
		else
			cd.add(rp);
	}
}
