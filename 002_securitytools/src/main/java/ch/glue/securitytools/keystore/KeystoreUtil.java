package ch.glue.securitytools.keystore;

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
        return null;
    }

    /**
     * Überprüfe ob der Keystore entsperrt und somit nutzbar ist.
     * 
     * @param store ein einzelner SignerKeystore, welcher zu prüfen ist.
     *
     * @throws SignerKeyStoreException Falls kein Offline-Keystore eingerichtet ist (dem ein Schlüssel mit passendem Alias zugeordnet ist.)
     */
    public static void checkKeystore(SignerKeystore store) throws SignerKeyStoreException {
    }
}
