/*
 * Loads a keystore file once, when it is built, and returns the private key stored under one alias
 * on each extract call. The Builder takes the path and alias and supplies defaults for provider,
 * type and passwords. build reads the file at once, so a missing or unreadable keystore fails at
 * construction with UnhandledException. forPkcs12 sets the builder up for PKCS#12 through the "BC"
 * provider and uses one password for both the store and the entry. extract turns key-store
 * failures into IllegalArgumentException.
 */
package ch.glue.fileencryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.UnhandledException;

/**
 * The factory for the private key of a keystore.
 */
public class KeyStoreFactory implements PrivateKeyFactory {

  private String alias;

  private String aliasPassword;

  private KeyStore keyStore;


  /**
   * Protected so that instances come from the Builder, which sets all three fields.
   */
  protected KeyStoreFactory() {
  }

  /**
   * If the "BC" provider is not registered, getInstance fails inside build and the caller gets an
   * UnhandledException.
   */
  public static PrivateKeyFactory forPkcs12(File pathToKeyStore, String alias, String password) {
    return new Builder(pathToKeyStore, alias)
        .setType("pkcs12")
        .setProvider("BC")
        .setKeystorePassword(password)
        .setAliasPassword(password)
        .build();
  }

  public static class Builder {

    // mandatory fields
    private final String alias;

    private final File pathToKeyStore;

    // defaulted fields
    private String provider = "SUN";

    private String type = "jks";

    private String keystorePassword = "";

    private String aliasPassword = "";

    public Builder(File pathToKeyStore, String alias) {
      this.alias = alias;
      this.pathToKeyStore = pathToKeyStore;
    }

    public Builder setProvider(String provider) {
      this.provider = provider;
      return this;
    }

    public Builder setType(String type) {
      this.type = type;
      return this;
    }

    public Builder setKeystorePassword(String keystorePassword) {
      this.keystorePassword = keystorePassword;
      return this;
    }

    public Builder setAliasPassword(String aliasPassword) {
      this.aliasPassword = aliasPassword;
      return this;
    }

    public PrivateKeyFactory build() {
      KeyStoreFactory fact = new KeyStoreFactory();
      fact.alias = alias;
      fact.aliasPassword = aliasPassword;
      // The store is loaded here, so each build reads the file once and extract only reads the
      // store in memory.
      fact.keyStore = loadKeyStore();
      return fact;
    }

    private KeyStore loadKeyStore() {
      try (
          InputStream inputStream = new FileInputStream(pathToKeyStore)
      ) {
        KeyStore ks = KeyStore.getInstance(type, provider);
        // defaultIfEmpty turns a null password into "", so toCharArray always has a string to work
        // on.
        ks.load(inputStream, StringUtils.defaultIfEmpty(keystorePassword, "").toCharArray());
        return ks;
      } catch (GeneralSecurityException e) {
        // This catches an unknown type or provider and load's algorithm or certificate errors; the
        // IOException branch also covers errors raised by ks.load, not only opening the file.
        throw new UnhandledException(String.format("the keystore %s cannot be loaded", pathToKeyStore.getAbsolutePath()), e);
      } catch (IOException e) {
        throw new UnhandledException(String.format("the keystore %s cannot be read", pathToKeyStore.getAbsolutePath()), e);
      }
    }
  }

  @Override
  public PrivateKey extract() {
    try {
      // KeyStore.getKey returns null for an alias that is absent, so callers can receive null
      // rather than an exception.
      return (PrivateKey) keyStore.getKey(alias, StringUtils.defaultIfEmpty(aliasPassword, "").toCharArray());
    } catch (UnrecoverableKeyException e) {
      throw new IllegalArgumentException("cannot restore key for the provided alias " + alias, e);
    } catch (KeyStoreException e) {
      throw new IllegalArgumentException("the key store is not loaded", e);
    } catch (NoSuchAlgorithmException e) {
      // Raised when the algorithm needed to recover the entry is not available; it is rethrown
      // unchecked.
      throw new UnhandledException(e);
    }
  }
}
