/*
 * Checks that the number factory of a Jep built with StrictDoubleNumberFactory refuses a Complex
 * with a ParseException, even one whose imaginary part is zero.
 */
package com.brarovel.jep.misc;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.standard.Complex;

import org.junit.jupiter.api.Test;

class StrictDoubleNumberFactoryTest {

	/** With StrictDoubleNumberFactory numbers are doubles and complex values are refused. */
	@Test
	void doublesOnly() throws Exception {
		Jep jep = new Jep(new StrictDoubleNumberFactory());
		NumberFactory nf = jep.getNumberFactory();
		assertThrows(ParseException.class, () -> nf.createNumber(new Complex(1, 0)));
	}
}
