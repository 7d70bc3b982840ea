package ch.glue.securitytools.util;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Helper class to load more providers into the security API. Providers used are
 * BouncyCastle versions.
 */
public final class BCProviderLoader {

    /**
     * <p>
     * Load the additional providers.
     * </p>
     */
    public static synchronized void loadBouncyCastle() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
