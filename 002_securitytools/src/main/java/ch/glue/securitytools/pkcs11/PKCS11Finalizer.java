/*
 * Keeps PKCS11 wrapper instances and calls C_Finalize on each when the JVM shuts down. The first
 * registration creates the single instance, whose constructor adds the one shutdown hook. Each
 * later registration only adds to that instance's list.
 */
package ch.glue.securitytools.pkcs11;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import sun.security.pkcs11.wrapper.PKCS11;

/**
 * Finalizes registered PKCS11 objects on shutdown.
 */
public class PKCS11Finalizer {
    private static final Logger LOGGER = Logger.getLogger(PKCS11Finalizer.class);
    /**
     * Created on first registration and kept for the life of the JVM.
     */
    private static PKCS11Finalizer instance = null;
    private final List<PKCS11> pkcs11List = new LinkedList<>();

    private PKCS11Finalizer() {
        addShutdownHook();
    }

    public static void addPkcs11ToBeFinalized(PKCS11 pkcs11) {
        getInstance().add(pkcs11);
    }

    private static PKCS11Finalizer getInstance() {
        if (instance == null) {
            instance = new PKCS11Finalizer();
        }
        return instance;
    }

    private void addShutdownHook() {
        // The hook runs at JVM exit and walks the list in registration order.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (instance != null) {
                    for (PKCS11 pkcs11 : pkcs11List) {
                        try {
                            // A failure is logged and the next instance is still finalized.
                            pkcs11.C_Finalize(null);
                            LOGGER.debug("successfully finalized PKCS11 instance");
                        } catch (Exception e) {
                            LOGGER.info("not able to finalize PKCS11 instance.");
                        }
                    }
                }
            }
        });
    }

    private void add(PKCS11 pkcs11) {
        pkcs11List.add(pkcs11);
    }
}
