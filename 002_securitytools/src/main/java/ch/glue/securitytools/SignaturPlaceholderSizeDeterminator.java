package ch.glue.securitytools;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.Certificate;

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

    /**
     * The placeholder size for a signature by the key of the given certificate (DER, as in a
     * certificate file): SIZE_65 for a public key of 65 bytes, DEFAULT_SIZE for the others.
     */
    public static int getSizeOfSignaturePlaceHolder(byte[] fileBytes)
            throws IOException {
        byte[] publicKey = Certificate.getInstance(ASN1Primitive.fromByteArray(fileBytes))
                .getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        return publicKey.length == 65 ? SIZE_65 : DEFAULT_SIZE;
    }

}
