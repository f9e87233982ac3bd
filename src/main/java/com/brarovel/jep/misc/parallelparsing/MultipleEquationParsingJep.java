package com.brarovel.jep.misc.parallelparsing;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;

import java.io.Reader;
import java.io.StringReader;

/*
 * <p>Utility class to support jep run from reader containing several equations separated by any whitespace<br>
 * </p>
 *
 */
public class MultipleEquationParsingJep extends Jep{

	private static final long serialVersionUID = 410L;
	
	private MultipleEquationParser rp;
	private ParallelConfigurableParser tscp;

	/**
	 * We need to retain the reference to the parser to create the Reader Parser.
	 * 
	 * @param ptcp configured parser
	 */
	public MultipleEquationParsingJep(ParallelConfigurableParser ptcp,JepComponent... components) {
		// The parallel parser is added last, after the caller's components.
		super(combine(ptcp,components));
		this.tscp = ptcp;
	}
	
	@Override
	public void initMultiParse(String input) {
		// Each call starts over on a new input; continueParsing must not be called before this or
		// it fails on the null parser.
		rp = tscp.newMultipleEquationParser(new StringReader(input));
	}

	@Override
	public void initMultiParse(Reader input) {
		rp = tscp.newMultipleEquationParser(input);
	}
	
	@Override
	public Node continueParsing() throws ParseException {
		return rp.continueParsing();
	}

	private static JepComponent[] combine(ParallelConfigurableParser ptcp,
										  JepComponent... others) {
		
		// Example: two extra components give an array of length 3, with the parser at index 2.
		JepComponent[] full = new JepComponent[others.length+1];
		System.arraycopy(others, 0 , full, 0, others.length);
		full[others.length] = ptcp;
		return full;
	}
}
