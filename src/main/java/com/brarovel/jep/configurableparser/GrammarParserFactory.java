package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepComponent;

/**
 * Creates the {@link GrammarParser} used for each statement. Registered as a Jep component,
 * it replaces the factory of the {@link ConfigurableParser}.
 */
public interface GrammarParserFactory extends JepComponent {

	/**
	 * Creates a new grammar parser.
	 * @param cp the configurable parser, supplying the Jep instance and grammar matchers
	 * @return the grammar parser
	 */
	public GrammarParser newInstance(ConfigurableParser cp);
}
