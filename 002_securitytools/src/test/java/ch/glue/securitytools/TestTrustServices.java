package ch.glue.securitytools;

import ch.glue.stubs.CertificateAuthority;
import ch.glue.stubs.TimeStampAuthority;
import ch.glue.stubs.TrustServer;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * The stand-in TSA and OCSP responder on a free port, with the CA of TestPki, for the tests of
 * one JVM.
 */
public final class TestTrustServices {

    public static final String ACCOUNT = "tsa-user";
    public static final String PASSWORD = "tsa-password";

    private static TrustServer server;

    private TestTrustServices() {
    }

    public static synchronized TrustServer server() throws Exception {
        if (server == null) {
            CertificateAuthority ca = TestPki.shared().ca;
            server = new TrustServer(ca, TimeStampAuthority.issuedBy(ca, "CN=Test TSA")).requireAccount(ACCOUNT, PASSWORD)
                    .start();
        }
        return server;
    }

    /**
     * A keystore trusting just the given root.
     */
    public static KeyStore roots(X509Certificate root) throws Exception {
        KeyStore roots = KeyStore.getInstance("PKCS12");
        roots.load(null, null);
        roots.setCertificateEntry("root", root);
        return roots;
    }
}
