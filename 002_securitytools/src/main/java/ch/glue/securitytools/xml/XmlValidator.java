package ch.glue.securitytools.xml;

import ch.glue.securitytools.X509KeySelector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlValidator {
    /**
     * Besides the boolean result, callers must handle the declared parsing, unmarshalling and
     * signature-validation exceptions. True only when the document's signature is valid and was
     * made with the key of the given certificate.
     */
    public boolean validate(InputStream document, X509Certificate cert)
            throws ParserConfigurationException, SAXException, IOException,
            MarshalException, ClassNotFoundException, InstantiationException,
            IllegalAccessException, XMLSignatureException {
        NodeList signatures = XmlSigner.documentBuilder().parse(document).getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0) {
            return false;
        }
        X509KeySelector keySelector = new X509KeySelector();
        DOMValidateContext context = new DOMValidateContext(keySelector, signatures.item(0));
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        context.setURIDereferencer(fileDereferencer(factory.getURIDereferencer()));
        boolean valid = factory.unmarshalXMLSignature(context).validate(context);
        return valid && cert.getPublicKey().equals(keySelector.getCertificate().getPublicKey());
    }

    /**
     * Reads the file that a detached signature references by its file URI, which secure
     * validation forbids the JDK's own dereferencer; every other reference goes to that one.
     */
    private static URIDereferencer fileDereferencer(URIDereferencer defaultDereferencer) {
        return (reference, context) -> {
            String uri = reference.getURI();
            if (uri == null || !uri.startsWith("file:")) {
                return defaultDereferencer.dereference(reference, context);
            }
            try {
                return new OctetStreamData(new ByteArrayInputStream(Files.readAllBytes(Paths.get(URI.create(uri)))), uri, null);
            } catch (IOException | IllegalArgumentException e) {
                throw new URIReferenceException(e);
            }
        };
    }
}
