/*
 * Encrypts or decrypts streams with a cipher from CipherFactory and stores the IV as a plain
 * prefix of the output. encrypt writes the IV and then the cipher text. decrypt must call readIv
 * first so the input is positioned after that prefix. Both then pass through process, which feeds
 * block-sized chunks to update and finishes with doFinal. The streams are not closed here; the
 * caller owns them.
 */
package ch.glue.fileencryptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public class StreamProcessor {

  private final CipherFactory cipherFactory;


  public StreamProcessor(CipherFactory cipherFactory) {
    this.cipherFactory = cipherFactory;
  }

  public void encrypt(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws IOException {
    Cipher encryptor = cipherFactory.createForEncryption(secretKey);
    // the IV is written in front of the cipher text
    outputStream.write(encryptor.getIV());
    process(encryptor, inputStream, outputStream);
  }

  public void decrypt(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws IOException {
    byte[] iv = cipherFactory.readIv(inputStream);
    Cipher decryptor = cipherFactory.createForDecryption(secretKey, iv);
    process(decryptor, inputStream, outputStream);
  }

  private void process(Cipher cipher, InputStream inputStream, OutputStream outputStream) throws IOException {
    // obuf is sized once from getOutputSize and reused for every update and for doFinal; if it is
    // too small, the ShortBufferException becomes a CryptographyException.
    byte[] ibuf = new byte[cipher.getBlockSize()];
    byte[] obuf = new byte[cipher.getOutputSize(ibuf.length)];
    int read = -1;
    try {
      // The loop stops as soon as read returns a count that is not positive, which includes -1 at
      // end of stream.
      while (0 < (read = inputStream.read(ibuf))) {
        int result = cipher.update(ibuf, 0, read, obuf);
        outputStream.write(obuf, 0, result);
      }
      // doFinal writes out buffered bytes and any padding; when decrypting, a wrong key or damaged
      // data usually shows up here as a BadPaddingException.
      int result = cipher.doFinal(obuf, 0);
      outputStream.write(obuf, 0, result);
    } catch (IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
      throw new CryptographyException(e);
    }
  }
}
