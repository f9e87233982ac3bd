package com.brarovel.jep;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Accessor for ResourceBundles.
 */
public class JepMessages {
	/**
	 * The base name resolves to a messages properties bundle in this package, loaded once per
	 * class load for the default locale.
	 */
	private static final String BUNDLE_NAME = "com.brarovel.jep.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private static List<ResourceBundle> additionalBundles = new ArrayList<>(); 
	
	/** Private constructor.
	 */
	private JepMessages() {
	}

	static {
		// The default bundle is always first, so it wins over bundles added later in
		// getStringFromAdditionalBundles.
		additionalBundles.add(RESOURCE_BUNDLE);
	}
	
	/** Get the appropriate key from the default resource bundle.
	 * @param key message key
	 * @return the string
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			// A missing key gives "!key!" instead of throwing, so a bad key shows up in the
			// message text.
			return '!' + key + '!';
		}
	}
	
	/** Format the locale dependent message with the appropriate key from 
	 * the default resource bundle.
	 * @param key message key
	 * @param args the message arguments
	 * @return the string
	 */
	public static String format(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}

	/** Add additional resource bundle.
	 * @param bundle the bundle to add
	 */
	public static void addBundle(ResourceBundle bundle) {
		// Duplicates are skipped by equals. The list is unsynchronised and static, so it is shared
		// by all instances.
		if(!additionalBundles.contains(bundle))
			additionalBundles.add(bundle);
	}
	/** Add additional resource bundle.
	 * @param baseroot the base name of the bundle
	 */
	public static void addBundle(String baseroot) {
		addBundle(ResourceBundle.getBundle(baseroot));
	}

	/** Get the first string from the additional bundles.
	 * @param key message key
	 * @return the string
	 */
	public static String getStringFromAdditionalBundles(String key) {
		// Bundles are searched in insertion order and the first one containing the key wins.
		for(ResourceBundle b: additionalBundles) {
			try {
				return b.getString(key);
			}
			catch (final MissingResourceException e) {
				// test next
			}
		}
		// return key wrapped in exclamation marks to indicate that it has not been found
		return '!' + key + '!';
	}

	/** Access the list of additionalBundles.
	 * @return the additionalBundles
	 */
	public static List<ResourceBundle> getAdditionalBundles() {
		return additionalBundles;
	}
}
