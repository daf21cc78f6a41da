package com.galtavia.blelocker.library.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class StringUtils {

    private static final String RANDOM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n characters drawn from digits and letters.
     */
    public static String generateRandom(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A record's trade number as the lock gives it (hex text of its 8 bytes, the form the delete
     * command sends back) to the form the server keeps: the bytes' unsigned big-endian value in
     * decimal, e.g. "000000000000012C" gives "300".
     */
    public static String decodeTradeNo(String raw) {
        return new BigInteger(1, ByteUtils.stringToBytes(raw)).toString();
    }
}
