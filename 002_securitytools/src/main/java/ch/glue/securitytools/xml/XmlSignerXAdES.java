package ch.glue.securitytools.xml;

import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.xml.sax.SAXException;

import xades4j.XAdES4jException;
import xades4j.providers.KeyingDataProvider;
import xades4j.providers.SigningCertChainException;
import xades4j.providers.SigningKeyException;
import xades4j.verification.UnexpectedJCAException;
import xades4j.verification.XAdESVerificationResult;

/**
 * Implements signature entity using XAdES4j signature standard.
 */
public class XmlSignerXAdES implements KeyingDataProvider {

    /**
     * Takes the SignerKeystore as signing certificate (key) source.
     *
     * @param signerKeystore
     *            keystore to get cert and key
     */
    public XmlSignerXAdES(final SignerKeystore signerKeystore) {

    }

    /**
     * Sets the urls of TSA for timestamping.
     *
     * @param urls
     *            TSA urls
     */
    public void setTSAUrls(final List<String> urls) {

    }

    /**
     * Signs the given file detached (signature is in separate file).
     *
     * @param inFile
     *            file to sign
     * @param anonym
     *            whether the signature is anonymous
     * @return byte array of signature
     * @throws XAdES4jException
     *             exception
     * @throws ParserConfigurationException
     *             exception
     * @throws TransformerException
     *             exception
     * @throws IOException
     *             exception
     */
    public byte[] signDetached(final File inFile, final boolean anonym)
            throws XAdES4jException, ParserConfigurationException, TransformerException, IOException {

        // Always null. The file is not opened and anonym has no effect, so none of the declared
        // exceptions is thrown, not even IOException for a missing file.
        return null;
    }

    /**
     * Signs the given input stream.
     *
     * @param in
     *            inputstream to sign
     * @return byte array containing signature
     * @throws XAdES4jException
     *             exception
     * @throws ParserConfigurationException
     *             exception
     * @throws TransformerException
     *             exception
     * @throws IOException
     *             exception
     */
    public byte[] signDetached(final InputStream in)
            throws XAdES4jException, ParserConfigurationException, TransformerException, IOException {
        // Always null. The stream is not read or closed, so the caller keeps ownership of it.
        return null;
    }

    /**
     * Verifies the signature given by signature file (including digest of signed file)
     * and signed file itself.
     *
     * @param xadesSignature
     *            signature file
     * @param signedFile
     *            signed file
     * @return the verification result
     * @throws GeneralSecurityException
     *             exception
     * @throws IOException
     *             exception
     * @throws XAdES4jException
     *             exception
     * @throws ParserConfigurationException
     *             exception
     * @throws SAXException
     *             exception
     * @throws KeyResolverException
     *             exception
     * @throws XMLSignatureException
     *             exception
     */
    public XAdESVerificationResult verifySignature(final File xadesSignature, final File signedFile,
            final X509Certificate sigCert, final List<Certificate> rootsIntermed, final List<Certificate> tsaCert)
            throws GeneralSecurityException, IOException, XAdES4jException, ParserConfigurationException, SAXException,
            KeyResolverException, XMLSignatureException {

        // Always null. Neither file is read and sigCert, rootsIntermed and tsaCert are not
        // consulted, so a null result carries no verification outcome.
        return null;
    }

    /**
     * Verifies the signature given by signature stream and signed file stream.
     *
     * @param xadesSignature
     *            signature stream
     * @param signedFileStream
     *            signed file stream
     * @return the verification result
     * @throws GeneralSecurityException
     *             security exception
     * @throws IOException
     *             exception
     * @throws XAdES4jException
     *             exception
     * @throws ParserConfigurationException
     *             exception
     * @throws SAXException
     *             exception
     * @throws KeyResolverException
     *             exception
     * @throws XMLSignatureException
     *             exception
     */
    public XAdESVerificationResult verifySignature(final InputStream xadesSignature, final InputStream signedFileStream,
            final X509Certificate sigCert, final List<Certificate> rootsIntermed, final List<Certificate> tsaCert)
            throws GeneralSecurityException, IOException, XAdES4jException, ParserConfigurationException, SAXException,
            KeyResolverException, XMLSignatureException {

        // Always null. Both streams are left unread and unclosed, and the certificate lists may be
        // null or empty without effect.
        return null;
    }

    /**
     * Gets the signature time, e.g. the time value the signature has.
     *
     * @param sigResult
     *            the result of the verification
     * @return the signature time
     */
    public Date getSignatureTime(final XAdESVerificationResult sigResult) {
        // Always null, whatever result is passed, including null.
        return null;
    }

    /**
     * Gets the signature time, e.g. the time value the signature has, similar to the
     * signature time but for the time where the TSA was calculating the timestamp.
     *
     * @param sigResult
     *            the result of the verification
     * @return the signature time
     */
    public Date getTsaSignatureTime(final XAdESVerificationResult sigResult) {
        // Always null. No timestamp token is examined.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public List<X509Certificate> getSigningCertificateChain() throws SigningCertChainException, UnexpectedJCAException {
        // Always null. The SignerKeystore given to the constructor is not kept, so this
        // KeyingDataProvider method supplies no chain.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public PrivateKey getSigningKey(final X509Certificate signingCert) throws SigningKeyException, UnexpectedJCAException {
        // Always null for any signingCert, and no SigningKeyException is raised.
        return null;
    }

    /**
     * Extracts the digest calculated over while signing. (e.g. sha-256 digest);
     * Signature specific as example extraction is done here for XAdES.
     *
     * @param signature
     *            signature stream
     * @return byte array of digest
     */
    public byte[] extractDigest(final InputStream signature) {
        // Always null. The signature stream is not parsed or closed.
        return null;
    }

}
