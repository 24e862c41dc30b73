/*
 * Stores, reads and deletes the user info string in the private "config" preferences, and offers
 * matching DES encrypt and decrypt with a key the caller supplies. saveUserInfo stores the given
 * text unchanged, so encrypting it is the caller's step.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The logged-in user's info, kept DES-encrypted (Base64 text) in the "config" preferences.
 */
public class Encrypt {
	private static final String USER_INFO = "user_info";

	public static String getUserInfo(Context context) {
		// Returns null when nothing has been saved, or after deleteUserInfo.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(USER_INFO, null);
	}

	public static void saveUserInfo(Context context, String info) {
		// commit writes synchronously and blocks until the preference file is written.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString(USER_INFO, info).commit();
	}

	public static void deleteUserInfo(Context context) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove(USER_INFO)
				.commit();
	}

	/**
	 * The key must give at least 8 UTF-8 bytes or DESKeySpec throws, and decrypt needs the same
	 * key to read the text back.
	 */
	public static String encrypt(String key, String data) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		// Throws if data is not valid Base64 or if padding fails under a different key; a
		// different key can also yield unreadable text.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)),
				"UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
