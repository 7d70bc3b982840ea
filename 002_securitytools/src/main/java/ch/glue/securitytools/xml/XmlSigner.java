package ch.glue.securitytools.xml;

import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.xml.sax.SAXException;

public class XmlSigner {

    public XmlSigner(SignerKeystore signerKeystore) {
    }

    /**
     * The declared exceptions cover parser setup, SAX parsing, I/O and signing, and callers must
     * handle each.
     */
    public byte[] signFile(InputStream file) throws ParserConfigurationException,
            SAXException, IOException, XMLSecurityException, TransformerException {
        return null;
    }

    public byte[] signDetached(File file) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, IOException, GeneralSecurityException,
            ParserConfigurationException, MarshalException, XMLSignatureException, TransformerException {
        return null;
    }

    /**
     * NoSuchAlgorithmException means no installed provider offers the digest algorithm.
     */
    public byte[] digest(File file) throws IOException, NoSuchAlgorithmException {
        return null;
    }
}
