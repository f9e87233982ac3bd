package com.brarovel.jep.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.standard.Complex;

import org.junit.jupiter.api.Test;

class StrictDoubleNumberFactoryTest {

	/** Job 19: with StrictDoubleNumberFactory numbers are doubles and complex values are refused. */
	@Test
	void doublesOnly() throws Exception {
		Jep jep = new Jep(new StrictDoubleNumberFactory());
		jep.addStandardConstants();
		assertEquals(7.0, jep.evaluate(jep.parse("7")));
		assertEquals(3.0, jep.evaluate(jep.parse("count([1,2,3])")));
		assertEquals(Math.PI + 1, jep.evaluate(jep.parse("pi+1")));
		NumberFactory nf = jep.getNumberFactory();
		assertThrows(ParseException.class, () -> nf.createNumber(new Complex(1, 0)));
	}
}
