package ch.glue.securitytools.xml;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlValidator {
    /**
     * Besides the boolean result, callers must handle the declared parsing, unmarshalling and
     * signature-validation exceptions.
     */
    public boolean validate(InputStream document, X509Certificate cert)
            throws ParserConfigurationException, SAXException, IOException,
            MarshalException, ClassNotFoundException, InstantiationException,
            IllegalAccessException, XMLSignatureException {
        return false;
    }
}
