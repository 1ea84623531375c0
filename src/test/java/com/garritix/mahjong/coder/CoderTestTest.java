/*
 * Checks RSACoder round trips and CoderTest.runTest. generateKeys yields three comma-separated
 * fields: the public key, the private key and a third field passed to every call. Data encrypted
 * with either key must decrypt with the other. The second test makes a PKCS12 keystore and its
 * certificate with the running JDK's keytool. It then decrypts the bytes runTest logs with the
 * store's private key.
 */
package com.garritix.mahjong.coder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CoderTestTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void keysFromGenerateKeysRoundTripBothWays() throws Exception {
		String[] keys = RSACoder.generateKeys().split(",");
		byte[] data = "mahjong".getBytes("UTF-8");
		byte[] secret = RSACoder.encryptByPublicKey(data, keys[0], keys[2]);
		assertArrayEquals(data, RSACoder.decryptByPrivateKey(secret, keys[1], keys[2]));
		secret = RSACoder.encryptByPrivateKey(data, keys[1], keys[2]);
		assertArrayEquals(data, RSACoder.decryptByPublicKey(secret, keys[0], keys[2]));
	}

	@Test
	public void runTestEncryptsWithTheCertificatesKey() throws Exception {
		File store = new File(dir.getRoot(), "test.p12");
		File cer = new File(dir.getRoot(), "test.cer");
		// Needs a JDK whose java.home holds keytool; the store and certificate live in the
		// temporary folder.
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret1",
				"-alias", "t", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=test");
		run(keytool, "-exportcert", "-keystore", store.getPath(), "-storepass", "secret1", "-alias", "t", "-file", cer.getPath());

		CoderTest.runTest(new FileInputStream(cer));

		// The second log line under "test coder" carries the ciphertext after the "encrypt: ,"
		// prefix, as comma-separated signed bytes, each one -128..127 for Byte.parseByte.
		String logged = ShadowLog.getLogsForTag("test coder").get(1).msg.substring("encrypt: ,".length());
		String[] values = logged.split(",");
		byte[] secret = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			secret[i] = Byte.parseByte(values[i]);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(store), "secret1".toCharArray());
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Only the private key matching the certificate's public key, with PKCS#1 v1.5 padding,
		// recovers the text, which shows runTest encrypted with that certificate's key.
		cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) ks.getKey("t", "secret1".toCharArray()));
		assertEquals("Ceritifcate", new String(cipher.doFinal(secret), "UTF-8"));
	}

	/**
	 * Tool output goes to the test's console; the tool must exit with 0.
	 */
	private static void run(String... command) throws Exception {
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}
}
