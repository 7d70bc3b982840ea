package ch.glue.securitytools.pkcs11;

import ch.glue.securitytools.util.KeyOnProviderLoader;

import java.io.File;
import java.security.Provider;
import java.security.Security;

/**
 * Creates the Sun PKCS11 implementations
 *
 */
public class SunPKCS11Factory {

    /**
     * Negative, so it never equals a real PKCS#11 slot ID, which is unsigned.
     */
    public static final int DEFAULT_SLOT = -2;

    private static final String SUN_PKCS11 = "SunPKCS11";

    /**
     * Helper methode for creating a PKCS11 provider on the fly.
     *
     * @param providerString The provider String / file location
     * @return the created provider, properly registered
     */
    public static Provider createAndRegisterSunPKCS11Provider(String providerString)
            throws SunPKCS11InstantiationException {
        KeyOnProviderLoader.loadKeyOnPKCS11();
        // A file is read as configuration file, anything else as the configuration itself.
        String config = new File(providerString).isFile() ? providerString : "--" + providerString;
        try {
            Provider provider = Security.getProvider(SUN_PKCS11).configure(config);
            // a provider of that name is registered already: hand out that one, which the
            // name stands for
            return Security.addProvider(provider) == -1 ? Security.getProvider(provider.getName()) : provider;
        } catch (RuntimeException e) {
            throw new SunPKCS11InstantiationException(e);
        }
    }

    /**
     * Builds a PKCS11 settings string from a library name and a slot number.
     *
     * @param library the PKCS11 library associated with the provider
     * @param slot the slot for which the provider is created
     * @return the settings string
     */
    public static String buildSettingsString(String library, int slot) {
        // the provider name must be unique per library and slot, and a single word
        String name = new File(library).getName().replaceAll("\\W", "_") + (slot == DEFAULT_SLOT ? "" : "_" + slot);
        StringBuilder settings = new StringBuilder("name = ").append(name).append('\n')
                .append("library = ").append(library).append('\n');
        if (slot != DEFAULT_SLOT) {
            settings.append("slot = ").append(slot).append('\n');
        }
        return settings.toString();
    }


    /**
     * Fixes a PKCS11 configuration path for the SUN PKCS11 implementation.
     *
     * @param filename the configuration path
     * @return the fixed configuration
     */
    public static String fixConfigPath(String filename) {
        // SunPKCS11 takes the path as it is on any platform only in absolute form with forward
        // slashes
        return new File(filename).getAbsolutePath().replace('\\', '/');
    }

}
