/*
 * Reads a private key from a file on each extract call. It opens a new stream, passes it to
 * Keys.loadRsaPrivateKey and closes it afterwards, so the file is read again every time.
 */
package ch.glue.fileencryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;

public class RsaPrivateKeyFactory implements PrivateKeyFactory {

  private final File pathToKeyStore;

  public RsaPrivateKeyFactory(File pathToKeyStore) {
    this.pathToKeyStore = pathToKeyStore;
  }

  @Override
  public PrivateKey extract() throws IOException {
    try (InputStream keyStoreStream = new FileInputStream(pathToKeyStore)) {
      return Keys.loadRsaPrivateKey(keyStoreStream);
    }
  }
}
