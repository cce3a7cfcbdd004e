/*
 * Encrypts and decrypts strings with one fixed DESede key. encrypt encodes the text as UTF-8,
 * enciphers it with PKCS5 padding and Base64-encodes the result without line breaks, and decrypt
 * runs those steps backwards. Each call builds its own Cipher, so the instance holds no state
 * between calls.
 */
package com.valririo.changyou.support.util.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede) with the key shared with the server. encrypt gives single-line Base64, which the
 * JSON replies and the "@@@"-joined fields can carry; decrypt reverses it. null and "" pass
 * through unchanged.
 */
public class Encrypt3Des {
	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
	/**
	 * 24 bytes, the key length DESede takes; changing it makes text encrypted with the old key
	 * undecryptable.
	 */
	private static final byte[] KEY = "SupportApp3DesKey2014#!@".getBytes(Charset.forName("UTF-8"));
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public String encrypt(String plain) {
		if (plain == null || plain.length() == 0) {
			return plain;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
			// Example: 16 UTF-8 bytes pad to 24 (three 8-byte blocks), giving 32 Base64
			// characters; 5 bytes pad to 8, giving 12.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			// Callers see an unchecked IllegalStateException, never a checked exception.
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String encrypted) {
		if (encrypted == null || encrypted.length() == 0) {
			return encrypted;
		}
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
			return new String(data, UTF8);
		} catch (Exception e) {
			// Bad Base64, a wrong length or bad padding all surface as IllegalArgumentException
			// with the cause attached.
			throw new IllegalArgumentException(e);
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		return cipher;
	}
}
