/*
 * Encrypts a string with AES under a key fixed in the class and Base64-encodes the result, and the
 * other method reverses both steps. Both public methods go through one private cipher helper.
 */
package com.cyderio.dbd.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Connection passwords are stored encrypted and decrypted to connect; null passes through.
public class CryptoUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"cyderio-dbd-conn".getBytes(StandardCharsets.UTF_8), "AES");

	/**
	 * The result can be reversed: decrypt(hashpw(x)) returns x, because both use the same key and
	 * transformation.
	 */
	public static String hashpw(String pw) {
		if (pw == null) {
			return null;
		}
		byte[] b = crypt(Cipher.ENCRYPT_MODE, pw.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(b);
	}

	public static String decrypt(String hash) {
		if (hash == null) {
			return null;
		}
		// Text that is not Base64 makes the decoder throw IllegalArgumentException, and bytes that
		// do not decrypt come back from crypt as IllegalStateException.
		byte[] b = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(hash));
		return new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] in) {
		try {
			// A new Cipher on each call, because Cipher instances are not thread-safe and these
			// methods are static.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(in);
		} catch (GeneralSecurityException e) {
			// Wraps checked crypto errors in an unchecked exception, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}
}
