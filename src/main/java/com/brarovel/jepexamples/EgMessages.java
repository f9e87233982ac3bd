/*
 * Serves localized example message text from a bundle loaded once when the class initializes.
 */
package com.brarovel.jepexamples;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized messages for the Jep examples
 */
public class EgMessages
{
	private static final String BUNDLE_NAME = "com.brarovel.jepexamples.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private EgMessages()
	{}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch(MissingResourceException e)
		{
			// A missing key yields the key wrapped in exclamation marks rather than throwing, so
			// gaps show in output.
			return '!' + key + '!';
		}
	}
}
