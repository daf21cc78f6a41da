/*
 * Checks the lock's binary frames: each send packet against its exact bytes, received frames for
 * parsing, checksum and error codes, and both packet kinds through a Parcel. As assertBody builds
 * it, a frame is the head bytes 'g' 't', a body-length byte, a code byte, the body, and a last
 * byte that XORs the code with every body byte.
 */
package com.galtavia.blelocker.library.packet;

import android.os.Parcel;

import com.galtavia.blelocker.library.protocol.packet.BuzzerPacket;
import com.galtavia.blelocker.library.protocol.packet.ConfigGprsPacket;
import com.galtavia.blelocker.library.protocol.packet.DeleteRecordPacket;
import com.galtavia.blelocker.library.protocol.packet.ExitFactoryPacket;
import com.galtavia.blelocker.library.protocol.packet.GetGprsConfigPacket;
import com.galtavia.blelocker.library.protocol.packet.GetRecordPacket;
import com.galtavia.blelocker.library.protocol.packet.GetStatusPacket;
import com.galtavia.blelocker.library.protocol.packet.LowPowerPacket;
import com.galtavia.blelocker.library.protocol.packet.OpenLockPacket;
import com.galtavia.blelocker.library.protocol.packet.QueryOpenStatePacket;
import com.galtavia.blelocker.library.protocol.packet.QueryRunStatePacket;
import com.galtavia.blelocker.library.protocol.packet.RestartPacket;
import com.galtavia.blelocker.library.protocol.packet.UpdateKeyPacket;
import com.iot.ebike.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lock frames. */
@RunWith(HostRunner.class)
public class PacketTest {

    @Test
    public void everyPacketBuildsItsFrame() throws Exception {
        // Bodiless frames have length 00, and their check equals the code because it XORs the code
        // alone.
        assertFrame("67 74 00 81 81", GetStatusPacket.newPacket());
        assertFrame("67 74 00 86 86", GetRecordPacket.newPacket());
        assertFrame("67 74 00 90 90", QueryOpenStatePacket.newPacket());
        assertFrame("67 74 00 93 93", QueryRunStatePacket.newPacket());
        assertFrame("67 74 00 A1 A1", ExitFactoryPacket.newPacket());
        assertFrame("67 74 00 8F 8F", GetGprsConfigPacket.newPacket());
        // One-byte body F0: the check is 89 XOR F0 = 79.
        assertFrame("67 74 01 89 F0 79", RestartPacket.newPacket());
        assertFrame("67 74 01 99 01 98", LowPowerPacket.newPacket(true));
        assertFrame("67 74 01 99 00 99", LowPowerPacket.newPacket(false));
        // The hex string becomes eight raw bytes. The XOR of 01 through 08 is 08, and 86 XOR 08 =
        // 8E.
        assertFrame("67 74 08 86 0102030405060708 8E", DeleteRecordPacket.newPacket("0102030405060708"));
        // Twenty-four body bytes: 01, the eleven phone digits behind a leading 0 packed two per
        // byte, 00, the int as four big-endian bytes, then the hex key as twelve bytes.
        assertFrame("67 74 18 82 01 013800138000 00 5A000001 00112233445566778899AABB 72",
                OpenLockPacket.newPacket("13800138000", 0x5A000001, "00112233445566778899aabb", 1));
        // The two coordinates are written as ASCII text back to back, with no separator.
        assertBody(0x81, "116.39712839.916527".getBytes(StandardCharsets.US_ASCII),
                GetStatusPacket.newPacket(116.397128, 39.916527));
        // Fields are joined by commas, and the two flags are written as 1 and 0.
        assertBody(0x8E, "a.cn,80,T1,cmnet,30,60,1,0".getBytes(StandardCharsets.US_ASCII),
                ConfigGprsPacket.newPacket("a.cn", "80", "T1", "cmnet", 30, 60, true, false));
        // Ninety-seven body bytes: the first key starts at offset 0 and the second at offset 80,
        // with zeros between, and the count 3 is the last raw byte.
        byte[] key = new byte[97];
        key[0] = 'k';
        key[1] = '1';
        key[80] = 'k';
        key[81] = '2';
        key[96] = 3;
        assertBody(0xA0, key, UpdateKeyPacket.newPacket("k1", "k2", 3));

        // Part of this frame is not fixed, so only its shape is checked: ten bytes, four
        // alphanumerics at offsets 4 to 7, F2 at offset 8, and a check that RecvPacket accepts.
        byte[] buzz = BuzzerPacket.newPacket().getBytes();
        assertEquals(10, buzz.length);
        assertTrue(new String(buzz, 4, 4, StandardCharsets.US_ASCII).matches("[0-9A-Za-z]{4}"));
        assertEquals((byte) 0xF2, buzz[8]);
        assertTrue(new RecvPacket(buzz).isValidPacket());
    }

