/*
 * Encrypts one string per call with a fresh Cipher, so no cipher state is shared between calls.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the passwords sent to the server, which holds the same key: DES/ECB/PKCS5Padding over
 * the UTF-8 text, sent as Base64.
 */
public class DesUtil {
	private static final String KEY = "cr0wdsvr";

	public static String encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// NO_WRAP keeps the output on one line; e.g. 5 bytes of text pad to 8 cipher bytes, which
		// encode to 12 Base64 characters.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
