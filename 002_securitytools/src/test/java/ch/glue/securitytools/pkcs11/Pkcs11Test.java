/*
 * Creates a fresh SoftHSM2 token once, imports the shared test signer key and chain into it
 * through a registered SunPKCS11 provider, and writes a configuration file for later keystores.
 * The tests then reach the same key by several routes: token search plus a PIN callback,
 * configuration-file keystores, and HSM RSA encryptor and decryptor wrappers. The slot number and
 * configuration file found at setup are static and read by each test, and every SunPKCS11 provider
 * is logged out after setup and after each test.
 */
package ch.glue.securitytools.pkcs11;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.keystore.DecryptorKeystoreHSM;
import ch.glue.securitytools.keystore.EncryptorKeystoreHSM;
import ch.glue.securitytools.keystore.PINInvalidException;
import ch.glue.securitytools.keystore.PINWrongException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.keystore.SignerKeystoreJAP11;
import ch.glue.securitytools.rsa.RSADecryptor;
import ch.glue.securitytools.rsa.RSAEncryptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On a SoftHSM2 token made here, holding the signer key of TestPki; SOFTHSM2_CONF names the
 * configuration (surefire sets it), read when the library is first loaded.
 */
class Pkcs11Test {

    /**
     * The SoftHSM2 module path is used both for the provider settings and as the library the token
     * search must find.
     */
    static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
    /**
     * User PIN given at token init; the SO PIN 5678 appears only in the init command and in the
     * JAP11 password.
     */
    static final String PIN = "1234";
    static final byte[] DATA = "to the token".getBytes(StandardCharsets.UTF_8);

    /**
     * The slot is chosen by softhsm2-util for a token initialized with --free, so it is parsed
     * from the tool's output.
     */
    static int slot;
    static File configFile;

    @BeforeAll
    static void makeToken() throws Exception {
        File tokens = new File("target/softhsm-tokens");
        // Removing the token directory first means each run starts with only the token created
        // here.
        FileUtils.deleteDirectory(tokens);
        tokens.mkdirs();
        // The file named by SOFTHSM2_CONF is overwritten to point the library at the target
        // directory. This must happen before any provider loads the library.
        Files.write(new File(System.getenv("SOFTHSM2_CONF")).toPath(),
                ("directories.tokendir = " + tokens.getAbsolutePath() + "\n").getBytes(StandardCharsets.US_ASCII));
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "test", "--pin", PIN,
                "--so-pin", "5678").redirectErrorStream(true).start();
        // Reading the whole output until end of stream before waitFor keeps the process from
        // blocking on a full pipe. Merged stderr means the "slot N" text is found on either
        // stream.
        Matcher slotText = Pattern.compile("slot (\\d+)").matcher(new String(init.getInputStream().readAllBytes()));
        assertEquals(0, init.waitFor());
        assertTrue(slotText.find());
        // For output containing "slot 42", the first group gives 42.
        slot = Integer.parseInt(slotText.group(1));

