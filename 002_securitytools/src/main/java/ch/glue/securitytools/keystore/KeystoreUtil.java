package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;
import ch.glue.securitytools.pkcs11.SunPKCS11Factory;
import ch.glue.securitytools.pkcs11.SunPKCS11InstantiationException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.util.Collections;
import java.util.List;

/**
 * Wählt denjenigen SignerKeystore aus einer Liste von SignerKeystores aus, welcher entsperrt und deshalb nutzbar ist.
 */
public final class KeystoreUtil {

    /**
     * Wählt denjenigen SignerKeystore aus einer Liste von SignerKeystores aus, 
     * welcher entsperrt ist. Ein solcher Keystore ist nutzbar. Falls von den 
     * Keystores mehr als einer nutzbar ist, wird der zuerst gefundene 
     * verwendet. Falls kein Keystore nutzbar ist, wird eine Exception geworfen.
     * 
     * @param keystores Liste mit Keystores
     *
     * @return nutzbarer SignerKeystore
     *
     * @throws SignerKeyStoreException wenn keystores null oder leer ist, oder wenn kein Offline-Keystore eingerichtet ist (dem ein Schlüssel mit passendem Alias zugeordnet ist.) 
     */
    public static SignerKeystore selectWorkingKeystore(List<SignerKeystore> keystores) throws SignerKeyStoreException {
        if (keystores == null || keystores.isEmpty()) {
            throw new SignerKeyStoreException("no keystore is configured");
        }
        for (SignerKeystore store : keystores) {
            try {
                checkKeystore(store);
                return store;
            } catch (SignerKeyStoreException e) {
                // not usable: try the next one
            }
        }
        throw new SignerKeyStoreException("none of the " + keystores.size() + " keystores is unlocked");
    }

    /**
     * Überprüfe ob der Keystore entsperrt und somit nutzbar ist.
     * 
     * @param store ein einzelner SignerKeystore, welcher zu prüfen ist.
     *
     * @throws SignerKeyStoreException Falls kein Offline-Keystore eingerichtet ist (dem ein Schlüssel mit passendem Alias zugeordnet ist.)
     */
    public static void checkKeystore(SignerKeystore store) throws SignerKeyStoreException {
        if (store == null || store.getPrivateKey() == null || store.getCertificateChain() == null
                || store.getCertificateChain().length == 0) {
            throw new SignerKeyStoreException("the keystore holds no private key with a certificate");
        }
    }

    /**
     * Loads a keystore of the given type from the stream, through the provider where one is
     * given; the stream is closed.
     */
    static KeyStore load(String type, String provider, InputStream in, char[] password)
            throws IOException, GeneralSecurityException {
        KeyStore keyStore = provider == null ? KeyStore.getInstance(type) : KeyStore.getInstance(type, provider);
        try (InputStream input = in) {
            keyStore.load(input, password);
        }
        return keyStore;
    }

    /**
     * Opens the PKCS#11 keystore of a SunPKCS11 configuration (a file, or the configuration
     * itself), logged in with the first line of the PINs.
     */
    static KeyStore loadPkcs11(String configuration, char[] pins) throws IOException, GeneralSecurityException {
        Provider provider;
        try {
            provider = SunPKCS11Factory.createAndRegisterSunPKCS11Provider(configuration);
        } catch (SunPKCS11InstantiationException e) {
            throw new KeyStoreException("the PKCS#11 configuration cannot be used", e);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
        keyStore.load(null, new String(pins).split("\\R", 2)[0].toCharArray());
        return keyStore;
    }

    /**
     * The given alias where it holds a key, or where it is null the first alias that holds a key.
     */
    static String keyAlias(KeyStore keyStore, String alias) throws KeyStoreException {
        if (alias != null) {
            if (!keyStore.isKeyEntry(alias)) {
                throw new KeyStoreException("the keystore holds no key under the alias " + alias);
            }
            return alias;
        }
        for (String candidate : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(candidate)) {
                return candidate;
            }
        }
        throw new KeyStoreException("the keystore holds no key");
    }

    /**
     * Throws the PIN exception that a failed unlock stands for: PINWrongException for a wrong PIN
     * or password, PINInvalidException for one the token does not accept; returns for any other
     * failure.
     */
    public static void throwIfPinFailure(Throwable failure) throws PINWrongException, PINInvalidException {
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            String message = String.valueOf(cause.getMessage());
            if (cause instanceof UnrecoverableKeyException || message.contains(PKCS11WrapperConstants.CKR_PIN_INCORRECT)) {
                throw new PINWrongException("the PIN is wrong", failure);
            }
            if (message.contains(PKCS11WrapperConstants.CKR_PIN_LEN_RANGE)
                    || message.contains(PKCS11WrapperConstants.CKR_ARGUMENTS_BAD)
                    || message.contains(PKCS11WrapperConstants.CKR_FUNCTION_CANCELED)) {
                throw new PINInvalidException("the PIN cannot be used", failure);
            }
        }
    }
}
