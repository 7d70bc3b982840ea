package ch.glue.securitytools.util;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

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
        return calcHash(data, ALGO_SHA_1);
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
        return calcHash(data, ALGO_SHA_256);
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
        if (data == null) {
            return null;
        }
        return messageDigest(algo).digest(data);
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
        MessageDigest digest = messageDigest(algo);
        byte[] buffer = new byte[8192];
        try {
            for (int read = is.read(buffer); read >= 0; read = is.read(buffer)) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new SecurityToolsException("cannot read the data to hash", e);
        }
        return digest.digest();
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
        return digest == null ? null : Hex.toHexString(digest);
    }

    /**
     * Converts back a given hex string into its byte array representation.
     *
     * @param hex
     *            the hex representation
     * @return the byte array representation
     */
    public static byte[] convertToByteArray(final String hex) {
        return Hex.decode(hex);
    }

    private static MessageDigest messageDigest(final String algo) throws SecurityToolsException {
        try {
            return MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityToolsException("unknown hash algorithm " + algo, e);
        }
    }
}
