package ch.glue.securitytools.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Util {
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private Base64Util() {
    }

    public static String encode(String data) {
        return encode(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped, so PEM bodies
     * decode as they are.
     */
    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
