package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepComponent;

import java.io.BufferedReader;

/**
 * Creates the {@link Tokenizer} for an input. Registered as a Jep component,
 * it replaces the factory of the {@link ConfigurableParser}.
 */
public interface TokenizerFactory extends JepComponent {

	/**
	 * Creates a tokenizer reading from the input.
	 * @param cp the configurable parser, supplying the token matchers
	 * @param br the input
	 * @return the tokenizer
	 */
	public Tokenizer newInstance(ConfigurableParser cp, BufferedReader br);
}
