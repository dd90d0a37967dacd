package com.github.kevinsawicki.timeago;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static utility class for getting current locale messages
 */
public class Messages {

    private static final String BUNDLE_NAME = "com.github.kevinsawicki.timeago.messages"; //$NON-NLS-1$

    /**
     * Loaded once, when the class is first used, for the default locale at that moment. If the
     * bundle cannot be found, class initialisation fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
        // Do nothing
    }

    /**
     * Get string for key
     *
     * @param key
     * @return string
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key gives the key between exclamation marks, for example "!TimeAgo.DAY!",
            // instead of throwing.
            return '!' + key + '!';
        }
    }
}
