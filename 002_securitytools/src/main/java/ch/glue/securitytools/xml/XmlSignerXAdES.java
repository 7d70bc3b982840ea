package ch.glue.securitytools.xml;

import ch.glue.securitytools.exception.SecurityToolsException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.timestamp.TSAClientSecurityTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.signature.XMLSignatureFileInput;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverContext;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.bouncycastle.tsp.TimeStampToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import xades4j.XAdES4jException;
import xades4j.production.AnonymousDataObjectReference;
import xades4j.production.DataObjectReference;
import xades4j.production.SignedDataObjects;
import xades4j.production.XadesBesSigningProfile;
import xades4j.production.XadesSigningProfile;
import xades4j.production.XadesTSigningProfile;
import xades4j.properties.DataObjectDesc;
import xades4j.properties.SignatureTimeStampProperty;
import xades4j.properties.SigningTimeProperty;
import xades4j.providers.KeyingDataProvider;
import xades4j.providers.SigningCertChainException;
import xades4j.providers.SigningKeyException;
import xades4j.providers.TimeStampTokenGenerationException;
import xades4j.providers.TimeStampTokenProvider;
import xades4j.providers.impl.PKIXCertificateValidationProvider;
import xades4j.verification.SignatureSpecificVerificationOptions;
import xades4j.verification.UnexpectedJCAException;
import xades4j.verification.XAdESVerificationResult;
import xades4j.verification.XadesVerificationProfile;

/**
 * Implements signature entity using XAdES4j signature standard.
 */
public class XmlSignerXAdES implements KeyingDataProvider {

    /** Type of the reference to the signed properties, which is no reference to signed data. */
    private static final String SIGNED_PROPERTIES_TYPE = "http://uri.etsi.org/01903#SignedProperties";

    private final SignerKeystore signerKeystore;

    private List<String> tsaUrls = new ArrayList<>();

    /**
     * Takes the SignerKeystore as signing certificate (key) source.
     *
     * @param signerKeystore
     *            keystore to get cert and key
     */
    public XmlSignerXAdES(final SignerKeystore signerKeystore) {
        this.signerKeystore = signerKeystore;
    }

    /**
     * Sets the urls of TSA for timestamping.
     *
     * @param urls
     *            TSA urls
     */
    public void setTSAUrls(final List<String> urls) {
        this.tsaUrls = new ArrayList<>(urls);
    }

    /**
     * Signs the given file detached (signature is in separate file).
     *
     * @param inFile
     *            file to sign
     * @param anonym
     *            whether the signature is anonymous: its reference to the data names no file
     *            (an anonymous reference), so that the data is given along when verifying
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

        DataObjectDesc data = anonym ? new AnonymousDataObjectReference(Files.readAllBytes(inFile.toPath()))
                : new DataObjectReference(inFile.getName());
        return sign(new SignedDataObjects(data).withResourceResolver(fileResolver(inFile)));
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
        return sign(new SignedDataObjects(new AnonymousDataObjectReference(in)));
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

        try (InputStream signature = new FileInputStream(xadesSignature); InputStream data = new FileInputStream(signedFile)) {
            return verify(signature, new SignatureSpecificVerificationOptions()
                    .useResourceResolver(fileResolver(signedFile)).useDataForAnonymousReference(data),
                    sigCert, rootsIntermed, tsaCert);
        }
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

        return verify(xadesSignature, new SignatureSpecificVerificationOptions().useDataForAnonymousReference(signedFileStream),
                sigCert, rootsIntermed, tsaCert);
    }

    /**
     * Gets the signature time, e.g. the time value the signature has.
     *
     * @param sigResult
     *            the result of the verification
     * @return the signature time
     */
    public Date getSignatureTime(final XAdESVerificationResult sigResult) {
        Collection<SigningTimeProperty> times = sigResult.getPropertiesFilter().getOfType(SigningTimeProperty.class);
        return times.isEmpty() ? null : times.iterator().next().getSigningTime().getTime();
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
        Collection<SignatureTimeStampProperty> stamps = sigResult.getPropertiesFilter().getOfType(SignatureTimeStampProperty.class);
        return stamps.isEmpty() ? null : stamps.iterator().next().getTime();
    }

