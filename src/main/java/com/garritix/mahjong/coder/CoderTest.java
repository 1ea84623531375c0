/*
 * Encrypts a fixed string with a public key read from the given stream through
 * Coder.encryptByPublicKeyStream, then logs the ciphertext bytes under an Android log tag.
 */
package com.garritix.mahjong.coder;

import android.util.Log;

import java.io.InputStream;

public class CoderTest {
        String password = "PASSWORD_PLACEHOLDER";
        String alias = "sample-vendor.example";
        String certificatePath = "d:/keys/sample.cer";

        public static void runTest(InputStream pubStream) throws Exception {
                CoderTest test = new CoderTest();
                test.test(pubStream);
        }

        public void test(InputStream pubStream) throws Exception {
                debug_log("公钥加密——私钥解密");
                String inputStr = "Ceritifcate";
                // getBytes() with no argument uses the platform default charset.
                byte[] data = inputStr.getBytes();
                byte[] encrypt = Coder.encryptByPublicKeyStream(data, pubStream);
                StringBuffer buf = new StringBuffer();
                // Each signed byte (-128..127) is written after a comma, so the logged text starts
                // with ",".
                for(byte b: encrypt) {
                	buf.append(",").append(b);
                }
                debug_log("encrypt: " + buf);
        }
        
        private static void debug_log(String msg) {
                Log.i("test coder", msg);
        }
}
