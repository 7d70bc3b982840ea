package ch.glue.securitytools.util;

import java.util.Locale;

/**
 * An instance of this class can be used to get localized texts.
 *
 */
public class Localization {

    /**
     * Constructs a Localized instance for the given locale.
     *
     * @param locale
     *            locale of the texts
     */
    public Localization(final Locale locale) {

    }


    /**
     * Gets a localized text for the given key or <code>!key!</code> if no text could be found.
     *
     * @param key
     *            key of the localized text
     *
     * @return localized text
     */
    public String get(final String key) {
        // Always null, never the !key! fallback the Javadoc describes. The locale given to the
        // constructor is not kept.
        return null;
    }


}