    /** {@inheritDoc} */
    @Override
    public List<X509Certificate> getSigningCertificateChain() throws SigningCertChainException, UnexpectedJCAException {
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate certificate : signerKeystore.getCertificateChain()) {
            chain.add((X509Certificate) certificate);
        }
        return chain;
    }

    /** {@inheritDoc} */
    @Override
    public PrivateKey getSigningKey(final X509Certificate signingCert) throws SigningKeyException, UnexpectedJCAException {
        return signerKeystore.getPrivateKey();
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
        try {
            NodeList references = XmlSigner.documentBuilder().parse(signature)
                    .getElementsByTagNameNS(Constants.SignatureSpecNS, Constants._TAG_REFERENCE);
            for (int i = 0; i < references.getLength(); i++) {
                Element reference = (Element) references.item(i);
                if (!SIGNED_PROPERTIES_TYPE.equals(reference.getAttribute("Type"))) {
                    return Base64.getMimeDecoder().decode(reference.getElementsByTagNameNS(Constants.SignatureSpecNS,
                            Constants._TAG_DIGESTVALUE).item(0).getTextContent());
                }
            }
            return null;
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("the signature cannot be read", e);
        }
    }

    /**
     * Signs into a new document: XAdES-T with a signature time-stamp where TSA URLs are set,
     * XAdES-BES otherwise.
     */
    private byte[] sign(final SignedDataObjects data)
            throws XAdES4jException, ParserConfigurationException, TransformerException {
        XadesSigningProfile profile = tsaUrls.isEmpty() ? new XadesBesSigningProfile(this)
                : new XadesTSigningProfile(this).withTimeStampTokenProvider(new FirstAnsweringTsa(tsaUrls));
        Document document = XmlSigner.documentBuilder().newDocument();
        profile.newSigner().sign(data, document);
        return XmlSigner.serialize(document);
    }

    private XAdESVerificationResult verify(final InputStream xadesSignature, final SignatureSpecificVerificationOptions options,
            final X509Certificate sigCert, final List<Certificate> rootsIntermed, final List<Certificate> tsaCert)
            throws GeneralSecurityException, IOException, XAdES4jException, ParserConfigurationException, SAXException {
        // self-signed certificates are the trust anchors, all others are there to build the paths
        KeyStore roots = KeyStore.getInstance("PKCS12");
        roots.load(null, null);
        List<Certificate> certificates = new ArrayList<>(Arrays.asList(sigCert));
        for (List<Certificate> list : Arrays.asList(rootsIntermed, tsaCert)) {
            for (Certificate certificate : list == null ? new ArrayList<Certificate>() : list) {
                X509Certificate x509 = (X509Certificate) certificate;
                if (x509.getSubjectX500Principal().equals(x509.getIssuerX500Principal())) {
                    roots.setCertificateEntry("root" + roots.size(), x509);
                } else {
                    certificates.add(x509);
                }
            }
        }
        PKIXCertificateValidationProvider validation = PKIXCertificateValidationProvider.builder(roots)
                .checkRevocation(false)
                .intermediateCertStores(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certificates)))
                .build();
        Element signature = XmlSigner.documentBuilder().parse(xadesSignature).getDocumentElement();
        return new XadesVerificationProfile(validation).newVerifier().verify(signature, options);
    }

    /**
     * Resolves the signature's reference to the signed file by its name; the general file system
     * resolver is not allowed to read local files.
     */
    private static ResourceResolverSpi fileResolver(final File signedFile) {
        return new ResourceResolverSpi() {
            @Override
            public boolean engineCanResolveURI(final ResourceResolverContext context) {
                return signedFile.getName().equals(context.uriToResolve);
            }

            @Override
            public XMLSignatureInput engineResolveURI(final ResourceResolverContext context)
                    throws ResourceResolverException {
                try {
                    return new XMLSignatureFileInput(signedFile);
                } catch (IOException e) {
                    throw new ResourceResolverException(e, context.uriToResolve, context.baseUri, "generic.EmptyMessage");
                }
            }
        };
    }

    /**
     * Time-stamp tokens from the first of the TSAs that answers.
     */
    private static final class FirstAnsweringTsa implements TimeStampTokenProvider {

        private final List<String> tsaUrls;

        FirstAnsweringTsa(final List<String> tsaUrls) {
            this.tsaUrls = tsaUrls;
        }

        @Override
        public TimeStampTokenRes getTimeStampToken(final byte[] tsDigestInput, final String digestAlgUri)
                throws TimeStampTokenGenerationException {
            try {
                TimeStampToken token = new TSAClientSecurityTools(tsaUrls).requestTimeStampTokenForSignature(tsDigestInput);
                return new TimeStampTokenRes(token.getEncoded(), token.getTimeStampInfo().getGenTime());
            } catch (SecurityToolsException | IOException e) {
                throw new TimeStampTokenGenerationException("no TSA answered", e);
            }
        }
    }
}
