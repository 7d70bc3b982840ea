package ch.glue.securitytools.pkcs11;

/**
 * Thrown when a SUN PKCS11 provider cannot be instantiated.
 *
 */
public class SunPKCS11InstantiationException extends Exception {

    /**
     * The only constructor takes a cause, so every instance wraps the underlying failure.
     */
    public SunPKCS11InstantiationException(Throwable t) {
        super(t);
    }

}
