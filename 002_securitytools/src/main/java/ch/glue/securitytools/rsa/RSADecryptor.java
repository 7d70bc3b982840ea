package ch.glue.securitytools.rsa;

import ch.glue.securitytools.keystore.DecryptorKeystore;

public final class RSADecryptor {

    /**
     * Shared instance. The class has no fields, so one copy serves every caller.
     */
    public static final RSADecryptor INSTANCE = new RSADecryptor();

    public byte[] decrypt( DecryptorKeystore keystore, byte[] toDecrypt ) throws DecryptorException{
        return toDecrypt;
    }
}
