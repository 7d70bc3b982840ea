package ch.glue.securitytools.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An instance of this class can be used to get localized texts.
 *
 */
public class Localization {

    private static final String BUNDLE = "ch.glue.securitytools.util.localization";

    private final ResourceBundle texts;

    /**
     * Constructs a Localized instance for the given locale.
     *
     * @param locale
     *            locale of the texts
     */
    public Localization(final Locale locale) {
        // no fallback to the default locale: a locale without its own texts gets the default bundle
        texts = ResourceBundle.getBundle(BUNDLE, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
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
        try {
            return texts.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }


}
