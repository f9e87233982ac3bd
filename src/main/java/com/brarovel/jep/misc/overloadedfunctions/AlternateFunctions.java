package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * AlternateFunctions allows the creation of functions which can have different
 * forms depending on the number of arguments. Rather then evaluate at parse
 * time, AlternateFunctions uses callback evaluation to dynamically select
 * between the different versions based on the number of parameters.
 * 
 *
 */
public class AlternateFunctions extends PostfixMathCommand
	implements CallbackEvaluationI, JepComponent {

        private static final long serialVersionUID = 420L;

	protected final PostfixMathCommandI[] functions;
	protected NodeFactory nf;
	protected OperatorTableI ot;
	
	/**
	 * Constructor takes an array of functions for different number of arguments.
	 * @param functions an array of functions.
	 */
	public AlternateFunctions(PostfixMathCommandI... functions) {
		// -1 declares a variable argument count. The real check is checkNumberOfParameters, which
		// accepts a count if any alternative accepts it.
		super(-1);
		this.functions = functions;
	}
	
	
	
	@Override
	public boolean checkNumberOfParameters(int n) {
		for (PostfixMathCommandI f : functions) {
			if (f.checkNumberOfParameters(n)) return true;			
		}
		return false;
	}
	
	/**
	 * Get the function to call for the nargs.
	 * @param nargs the number of actual arguments
	 * @return the function or null if not found
	 */
	public PostfixMathCommandI getFunctionForNArgs(int nargs) {
		// Alternatives are tried in array order, and the first that accepts nargs wins. Put more
		// specific functions first when their counts overlap.
		for (PostfixMathCommandI f : functions) {
			if (f.checkNumberOfParameters(nargs)) return f;			
		}
		return null;
	}
	
	
	@Override
	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
		this.ot = jep.getOperatorTable();
		// Only alternatives that are JepComponents get init().
		for (PostfixMathCommandI f : functions)
			if (f instanceof JepComponent) ((JepComponent) f).init(jep);
	}
	
	@Override
	public JepComponent getLightWeightInstance() {
		// Each alternative gets its own lightweight instance where it supports one. Other
		// alternatives are shared with the original.
		PostfixMathCommandI[] lwif = new PostfixMathCommandI[functions.length];
		for (int i=0; i<functions.length; i++) {
			PostfixMathCommandI f = functions[i];
			if (f instanceof JepComponent) {
				JepComponent jf = (JepComponent) f;
				lwif[i] = (PostfixMathCommandI) jf.getLightWeightInstance();
			} else {
				lwif[i] = f;
			}
		}
		return new AlternateFunctions(lwif);
	}
	
	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		int np = node.jjtGetNumChildren();
		PostfixMathCommandI f = getFunctionForNArgs(np);
		// An argument count no alternative accepts fails at evaluation with the function name and
		// that count.
		if (f==null) {
			throw new EvaluationException(
				MessageFormat.format(
					JepMessages.getString("misc.overloadedfunctions.nullpfmc"),
					name,np));
		}
		// Evaluation is passed to the chosen function together with the unevaluated children, so
		// that function decides how and when to evaluate them. This needs nf from init().
		return ev.eval(nf, getName(), f, node.getChildren());
	}
	
	@Override
	public String getDescription() {
		if (description!=null) return description;
		// The format string receives every alternative's description, each followed by "; ".
		String formatstr = getDescription(this.getClass().getName() + ".description");
		StringBuilder sb = new StringBuilder();
		for (PostfixMathCommandI f : functions) {
			sb.append(f.getDescription());
			sb.append("; ");
		}
		return MessageFormat.format(formatstr, sb.toString());
	}
	
}
