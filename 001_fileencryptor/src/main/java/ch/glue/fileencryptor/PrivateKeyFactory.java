/*
 * Common contract for anything that supplies one private key.
 */
package ch.glue.fileencryptor;

import java.io.IOException;
import java.security.PrivateKey;

public interface PrivateKeyFactory {

  PrivateKey extract() throws IOException;
}
