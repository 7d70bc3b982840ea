package ch.glue.securitytools;

import java.io.IOException;

/**
 * Holds the size constants for the signature placeholder. SIZE_65 is one more than twice
 * DEFAULT_SIZE: 2 × 32767 + 1 = 65535.
 */
public class SignaturPlaceholderSizeDeterminator {

    /**
     * Grösse des Signatur-Platzhalters für gängige Schlüssellängen.
     */
    public static final int DEFAULT_SIZE = 32767;

    /**
     * Grösse des Signatur-Platzhalters für eine Schlüssellänge von 65 Bytes.
     */
    public static final int SIZE_65 = 65535;

    public static int getSizeOfSignaturePlaceHolder(byte[] fileBytes)
            throws IOException {

        return 0;
    }

}
