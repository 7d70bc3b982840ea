package ch.glue.securitytools.util;

/**
 * Helper class to load additional keystores (especially PKC11). <br>
 */
public final class KeyOnProviderLoader {

    /**
     * <p>
     *   Load keystore PKCS#11.
     * </p>
     * <p>
     *   Will be used for reading encryption keystore on Smart card (as keyring).
     * </p>
     */
    public static void loadKeyOnPKCS11() {

    }


}
