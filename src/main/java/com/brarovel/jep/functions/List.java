/*
 * Gathers however many arguments the current call has from the evaluation stack into one Vector
 * and pushes that Vector back in their place.
 */
package com.brarovel.jep.functions;

import java.util.Stack;
import java.util.Vector;

/**
 * Returns a vector containing all of the parameters.
 */
public class List extends PostfixMathCommand {
	
	private static final long serialVersionUID = 300L;

	public List() {
		numberOfParameters=-1;
	}
	
	@Override
	public void run(Stack<Object> stack) {
		Vector<Object> v;
		if(curNumberOfParameters>0) {
			v=new Vector<Object>(curNumberOfParameters);
			v.setSize(curNumberOfParameters);
			// The last argument is on top of the stack, so filling from the end keeps call order.
			for (int i =curNumberOfParameters-1; i >=0; i--) {
				v.setElementAt(stack.pop(),i);
			}
		} else {
			v=new Vector<Object>(0);
		}
		stack.push(v);
	}

}
