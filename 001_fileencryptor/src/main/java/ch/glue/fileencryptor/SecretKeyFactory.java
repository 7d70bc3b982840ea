/*
 * Supplies new symmetric keys. forAes256 returns a factory whose create draws a fresh random
 * 256-bit AES key from one KeyGenerator shared by the class and built when the class loads. If the
 * algorithm is missing, class initialization fails with a CryptographyException.
 */
package ch.glue.fileencryptor;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public abstract class SecretKeyFactory {

  private static final KeyGenerator AES_256 = createKeyGenerator("AES", 256);

  public abstract SecretKey create();

  public static SecretKeyFactory forAes256() {
    return new SecretKeyFactory() {
      @Override
      public SecretKey create() {
        return AES_256.generateKey();
      }
    };
  }

  private static KeyGenerator createKeyGenerator(String alg, int length) {
    KeyGenerator keyGenerator;
    try {
      keyGenerator = KeyGenerator.getInstance(alg);
    } catch (Exception e) {
      throw new CryptographyException(e);
    }
    keyGenerator.init(length);
    return keyGenerator;
  }
}
