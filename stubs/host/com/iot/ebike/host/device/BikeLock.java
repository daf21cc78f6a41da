/*
 * Stand-in for a bike's Bluetooth lock (host side, for runs and tests): a Bluetooth LE peripheral
 * played through Robolectric's shadows. It advertises (through LeAir) a name holding its lpNo,
 * accepts the phone's GATT links (ShadowBluetoothDevice's connection interceptor), offers the lock
 * service (write and notify characteristics, the UUIDs the lock library names) and answers every
 * command frame written to it, from its own state, as notifications of at most 20 bytes: open or
 * closed, the key it accepts (LockSecret's key for its MAC and the keySerial it reports; the serial
 * moves on at every opening), its battery and the records it keeps (an opening adds one, a close by
 * hand adds one). A wrong key or an unknown command gets an error frame. The frames follow the
 * layout the lock library documents in BluetoothClient; the link keeps the default MTU, so a write
 * longer than 20 bytes fails. A test places it at a seeded bike's MAC and lpNo with a keySerial.
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.iot.ebike.host.LockSecret;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

public class BikeLock {

    private static final UUID SERVICE = UUID.fromString("6e4c0001-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    private static final UUID WRITE = UUID.fromString("6e4c0002-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    private static final UUID NOTIFY = UUID.fromString("6e4c0003-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int OPENED = 1;
    private static final int CLOSED = 2;

    private static final int ERR_KEY = 0xff;
    private static final int ERR_UNKNOWN = 0xfe;
    private static final int ERR_FRAME = 0xfd;

    /** One record the lock keeps until it is deleted. */
    public static final class Record {
        final String phone;
        final long tradeNo;
        final long time;
        final int type;
        final int index;

        Record(String phone, long tradeNo, long time, int type, int index) {
            this.phone = phone;
            this.tradeNo = tradeNo;
            this.time = time;
            this.type = type;
            this.index = index;
        }
    }

    private final String mac;
    private final byte[] macBytes = new byte[6];
    private final String name;
    private final BluetoothDevice device;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "bike-lock");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Record> records = new ArrayList<>();
    private String secret = LockSecret.FLEET_SECRET;
    private int keySerial;
    private boolean open;
    private String rider = "000000000000";
    private int vol = 4050;
    private long clockBase = System.currentTimeMillis() / 1000;
    private long clockSetAt = System.currentTimeMillis();
    private long tradeSeq = System.currentTimeMillis() / 1000;
    private int nextIndex = 1;
    private boolean inRange = true;

    /**
     * A closed lock with no records at this MAC (any case, with or without colons), advertising
     * "GTL-" + lpNo and reporting keySerial.
     */
    public BikeLock(String mac, String lpNo, int keySerial) {
        String hex = mac.replace(":", "").toUpperCase(Locale.ROOT);
        StringBuilder colons = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            macBytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            colons.append(i > 0 ? ":" : "").append(hex, 2 * i, 2 * i + 2);
        }
        this.mac = colons.toString();
        this.name = "GTL-" + lpNo;
        this.keySerial = keySerial;
        this.device = LeAir.device(this.mac, name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        advertise();
    }

    public String mac() {
        return mac;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized int keySerial() {
        return keySerial;
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    /** Out of range the lock neither advertises nor answers a connection; back in range it does. */
    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (inRange) {
            advertise();
        } else {
            LeAir.stop(mac);
        }
    }

    /** The lock was provisioned with another secret, so the fleet's keys do not open it. */
    public synchronized void provisionWith(String otherSecret) {
        this.secret = otherSecret;
    }

    /** The lock stands open from an earlier ride of this rider whose records are already uploaded. */
    public synchronized void setOpenFor(String phone) {
        open = true;
        rider = bcdDigits(phone);
    }

    /** The rider pushes the lock shut: it records the close for the rider who opened it. */
    public synchronized void closeByHand() {
        open = false;
        addRecord(CLOSED, clock());
    }

    private void advertise() {
        LeAir.advertise(device, -60, LeAir.record(name, null));
    }

    private long clock() {
        return clockBase + (System.currentTimeMillis() - clockSetAt) / 1000;
    }

    private void addRecord(int type, long time) {
        // Trade numbers: the lock's last four MAC bytes, then its running count.
        long lockId = ((macBytes[2] & 0xffL) << 24) | ((macBytes[3] & 0xffL) << 16)
                | ((macBytes[4] & 0xffL) << 8) | (macBytes[5] & 0xffL);
        long tradeNo = lockId << 32 | (tradeSeq++ & 0xffffffffL);
        records.add(new Record(rider, tradeNo, time, type, nextIndex++));
    }

    private void accept(BluetoothGatt gatt) {
        synchronized (this) {
            if (!inRange) {
                return;
            }
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), notify));
        // The lock answers the connection request a moment later, as a radio does.
        radio.execute(() -> shadow.notifyConnection(mac));
    }

    /** Runs on the lock's radio thread: joins the pieces and answers each whole frame. */
    private void receive(Link link, byte[] piece) {
        link.buffer.write(piece, 0, piece.length);
        byte[] buf = link.buffer.toByteArray();
        while (buf.length >= 3) {
            int len = (buf[2] & 0xff) + 5;
            if (buf.length < len) {
                break;
            }
            byte[] frame = Arrays.copyOf(buf, len);
            buf = Arrays.copyOfRange(buf, len, buf.length);
            byte[] answer;
            synchronized (this) {
                answer = answer(frame);
            }
            link.send(answer);
        }
        link.buffer.reset();
        link.buffer.write(buf, 0, buf.length);
    }

    private byte[] answer(byte[] frame) {
        byte code = frame[3];
        byte[] body = Arrays.copyOfRange(frame, 4, frame.length - 1);
        if (xor(code, body) != frame[frame.length - 1]) {
            return frame(code, ERR_FRAME);
        }
        switch (code & 0xff) {
            case 0x81: // status: version 1.2, keySerial, MAC, battery
                return frame(code, 0, 1, 2, keySerial >> 8, keySerial, macBytes, vol >> 8, vol);
            case 0x82:
                return openLock(code, body);
            case 0x90:
                return frame(code, 0, open ? 1 : 0);
            case 0x86:
                if (body.length == 0) {
                    return recordFrame(code);
                }
                return deleteRecord(code, body);
            default:
                return frame(code, ERR_UNKNOWN);
        }
    }

    /** Body: enc (1), rider BCD (6), 0 (1), server time in seconds (4), key (12). */
    private byte[] openLock(byte code, byte[] body) {
        String key = hex(Arrays.copyOfRange(body, 12, 24));
        if (!key.equals(LockSecret.keyFor(secret, mac, keySerial))) {
            return frame(code, ERR_KEY);
        }
        keySerial = (keySerial + 1) & 0xffff;
        if (!open) {
            open = true;
            rider = bcd(Arrays.copyOfRange(body, 1, 7));
            clockBase = ((body[8] & 0xffL) << 24) | ((body[9] & 0xffL) << 16) | ((body[10] & 0xffL) << 8) | (body[11] & 0xffL);
            clockSetAt = System.currentTimeMillis();
            addRecord(OPENED, clockBase);
        }
        return frame(code, 0);
    }

    private byte[] deleteRecord(byte code, byte[] body) {
        long tradeNo = 0;
        for (byte b : body) {
            tradeNo = tradeNo << 8 | (b & 0xff);
        }
        for (Record r : records) {
            if (r.tradeNo == tradeNo) {
                records.remove(r);
                break;
            }
        }
        return recordFrame(code);
    }

    /**
     * The oldest record: rider BCD (6), trade number (8), time (4), type BCD (1), MAC (6), index (2),
     * battery % (1), mV (2); none left gives the status byte alone.
     */
    private byte[] recordFrame(byte code) {
        if (records.isEmpty()) {
            return frame(code, 0);
        }
        Record r = records.get(0);
        byte[] phone = new byte[6];
        for (int i = 0; i < 6; i++) {
            phone[i] = (byte) ((r.phone.charAt(2 * i) - '0') << 4 | (r.phone.charAt(2 * i + 1) - '0'));
        }
        byte[] trade = new byte[8];
        for (int i = 0; i < 8; i++) {
            trade[i] = (byte) (r.tradeNo >>> (56 - 8 * i));
        }
        int cap = Math.max(0, Math.min(100, (vol - 3300) * 100 / 900));
        return frame(code, 0, phone, trade, r.time >> 24, r.time >> 16, r.time >> 8, r.time,
                r.type, macBytes, r.index >> 8, r.index, cap, vol >> 8, vol);
    }

    /** A frame: 'g', 't', body length, code, body (ints as one byte each, byte arrays as they are), XOR check. */
    private static byte[] frame(byte code, Object... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                body.write((byte[]) part, 0, ((byte[]) part).length);
            } else {
                body.write((int) (((Number) part).longValue() & 0xff));
            }
        }
        byte[] b = body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('g');
        out.write('t');
        out.write(b.length);
        out.write(code);
        out.write(b, 0, b.length);
        out.write(xor(code, b));
        return out.toByteArray();
    }

    private static byte xor(byte code, byte[] body) {
        byte x = code;
        for (byte b : body) {
            x ^= b;
        }
        return x;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String bcd(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append((b >> 4) & 0x0f).append(b & 0x0f);
        }
        return sb.toString();
    }

    private static String bcdDigits(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        while (sb.length() < 12) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** The lock's side of one link: hears the phone's writes and sends its answers back. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final BluetoothGattCharacteristic notify;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.phone = phone;
            this.notify = notify;
        }

        void send(byte[] frame) {
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            for (int at = 0; at < frame.length && notifying && shadow.isConnected(); at += 20) {
                byte[] piece = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20));
                notify.setValue(piece);
                phone.onCharacteristicChanged(gatt, notify, piece);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            phone.onDescriptorWrite(g, descriptor, status);
        }

        /** The link keeps the default MTU of 23: a write carries at most 20 bytes, a longer one fails. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] piece = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            if (piece.length > 20) {
                status = BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH;
            } else if (WRITE.equals(characteristic.getUuid())) {
                radio.execute(() -> receive(this, piece));
            }
            phone.onCharacteristicWrite(g, characteristic, status);
        }
    }
}
