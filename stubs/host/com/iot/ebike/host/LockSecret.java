/*
 * Stand-in for the secret the bike locks share with the backend (host side, for runs and tests):
 * the server stand-in hands a lock's unlock key out through getLockKey, and the lock stand-in
 * (device.BikeLock) accepts only that key. Both derive it here from the lock's MAC and the
 * keySerial the lock reports. References no app class.
 */
package com.iot.ebike.host;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LockSecret {

    /** The fleet's secret, provisioned into every lock and known to the server. */
    public static final String FLEET_SECRET = "ebike-lock-fleet-secret-2017";

    /** Key length in bytes; the open command carries it in a 12-byte field. */
    private static final int KEY_BYTES = 12;

    private LockSecret() {
    }

    /**
     * The unlock key: HMAC-SHA256 over "mac|keySerial" (mac lower-cased without colons), its first
     * 12 bytes as 24 upper-case hex digits.
     */
    public static String keyFor(String mac, int keySerial) {
        return keyFor(FLEET_SECRET, mac, keySerial);
    }

    /** The key under another secret (a lock provisioned for another fleet). */
    public static String keyFor(String secret, String mac, int keySerial) {
        String norm = mac == null ? "" : mac.replace(":", "").toLowerCase(Locale.ROOT);
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = hmac.doFinal((norm + "|" + keySerial).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < KEY_BYTES; i++) {
                sb.append(String.format(Locale.ROOT, "%02X", h[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