    @Test
    public void receivedFramesAreParsedCheckedAndMapErrors() {
        // Worked frame: length 2, code 82, data 00 11, and check 82 XOR 00 XOR 11 = 93.
        byte[] frame = hex("67 74 02 82 00 11 93");
        RecvPacket packet = new RecvPacket(frame);
        assertTrue(Packet.isPacket(frame));
        assertEquals(2, Packet.getPacketLen(frame));
        assertEquals((byte) 0x82, packet.getCode());
        assertArrayEquals(hex("0011"), packet.getData());
        assertTrue(packet.isValidPacket());

        assertFalse("checksum", new RecvPacket(hex("67 74 02 82 00 11 70")).isValidPacket());
        // Without its check byte the frame is invalid, and getData yields an empty array rather
        // than throwing.
        RecvPacket cut = new RecvPacket(hex("67 74 02 82 00 11"));
        assertFalse("no checksum", cut.isValidPacket());
        assertEquals(0, cut.getData().length);
        assertFalse("head", Packet.isPacket(hex("67 75 00 81 81")));
        assertFalse("short", Packet.isPacket(hex("67 74 00 81")));

        // Each frame has a one-byte body under code 82 and a correct check. Body bytes FF down to
        // F9 map to -17 down to -23.
        int[] codes = {-17, -18, -19, -20, -21, -22, -23};
        for (int i = 0; i < codes.length; i++) {
            byte error = (byte) (0xff - i);
            assertEquals(codes[i], new RecvPacket(new byte[]{'g', 't', 1, (byte) 0x82, error, (byte) (0x82 ^ error)})
                    .analyseErrorCode());
        }
        // A body byte of 01, or no body at all, gives -24.
        assertEquals(-24, new RecvPacket(hex("67 74 01 82 01 83")).analyseErrorCode());
        assertEquals(-24, new RecvPacket(hex("67 74 00 82 82")).analyseErrorCode());
    }

    @Test
    public void packetsSurviveAParcel() throws Exception {
        RecvPacket received = new RecvPacket(hex("67 74 02 82 00 11 93"));
        RecvPacket back = RecvPacket.CREATOR.createFromParcel(parcelled(received));
        assertArrayEquals(received.getBytes(), back.getBytes());
        assertEquals(received.getCode(), back.getCode());
        assertArrayEquals(received.getData(), back.getData());
        assertTrue(back.isValidPacket());

        OpenLockPacket open = OpenLockPacket.newPacket("13800138000", 1500000000, "0A0B0C", 2);
        OpenLockPacket openBack = OpenLockPacket.CREATOR.createFromParcel(parcelled(open));
        assertArrayEquals(open.getBytes(), openBack.getBytes());
        assertEquals(open.getSize(), openBack.getSize());
    }

    private static Parcel parcelled(Packet packet) {
        Parcel parcel = Parcel.obtain();
        packet.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static void assertFrame(String expected, SendPacket packet) {
        assertArrayEquals(Arrays.toString(packet.getBytes()), hex(expected), packet.getBytes());
        assertEquals(packet.getBytes().length, packet.getSize());
    }

    /** Head, length, code, this body, then the XOR of code and body. */
    private static void assertBody(int code, byte[] body, SendPacket packet) {
        byte check = (byte) code;
        for (byte b : body) {
            check ^= b;
        }
        byte[] frame = new byte[body.length + 5];
        frame[0] = 'g';
        frame[1] = 't';
        frame[2] = (byte) body.length;
        frame[3] = (byte) code;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 1] = check;
        assertArrayEquals(frame, packet.getBytes());
    }

    private static byte[] hex(String text) {
        String digits = text.replace(" ", "");
        // Spaces are dropped and each pair of digits is parsed in base 16. Values above 7F become
        // negative bytes, and a lone last digit is ignored.
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
