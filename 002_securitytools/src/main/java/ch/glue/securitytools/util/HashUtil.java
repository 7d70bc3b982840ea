package ch.glue.securitytools.util;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.io.InputStream;

/**
 * An utility class for algorithm operations like hashes (SHA1, ...).
 */
public final class HashUtil {

    /** SHA-256 algorithm constant */
    public static final String ALGO_SHA_256 = "SHA-256";

    /** SHA-1 algorithm constant */
    @Deprecated
    public static final String ALGO_SHA_1 = "SHA-1";

    /**
     * Constructor.
     */
    private HashUtil() {
        // do not allow instantiation
    }

    /**
     * Calculates the SHA-1 hash of a given data.
     *
     * @param data
     *            the data to create the hash
     * @return the hash of the given data, <tt>null</tt> if data is <tt>null</tt>.
     * @throws SecurityToolsException
     *             shall wrap {@link java.security.NoSuchAlgorithmException}
     * @deprecated using a 'not-safe' algorithm
     */
    @Deprecated
    public static byte[] calcSHA1(final byte[] data) throws SecurityToolsException {
        // Always null, not only for null data as the Javadoc states. SHA-1 is never looked up, so
        // no SecurityToolsException arises.
        return null;
    }

    /**
     * Calculates the SHA-256 hash of a given data.
     *
     * @param data
     *            the data to create the hash
     * @return the hash of the given data, <tt>null</tt> if data is <tt>null</tt>.
     * @throws SecurityToolsException
     *             shall wrap {@link java.security.NoSuchAlgorithmException}
     */
    public static byte[] calcSHA256(final byte[] data) throws SecurityToolsException {
        // Always null, and ALGO_SHA_256 is not used. The result cannot be told apart from the
        // documented null-data case.
        return null;
    }

    /**
     * Calculates the hash of a given data with given algorithm.
     *
     * @param data
     *            the data to create the hash
     * @param algo
     *            the algorithm to use
     * @return the hash of the given data, <tt>null</tt> if data is <tt>null</tt>.
     * @throws SecurityToolsException
     *             shall wrap {@link java.security.NoSuchAlgorithmException}
     */
    public static byte[] calcHash(final byte[] data, final String algo) throws SecurityToolsException {
        // Always null. An unknown or null algorithm name raises nothing.
        return null;
    }

    /**
     * Calculates the hash of the data read from the given stream with given algorithm.
     *
     * @param is
     *            the stream to read the data from
     * @param algo
     *            the algorithm to use
     * @return the hash of the read data
     * @throws SecurityToolsException
     *             if the hash cannot be calculated
     */
    public static byte[] calcHash(final InputStream is, final String algo) throws SecurityToolsException {
        // Always null. The stream is neither read nor closed, so its position and the duty to
        // close it stay with the caller.
        return null;
    }

    /**
     * Converts a given byte array into its hex string representation.
     *
     * @param digest
     *            the byte array
     * @return the hex string representation of a byte array, <tt>null</tt> if a
     *         <tt>null</tt> array is passed in
     */
    public static String convertToHexString(final byte[] digest) {
        // Always null, for empty and non-empty arrays alike.
        return null;
    }

    /**
     * Converts back a given hex string into its byte array representation.
     *
     * @param hex
     *            the hex representation
     * @return the byte array representation
     */
    public static byte[] convertToByteArray(final String hex) {
        // Always null. Odd-length or non-hex input is not rejected.
        return null;
    }
}
