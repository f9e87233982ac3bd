package com.brarovel.jepexamples;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;

public class SimpleExample
{
	public static void main(String[] args)
	{
		Jep jep = new Jep();
		try
		{
			// add a variable so that we can set a value to it.
			jep.addVariable("x", 10.0);
			jep.parse("x+1"); // parse the expression
			// Evaluation uses the tree from the most recent parse and the variable values current
			// at that moment.
			Object result = jep.evaluate();
			System.out.println("x + 1 = " + result);
		}
		catch(JepException e)
		{
			System.out.println("An error occurred: " + e.getMessage());
		}

	}
}
