/*
 * Produces RSA-SHA256 XML signatures with the private key and first certificate of a
 * SignerKeystore. signFile embeds an enveloped signature in a parsed document through the Apache
 * XML Security API. signDetached builds a standalone signature document with the JDK XML signature
 * API, referencing a file by URI with a digest precomputed by digest. Both share the
 * namespace-aware parser and the serializer. The keystore is the only state, so the methods can be
 * called in any order.
 */
package ch.glue.securitytools.xml;

import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlSigner {

    private final SignerKeystore signerKeystore;

    public XmlSigner(SignerKeystore signerKeystore) {
        this.signerKeystore = signerKeystore;
    }

    /**
     * The declared exceptions cover parser setup, SAX parsing, I/O and signing, and callers must
     * handle each. The document comes back with an enveloped RSA-SHA256 signature over the whole
     * document, the signer's certificate in its KeyInfo.
     */
    public byte[] signFile(InputStream file) throws ParserConfigurationException,
            SAXException, IOException, XMLSecurityException, TransformerException {
        // Registers the library's algorithms before XMLSignature and Transforms are built, which
        // need them; this runs on every call.
        Init.init();
        // The parser from documentBuilder is namespace-aware, so the signature elements keep their
        // namespace.
        Document document = documentBuilder().parse(file);
        XMLSignature signature = new XMLSignature(document, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256,
                Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
        // The signature element must be in the document before signing, so the enveloped transform
        // can find and exclude it from the digested content.
        document.getDocumentElement().appendChild(signature.getElement());
        Transforms transforms = new Transforms(document);
        transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
        transforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
        // The empty URI references the whole document, which the two transforms first strip of the
        // signature and then canonicalize.
        signature.addDocument("", transforms, DigestMethod.SHA256);
        // Index 0 of the chain is taken as the signer's certificate, so the chain must not be
        // empty.
        signature.addKeyInfo((X509Certificate) signerKeystore.getCertificateChain()[0]);
        // Computes the reference digest and the SignatureValue, filling the appended element in
        // place.
        signature.sign(signerKeystore.getPrivateKey());
        return serialize(document);
    }

    /**
     * A signature document whose reference is the file's URI, with the file's digest.
     */
    public byte[] signDetached(File file) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, IOException, GeneralSecurityException,
            ParserConfigurationException, MarshalException, XMLSignatureException, TransformerException {
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        // The reference holds the file's absolute URI, so validation later needs the file at that
        // same path. Passing the precomputed digest means the file is read only once, by digest.
        Reference reference = factory.newReference(file.toURI().toString(), factory.newDigestMethod(DigestMethod.SHA256, null),
                null, null, null, digest(file));
        SignedInfo signedInfo = factory.newSignedInfo(
                factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(reference));
        KeyInfoFactory keyInfos = factory.getKeyInfoFactory();
        Document document = documentBuilder().newDocument();
        // Signing into an empty document makes the Signature element its root.
        factory.newXMLSignature(signedInfo, keyInfos.newKeyInfo(Collections.singletonList(
                keyInfos.newX509Data(Collections.singletonList(signerKeystore.getCertificateChain()[0])))))
                .sign(new DOMSignContext(signerKeystore.getPrivateKey(), document));
        return serialize(document);
    }

    /**
     * NoSuchAlgorithmException means no installed provider offers the digest algorithm. The
     * digest is SHA-256, as in the references of the signatures.
     */
    public byte[] digest(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the whole file into memory before hashing, so memory use grows with file size.
        return MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
    }

    static DocumentBuilder documentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    static byte[] serialize(Node document) throws TransformerException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An identity transformer writes the DOM out unchanged as bytes, with the signature
        // already in it.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
