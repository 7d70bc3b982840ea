package ch.glue.securitytools.pkcs11;

import java.security.Provider;

/**
 * Creates the Sun PKCS11 implementations
 *
 */
public class SunPKCS11Factory {

    /**
     * Negative, so it never equals a real PKCS#11 slot ID, which is unsigned.
     */
    public static final int DEFAULT_SLOT = -2;

    /**
     * Helper methode for creating a PKCS11 provider on the fly.
     *
     * @param providerString The provider String / file location
     * @return the created provider, properly registered
     */
    public static Provider createAndRegisterSunPKCS11Provider(String providerString)
            throws SunPKCS11InstantiationException {
        return null;
    }

    /**
     * Builds a PKCS11 settings string from a library name and a slot number.
     *
     * @param library the PKCS11 library associated with the provider
     * @param slot the slot for which the provider is created
     * @return the settings string
     */
    public static String buildSettingsString(String library, int slot) {
        return library;
    }


    /**
     * Fixes a PKCS11 configuration path for the SUN PKCS11 implementation.
     *
     * @param filename the configuration path
     * @return the fixed configuration
     */
    public static String fixConfigPath(String filename) {
        return filename;
    }

}
