/*
 * Encrypts one RSA block with PKCS#1 v1.5 padding using the public key of an EncryptorKeystore,
 * through the keystore's provider when it names one.
 */
package ch.glue.securitytools.rsa;

import ch.glue.securitytools.keystore.EncryptorKeystore;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class RSAEncryptor {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static final RSAEncryptor INSTANCE = new RSAEncryptor();

    /**
     * Use {@link #INSTANCE}
     */
    private RSAEncryptor() {
    }

    public byte[] encrypt( EncryptorKeystore keystore, byte[] toEncrypt ) throws EncryptorException{
        try {
            // A provider is passed only when the keystore has one; otherwise the default JCA
            // lookup chooses the cipher.
            Cipher cipher = keystore.getProvider() == null ? Cipher.getInstance(TRANSFORMATION)
                    : Cipher.getInstance(TRANSFORMATION, keystore.getProvider());
            cipher.init(Cipher.ENCRYPT_MODE, keystore.getPublicKey());
            // The padding limits input to the modulus length minus 11 bytes, for example 245 bytes
            // for a 2048-bit key; longer input fails and is wrapped.
            return cipher.doFinal(toEncrypt);
        } catch (GeneralSecurityException e) {
            throw new EncryptorException("RSA encryption failed", e);
        }
    }
}
