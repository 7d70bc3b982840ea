package ch.glue.securitytools.util;

import java.security.Provider;
import java.security.Security;
import java.util.ServiceLoader;

/**
 * Helper class to load additional keystores (especially PKC11). <br>
 */
public final class KeyOnProviderLoader {

    private static final String SUN_PKCS11 = "SunPKCS11";

    /**
     * <p>
     *   Load keystore PKCS#11.
     * </p>
     * <p>
     *   Will be used for reading encryption keystore on Smart card (as keyring).
     * </p>
     */
    public static synchronized void loadKeyOnPKCS11() {
        if (Security.getProvider(SUN_PKCS11) != null) {
            return;
        }
        for (Provider provider : ServiceLoader.load(Provider.class)) {
            if (SUN_PKCS11.equals(provider.getName())) {
                Security.addProvider(provider);
                return;
            }
        }
    }


}
