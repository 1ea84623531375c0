package com.garritix.mahjong.coder;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class Coder {

	/**
	 * Encrypts data with the public key of the X.509 certificate read from the stream.
	 */
	public static byte[] encryptByPublicKeyStream(byte[] data, InputStream certificateStream) throws Exception {
		PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(certificateStream).getPublicKey();
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
