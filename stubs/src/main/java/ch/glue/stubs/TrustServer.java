/*
 * STAND-IN: the HTTP front of the stand-in trust services, on 127.0.0.1 with a port chosen at
 * start: a time-stamping authority (POST /tsa, RFC 3161), an OCSP responder (POST /ocsp) and the
 * CA's CRL (GET /crl). Tests start it in-process; started by hand (see README) it makes its own
 * CA and TSA keys and writes the CA certificate, the trust anchor of both, as PEM.
 */
package ch.glue.stubs;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public final class TrustServer implements AutoCloseable {

    private final CertificateAuthority authority;
    private final TimeStampAuthority timeStampAuthority;
    private String requiredAuthorization;
    private HttpServer server;

    public TrustServer(CertificateAuthority authority, TimeStampAuthority timeStampAuthority) {
        this.authority = authority;
        this.timeStampAuthority = timeStampAuthority;
    }

    /**
     * Time-stamp requests are answered only with this account and password (HTTP basic
     * authentication); others get 401.
     */
    public TrustServer requireAccount(String account, String password) {
        requiredAuthorization = "Basic " + Base64.getEncoder()
                .encodeToString((account + ":" + password).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Starts serving; the authority names this server's OCSP and CRL URLs in the certificates it
     * issues from now on.
     */
    public TrustServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tsa", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (requiredAuthorization != null && !requiredAuthorization.equals(authorization)) {
                answer(exchange, 401, "text/plain", "wrong account".getBytes(StandardCharsets.US_ASCII));
            } else {
                answer(exchange, () -> timeStampAuthority.respond(read(exchange)), "application/timestamp-reply");
            }
        });
        server.createContext("/ocsp", exchange -> answer(exchange,
                () -> authority.ocspResponse(read(exchange)), "application/ocsp-response"));
        server.createContext("/crl", exchange -> answer(exchange,
                () -> authority.crl().getEncoded(), "application/pkix-crl"));
        server.start();
        authority.setServiceUrls(getOcspUrl(), getCrlUrl());
        return this;
    }

    public String getTsaUrl() {
        return url("/tsa");
    }

    public String getOcspUrl() {
        return url("/ocsp");
    }

    public String getCrlUrl() {
        return url("/crl");
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Starts the stand-in with new keys: {@code TrustServer <file for the CA certificate (PEM)>}.
     */
    public static void main(String[] args) throws Exception {
        CertificateAuthority authority = new CertificateAuthority("CN=Stand-in CA");
        TrustServer server = new TrustServer(authority, TimeStampAuthority.issuedBy(authority, "CN=Stand-in TSA"))
                .start();
        try (Writer writer = new FileWriter(args[0]); JcaPEMWriter pem = new JcaPEMWriter(writer)) {
            pem.writeObject(authority.getCertificate());
        }
        System.out.println("CA certificate: " + args[0]);
        System.out.println("TSA:  " + server.getTsaUrl());
        System.out.println("OCSP: " + server.getOcspUrl());
        System.out.println("CRL:  " + server.getCrlUrl());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private interface Answer {
        byte[] compute() throws Exception;
    }

    private static void answer(HttpExchange exchange, Answer answer, String contentType) throws IOException {
        try {
            answer(exchange, 200, contentType, answer.compute());
        } catch (Exception e) {
            answer(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }
}