        // imported keys stay readable as RSAPrivateKey
        String config = SunPKCS11Factory.buildSettingsString(LIBRARY, slot)
                + "attributes(*,CKO_PRIVATE_KEY,*) = {\n CKA_SENSITIVE = false\n CKA_EXTRACTABLE = true\n}\n";
        // The provider is also registered in Security, which lets logout find it among the
        // installed providers.
        KeyStore keyStore = KeyStore.getInstance("PKCS11", SunPKCS11Factory.createAndRegisterSunPKCS11Provider(config));
        // Loading with the PIN logs the provider in to the token.
        keyStore.load(null, PIN.toCharArray());
        TestPki pki = TestPki.shared();
        // The entry password is null because PKCS#11 entries are guarded by the token login, not
        // by a per-key password.
        keyStore.setKeyEntry(TestPki.ALIAS, pki.signerKeys.getPrivate(), null, pki.chain());
        configFile = new File("target/jap11.cfg");
        // Only the first "name = ..." setting is swapped for jap11; the rest of the settings,
        // including the key attributes, is kept in the copy used by the JAP11 and HSM keystores.
        Files.write(configFile.toPath(), config.replaceFirst("name = \\w+", "name = jap11").getBytes(StandardCharsets.US_ASCII));
        // The load above left the token logged in, so setup logs out before the first test.
        logout();
    }

    /**
     * Every session of the process shares the token's login, so each test starts logged out.
     */
    @AfterEach
    void logoutOfTheToken() throws Exception {
        logout();
    }

    static void logout() throws Exception {
        for (Provider provider : Security.getProviders()) {
            // SunPKCS11 providers are named "SunPKCS11-" followed by the configured name, so this
            // prefix catches each one created in this process, including the jap11 one.
            if (provider.getName().startsWith("SunPKCS11-")) {
                ((AuthProvider) provider).logout();
            }
        }
    }

    @Test
    void tokenIsFoundAndOpenedAndItsKeySigns() throws Exception {
        // A nonexistent library path listed first shows that the search skips it and still returns
        // the tokens of the real library.
        List<PKCS11TokenSearch.Token> tokens = PKCS11TokenSearch.listActiveTokens(
                List.of("/no/such/library.so", LIBRARY));
        // Filtering by slot picks the token made in setup even if the library reports others;
        // get() fails the test when it is missing.
        PKCS11TokenSearch.Token token = tokens.stream().filter(t -> t.getSlot() == slot).findFirst().get();
        assertEquals("test", token.getName());
        assertEquals(LIBRARY, token.getLibrary());

        PKCS11Token pkcs11Token = new PKCS11Token(token.getLibrary(), token.getSlot(), PKCS11Token.getTextPinCallback(PIN));
        SignerKeystore keystore = pkcs11Token.loadSignerKeystore(Locale.GERMAN);
        assertVerifies(keystore);
        // teardown releases the token before the logout that follows the test.
        pkcs11Token.teardown();
    }

    @Test
    void wrongPinIsRefused() {
        // The wrong PIN is already refused in the constructor, so login happens when the token
        // object is made.
        assertThrows(PINWrongException.class,
                () -> new PKCS11Token(LIBRARY, slot, PKCS11Token.getTextPinCallback("9999")));
        // a cancelled PIN entry answers as the PIN dialogs do
        assertNotNull(assertThrows(PINInvalidException.class, () -> new PKCS11Token(LIBRARY, slot,
                callbacks -> { throw new IOException(PKCS11WrapperConstants.CKR_FUNCTION_CANCELED); })).getCause());
    }

    @Test
    void jap11ConfigurationsOpenTheTokenForSigningAndRsa() throws Exception {
        // The password string joins the user PIN and the SO PIN with a newline.
        assertVerifies(new SignerKeystoreJAP11(configFile.getPath(), TestPki.ALIAS, PIN + "\n5678"));
        // a second keystore of the configuration: PdfSigner finds its provider by the name
        Provider second = new SignerKeystoreJAP11(configFile.getPath(), TestPki.ALIAS, PIN).getProvider();
        // Security.getProvider returns the very instance the keystore holds, so the second
        // keystore's provider is registered under its name.
        assertSame(second, Security.getProvider(second.getName()));

        byte[] config = Files.readAllBytes(configFile.toPath());
        // The configuration bytes feed both the encryptor and the decryptor; getting DATA back
        // shows both reached the same key on the token.
        byte[] encrypted = RSAEncryptor.INSTANCE.encrypt(
                new EncryptorKeystoreHSM(new ByteArrayInputStream(config), TestPki.ALIAS, PIN.toCharArray()), DATA);
        assertArrayEquals(DATA, RSADecryptor.INSTANCE.decrypt(
                new DecryptorKeystoreHSM(new ByteArrayInputStream(config), PIN.toCharArray()), encrypted));
    }

    /**
     * Signs on the token's provider and verifies with a default provider against the first chain
     * certificate, so this passes only if that certificate belongs to the token key.
     */
    static void assertVerifies(SignerKeystore keystore) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA", keystore.getProvider());
        signer.initSign(keystore.getPrivateKey());
        signer.update(DATA);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keystore.getCertificateChain()[0]);
        verifier.update(DATA);
        assertTrue(verifier.verify(signer.sign()));
    }
}
