package com.galtavia.blelocker.library.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class ByteUtils {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] ret = new byte[first.length + second.length];
        System.arraycopy(first, 0, ret, 0, first.length);
        System.arraycopy(second, 0, ret, first.length, second.length);
        return ret;
    }

    public static byte[] byteMerger(byte first, byte[] second) {
        return byteMerger(new byte[]{first}, second);
    }

    public static byte[] byteMerger(byte[] first, byte second) {
        return byteMerger(first, new byte[]{second});
    }

    /**
     * Copies len bytes from start; throws when the range runs past the buffer.
     */
    public static byte[] byteCut(byte[] buffer, int start, int len) {
        byte[] ret = new byte[len];
        System.arraycopy(buffer, start, ret, 0, len);
        return ret;
    }

    public static int ubyteToInt(byte b) {
        return b & 0xff;
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    /**
     * Hex text to bytes, two digits a byte, e.g. "0A1b" gives 0x0a 0x1b; an odd count is read as if
     * a 0 led. Null or empty text gives no bytes; a non-hex character throws.
     */
    public static byte[] stringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return EMPTY_BYTES;
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] ret = new byte[hex.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            ret[i] = (byte) (hi << 4 | lo);
        }
        return ret;
    }

    /**
     * Upper-case hex text of the bytes, e.g. 0x0a 0x1b gives "0A1B".
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The value as ASCII decimal text of exactly width characters, with as many decimals as fit,
     * e.g. 116.3971282 in 10 gives "116.397128". Throws when even the integer part is wider.
     */
    public static byte[] double2Byte(double value, int width) throws Exception {
        String text = null;
        for (int decimals = 10; decimals >= 0; decimals--) {
            String s = String.format(Locale.US, "%." + decimals + "f", value);
            if (s.length() <= width) {
                text = s;
                break;
            }
        }
        if (text == null) {
            throw new IllegalArgumentException(value + " does not fit in " + width);
        }
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < width) {
            if (text.contains(".")) {
                sb.append('0');
            } else {
                sb.insert(sb.charAt(0) == '-' ? 1 : 0, '0');
            }
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Decimal digits as packed BCD, left-padded with 0 to width digits (an odd width is widened by
     * one), e.g. "13800138000" in 12 gives 01 38 00 13 80 00. Throws on a non-digit or on more
     * digits than width.
     */
    public static byte[] int2BCD2(String digits, int width) throws Exception {
        if (width % 2 != 0) {
            width++;
        }
        if (digits == null || digits.length() > width || !digits.matches("[0-9]*")) {
            throw new IllegalArgumentException("not " + width + " BCD digits: " + digits);
        }
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        byte[] ret = new byte[width / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) ((sb.charAt(2 * i) - '0') << 4 | (sb.charAt(2 * i + 1) - '0'));
        }
        return ret;
    }

    /**
     * Packed BCD back to its digits, leading zeros kept, e.g. 01 38 gives "0138".
     */
    public static String bcd2String(byte[] bcd) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bcd) {
            sb.append((b >> 4) & 0x0f).append(b & 0x0f);
        }
        return sb.toString();
    }

    /**
     * Four bytes, big-endian.
     */
    public static byte[] fromInt(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Big-endian unsigned value of up to 8 bytes.
     */
    public static long toLong(byte[] bytes, int start, int len) {
        long ret = 0;
        for (int i = start; i < start + len; i++) {
            ret = ret << 8 | (bytes[i] & 0xff);
        }
        return ret;
    }

    /**
     * The bytes followed by fill up to length, e.g. 01 02 to 4 with 0 gives 01 02 00 00. Throws
     * when the bytes are longer than length.
     */
    public static byte[] fillAfterBytes(byte[] bytes, int length, byte fill) {
        if (bytes.length > length) {
            throw new IllegalArgumentException(bytes.length + " bytes do not fit in " + length);
        }
        byte[] ret = Arrays.copyOf(bytes, length);
        Arrays.fill(ret, bytes.length, length, fill);
        return ret;
    }
}
