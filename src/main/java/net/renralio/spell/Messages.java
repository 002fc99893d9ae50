package net.renralio.spell;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An utility class to help retrieving strings in i18n mode.
 * 
 */
public class Messages {
    private static final String BUNDLE_NAME = "net.renralio.spell.spell"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Return the localised string equivalent to a specific key.
     * 
     * @param key
     *            The key of the string to retrieve
     * @return A <code>String</code> object.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
