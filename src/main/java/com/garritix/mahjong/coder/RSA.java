/*
 * Wraps the standard RSA cipher so that keys and moduli travel as base-16 strings. Each of the
 * four public methods builds a key from a hex exponent and a hex modulus through KeyFactory and
 * runs it through one freshly made PKCS#1 cipher in doFinal. generateKeys returns three
 * comma-joined hex numbers that split back into the key and modulus arguments these methods take.
 */
package com.garritix.mahjong.coder;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with keys and modulus as hexadecimal strings.
 */
public class RSA {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * Both the parsing in publicKey/privateKey and the output of generateKeys use this radix,
	 * which is why a generated part can be passed straight back in.
	 */
	private static final int RADIX = 16;

	public static byte[] encryptByPublicKey(byte[] data, String key, String modulus) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, publicKey(key, modulus), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key, String modulus) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey(key, modulus), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String key, String modulus) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey(key, modulus), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key, String modulus) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, privateKey(key, modulus), data);
	}

	/**
	 * A new 1024 bit key pair as "publicExponent,privateExponent,modulus".
	 */
	public static String generateKeys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
			// A 1024-bit modulus is 128 bytes, so with PKCS#1 v1.5 padding one doFinal call takes
			// at most 128 - 11 = 117 bytes of data.
			generator.initialize(1024);
			java.security.KeyPair pair = generator.generateKeyPair();
			RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
			RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
			return pub.getPublicExponent().toString(RADIX) + "," + priv.getPrivateExponent().toString(RADIX)
					+ "," + pub.getModulus().toString(RADIX);
		} catch (Exception e) {
			// Any checked failure is rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	private static Key publicKey(String key, String modulus) throws Exception {
		// RSAPublicKeySpec takes the modulus first and the exponent second, the reverse of this
		// method's parameter order.
		return KeyFactory.getInstance(ALGORITHM).generatePublic(
				new RSAPublicKeySpec(new BigInteger(modulus, RADIX), new BigInteger(key, RADIX)));
	}

	private static Key privateKey(String key, String modulus) throws Exception {
		return KeyFactory.getInstance(ALGORITHM).generatePrivate(
				new RSAPrivateKeySpec(new BigInteger(modulus, RADIX), new BigInteger(key, RADIX)));
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		// A new Cipher is made for each call, so calls share no cipher state.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
