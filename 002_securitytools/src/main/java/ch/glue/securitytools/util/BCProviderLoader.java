package ch.glue.securitytools.util;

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
    public static void loadBouncyCastle() {
    }
}
