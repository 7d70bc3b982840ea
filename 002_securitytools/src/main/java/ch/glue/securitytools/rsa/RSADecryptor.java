/*
 * Decrypts one RSA block with PKCS#1 v1.5 padding using the private key of a DecryptorKeystore,
 * through the keystore's provider when it names one.
 */
package ch.glue.securitytools.rsa;

import ch.glue.securitytools.keystore.DecryptorKeystore;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class RSADecryptor {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static final RSADecryptor INSTANCE = new RSADecryptor();

    public byte[] decrypt( DecryptorKeystore keystore, byte[] toDecrypt ) throws DecryptorException{
        try {
            Cipher cipher = keystore.getProvider() == null ? Cipher.getInstance(TRANSFORMATION)
                    : Cipher.getInstance(TRANSFORMATION, keystore.getProvider());
            // The private key has to match the public key used for encryption, or the padding
            // check fails.
            cipher.init(Cipher.DECRYPT_MODE, keystore.getPrivateKey());
            // Wrong keys or damaged input show up as a padding error, which is wrapped like every
            // other cipher failure.
            return cipher.doFinal(toDecrypt);
        } catch (GeneralSecurityException e) {
            throw new DecryptorException("RSA decryption failed", e);
        }
    }
}
