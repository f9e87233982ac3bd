package com.brarovel.jep;

import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.NullaryFunction;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Interface the evaluates expression trees. Instance of subclasses of 
 * Evaluator will typically operate on Node objects.
 * 
 * The method {@link #evaluate(Node)} evaluates a node
 * The method {@link #eval(Node)} evaluates a sub-node from within another evaluation
 * The method {@link #eval(NodeFactory, String, PostfixMathCommandI, Node...)} is used to evaluate a function.
 */
public interface Evaluator extends JepComponent {
	
	/**
	 * Evaluate the result of the given node which forms a 
	 * root of an expression tree.
	 *
	 * @param node the node to be evaluated
	 * @return the result of the evaluation
	 * @throws EvaluationException if there is a problem evaluating the result
	 */
	Object evaluate(Node node) throws EvaluationException;
	
	
	/**
	 * Evaluates a sub-node from within another evaluation method.
	 * Typically this just a wrapper around {@link #evaluate(Node)}
	 *
	 * @param node the sub-node
	 * @return the result of the evaluation
	 * @throws EvaluationException if there is a problem evaluating 
	 */
	Object eval(Node node) throws EvaluationException;
	
	/**
	 * Convenience method to evaluate a function.
	 * Checks the number of arguments, and evaluates the arguments and applies
	 * the function directly for unary, binary, n-ary and nullary functions.
	 * Otherwise a function node is constructed using
	 * {@link NodeFactory#buildFunctionNode(String, PostfixMathCommandI, Node...)}
	 * and evaluated.
	 *
	 * @param nf a node factory used if a new node has to be constructed
	 * @param name the name of the function the will appear on error messages
	 * @param pfmc the PFMC that will appear on error messages.
	 * @param children the child nodes
	 * @return the value
	 * @throws EvaluationException if there is a problem evaluating the result
	 */
@SuppressWarnings("rawtypes")
	default Object eval(NodeFactory nf, String name, PostfixMathCommandI pfmc,  Node... children) throws EvaluationException {
		int numberOfParameters = 0;
		// Catches a null varargs array so it is reported as an EvaluationException instead of a
		// NullPointerException.
		try {
			numberOfParameters = children.length;
		} catch (NullPointerException e) {
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("Evaluator.nullchildren"),name));
		}
		try {
			// A null pfmc throws NullPointerException here, which becomes the "null pfmc" message.
			if (!pfmc.checkNumberOfParameters(numberOfParameters)) {
				throw new EvaluationException(MessageFormat.format(
						JepMessages.getString("FunctionRequiresNArgumentsFoundN"),
						name,pfmc.getNumberOfParameters(),numberOfParameters));
			}
		} catch(NullPointerException e) {
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("Evaluator.nullpfmc"),name,numberOfParameters));
		}
		// The order of checks matters. Fixed-arity interfaces come before NaryFunction, so a class
		// implementing both uses the fixed form when the count fits.
		if (numberOfParameters==1 && pfmc instanceof UnaryFunction) {
			final UnaryFunction uf = (UnaryFunction) pfmc;
			return uf.eval(eval(children[0]));
		}
		
		if (numberOfParameters==2) {
			if (pfmc instanceof BinaryFunction) {
				BinaryFunction bf = (BinaryFunction) pfmc;
				return bf.eval(eval(children[0]), eval(children[1]));
			} else if (pfmc instanceof NaryBinaryFunction) {
				NaryBinaryFunction bf = (NaryBinaryFunction) pfmc;
				return bf.eval(eval(children[0]), eval(children[1]));
			}
		}
		
		if (pfmc instanceof NaryFunction) {
			final NaryFunction nf2 = (NaryFunction) pfmc;
			final Object[] args = new Object[numberOfParameters];
			// Arguments are evaluated left to right, all before the function is applied.
			for (int i = 0; i < numberOfParameters; i++) {
				args[i] = eval(children[i]);
			}
			return nf2.eval(args);
		}
		
		if (numberOfParameters ==0 && pfmc instanceof NullaryFunction) {
			final NullaryFunction nf2 = (NullaryFunction) pfmc;
			return nf2.eval();
		}
		
		// Otherwise build a function node and evaluate it
		try {
			// Used for functions such as callback types that need the unevaluated child nodes; nf
			// must be non-null on this path.
			return eval(nf.buildFunctionNode(name, pfmc, children));
		} catch (ParseException e) {
			throw new EvaluationException(e);
		}
	}
	
}
