package com.wa.sdk.google.pay;

import android.util.Base64;

import com.wa.sdk.common.utils.StringUtil;

import java.nio.charset.StandardCharsets;

/**
 * Turns the WA user id into Google Play's obfuscatedAccountId and back: the id is mixed with one
 * fixed internal key and Base64 (URL-safe) encoded, so a purchase can be tied to its user again.
 * The key arguments are placeholders that differ between callers; the encoding does not depend on
 * them, so every caller decodes what any other encoded. Bad input gives "".
 */
public final class AccountIdHelper {

    /**
     * mix repeats this pattern over the data; with its 13 bytes, data byte 13 is XORed with
     * pattern byte 0 again.
     */
    private static final byte[] MIX = "wa.account.id".getBytes(StandardCharsets.UTF_8);
    /**
     * Output uses '-' and '_' in place of '+' and '/', has no '=' padding and no line breaks, and
     * the decoder must be given the same flags.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private AccountIdHelper() {
    }

    public static String obfuscate(String key, String userId) {
        if (StringUtil.isEmpty(userId)) {
            return "";
        }
        return Base64.encodeToString(mix(userId.getBytes(StandardCharsets.UTF_8)), FLAGS);
    }

    public static String decrypt(String key, String obfuscated) {
        if (StringUtil.isEmpty(obfuscated)) {
            return "";
        }
        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // turned into "" below.
            return new String(mix(Base64.decode(obfuscated, FLAGS)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String decodeUserId(String salt, String obfuscated) {
        return decrypt(salt, obfuscated);
    }

    private static byte[] mix(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // i % MIX.length wraps the index, so ids longer than the pattern reuse it from the
            // start; output length always equals input length.
            out[i] = (byte) (data[i] ^ MIX[i % MIX.length]);
        }
        return out;
    }
}
