package ch.glue.securitytools.pkcs11;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Utility class allowing to discover available PKCS#11 slots for a given set of PKCS#11 libraries.
 */
public final class PKCS11TokenSearch {

    private static final Logger LOGGER = Logger.getLogger(PKCS11TokenSearch.class);

    private PKCS11TokenSearch() {
        // non-instantiable
    }

    /**
     * Lists active tokens for the given set of libraries.
     *
     * @param libraryNames the PKCS#11 libraries to check.
     * @return A list of Token instances defining valid library/slot combinations.
     */
    public static List<Token> listActiveTokens(List<String> libraryNames) {
        List<Token> tokens = new ArrayList<>();
        for (String library : libraryNames) {
            try {
                PKCS11 pkcs11 = PKCS11.getInstance(library, "C_GetFunctionList", null, false);
                PKCS11Finalizer.addPkcs11ToBeFinalized(pkcs11);
                for (long slot : pkcs11.C_GetSlotList(true)) {
                    tokens.add(new Token(library, (int) slot,
                            new String(pkcs11.C_GetTokenInfo(slot).label).trim(),
                            new String(pkcs11.C_GetSlotInfo(slot).slotDescription).trim()));
                }
            } catch (IOException | PKCS11Exception e) {
                LOGGER.info("the PKCS#11 library " + library + " is skipped: " + e);
            }
        }
        return tokens;
    }

    /**
     * Static nested class, so a Token holds no reference to an enclosing instance. It only offers
     * getters for a library/slot pair.
     */
    public static class Token {

        private final String library;
        private final int slot;
        private final String name;
        private final String readerName;

        private Token(String library, int slot, String name, String readerName) {
            this.library = library;
            this.slot = slot;
            this.name = name;
            this.readerName = readerName;
        }

        /**
         * Returns the library associated with this token.
         *
         * @return The PKCS11 library.
         */
        public String getLibrary() {
            return library;
        }

        /**
         * Returns a printable identifier of this token.
         *
         * @return The printable identifier.
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the number of the slot associated with the token.
         *
         * @return The slot number.
         */
        public int getSlot() {
            return slot;
        }

        /**
         * Returns the name of the actual smartcard reader.
         *
         * @return The reader name.
         */
        public String getReaderName() {
            return readerName;
        }
    }
}
