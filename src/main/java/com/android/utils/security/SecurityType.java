/*
 * Encrypts a value's string form with triple DES in ECB mode with PKCS5 padding, and returns it as
 * Base64 with no line breaks. BaseEngineTest decrypts the security field the same way.
 */
package com.android.utils.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public enum SecurityType {
	DES;

	/**
	 * 用key的前24字节做3DES加密, 结果为Base64
	 */
	public String getSecurityString(String key, Object value) throws Exception {
		// The key's UTF-8 bytes must be at least 24 long, or the SecretKeySpec constructor throws.
		SecretKeySpec spec = new SecretKeySpec(key.getBytes("UTF-8"), 0, 24, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		byte[] bytes = cipher.doFinal(String.valueOf(value).getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
