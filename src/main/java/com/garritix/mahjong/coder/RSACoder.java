/*
 * Static facade that passes encryption, decryption and key generation straight to RSA, adding no
 * logic of its own.
 */
package com.garritix.mahjong.coder;

public class RSACoder extends Coder {

	/**
	 * The key and modulus strings reach RSA unchanged, so RSA sets their format.
	 */
	public static byte[] encryptByPublicKey(byte[] data, String pubKey,
			String modulus) throws Exception {
		return RSA.encryptByPublicKey(data,pubKey,modulus);
	}
	public static byte[] encryptByPrivateKey(byte[] data, String privKey,
			String modulus) throws Exception {
		return RSA.encryptByPrivateKey(data,privKey,modulus);
		
	}
	public static byte[] decryptByPublicKey(byte[] data, String pubKey,
			String modulus) throws Exception {
		return RSA.decryptByPublicKey(data,pubKey,modulus);
	}
	public static byte[] decryptByPrivateKey(byte[] data, String privKey,
			String modulus) throws Exception {
		return RSA.decryptByPrivateKey(data,privKey,modulus);
	}
	/**
	 * 初始化密钥
	 * 
	 * @return String
	 */
	static public String generateKeys() {
		return RSA.generateKeys();
	}

}
