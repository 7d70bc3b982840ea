package ch.glue.securitytools.util;

public final class Base64Util {
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private Base64Util() {
    }

    public static String encode(String data) {
        return null;
    }

    public static String encode(byte[] data) {
        return null;
    }

    public static byte[] decode(String data) {
        return null;
    }
}
