package ch.glue.securitytools.rsa;

import ch.glue.securitytools.keystore.EncryptorKeystore;

public final class RSAEncryptor {

    /**
     * The private constructor below makes this the only instance.
     */
    public static final RSAEncryptor INSTANCE = new RSAEncryptor();

    /**
     * Use {@link #INSTANCE}
     */
    private RSAEncryptor() {
    }

    public byte[] encrypt( EncryptorKeystore keystore, byte[] toEncrypt ) throws EncryptorException{
        return toEncrypt;
    }
}
