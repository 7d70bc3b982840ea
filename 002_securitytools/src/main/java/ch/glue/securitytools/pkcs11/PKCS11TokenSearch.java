package ch.glue.securitytools.pkcs11;

import java.util.List;

/**
 * Utility class allowing to discover available PKCS#11 slots for a given set of PKCS#11 libraries.
 */
public final class PKCS11TokenSearch {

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
        return null;
    }

    /**
     * Static nested class, so a Token holds no reference to an enclosing instance. It only offers
     * getters for a library/slot pair.
     */
    public static class Token {
        /**
         * Returns the library associated with this token.
         *
         * @return The PKCS11 library.
         */
        public String getLibrary() {
            return null;
        }

        /**
         * Returns a printable identifier of this token.
         *
         * @return The printable identifier.
         */
        public String getName() {
            return null;
        }

        /**
         * Returns the number of the slot associated with the token.
         *
         * @return The slot number.
         */
        public int getSlot() {
            return 0;
        }

        /**
         * Returns the name of the actual smartcard reader.
         *
         * @return The reader name.
         */
        public String getReaderName() {
            return null;
        }
    }
}
