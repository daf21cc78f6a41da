/*
 * Keeps one Connection per lock address in a map and touches that map, the scan field and every
 * Connection only on the main thread, so no locking is needed. connect makes a Connection that
 * goes through link, service discovery and enabling notifications in turn. Each of those steps has
 * a timeout from step() and retries from BleConnectOptions. Once the link is ready, each public
 * command goes through send(), which builds the frame and queues a Command with a parser for its
 * answer. Commands are written one piece at a time, and the answer frame is put back together from
 * notifications and matched by command code.
 */
package com.galtavia.blelocker.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galtavia.blelocker.library.connect.options.BleConnectOptions;
import com.galtavia.blelocker.library.model.BleGattProfile;
import com.galtavia.blelocker.library.packet.Packet;
import com.galtavia.blelocker.library.packet.RecvPacket;
import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.protocol.IConnectResponse;
import com.galtavia.blelocker.library.protocol.IEmptyResponse;
import com.galtavia.blelocker.library.protocol.IGetRecordResponse;
import com.galtavia.blelocker.library.protocol.IGetStatusResponse;
import com.galtavia.blelocker.library.protocol.IQueryOpenStateResponse;
import com.galtavia.blelocker.library.protocol.packet.DeleteRecordPacket;
import com.galtavia.blelocker.library.protocol.packet.GetRecordPacket;
import com.galtavia.blelocker.library.protocol.packet.GetStatusPacket;
import com.galtavia.blelocker.library.protocol.packet.OpenLockPacket;
import com.galtavia.blelocker.library.protocol.packet.QueryOpenStatePacket;
import com.galtavia.blelocker.library.search.SearchRequest;
import com.galtavia.blelocker.library.search.SearchResult;
import com.galtavia.blelocker.library.search.response.SearchResponse;
import com.galtavia.blelocker.library.utils.ByteUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The lock client on Android's Bluetooth LE API. A command is its SendPacket frame, written to the
 * lock's WRITE_UUID characteristic in pieces of at most Packet.PACKET_MAX_SIZE bytes. Commands to
 * one lock run one at a time; every callback arrives on the main thread.
 * <p>
 * Answers: the lock answers with one frame of Packet's layout carrying the command's code, sent
 * as NOTIFY_UUID notifications of at most 20 bytes. Its body starts with a status byte: 0x00 for
 * success, else the error byte that RecvPacket.analyseErrorCode maps (0xff wrong key, 0xfe unknown
 * command, 0xfd malformed frame, 0xfc no such record, 0xfb motor, 0xfa low power, 0xf9 busy; see
 * Code). After 0x00 the body holds, by code:
 * <ul>
 * <li>0x81 status, 12 bytes: version major and minor (1 byte each, "1.2"), keySerial (2 bytes,
 * unsigned big-endian, decimal text), macKey (the lock's MAC, 6 bytes, hex text "C8FD19A00001"),
 * vol (2 bytes, mV, decimal).
 * <li>0x82 open: nothing.
 * <li>0x90 open state, 1 byte: 1 open, 0 closed.
 * <li>0x86 record, the answer to get and to delete (which answers with the record after the
 * deleted one): nothing when no record is left, else 30 bytes: phone (6 bytes BCD, all 12 digits,
 * e.g. "013800138000"), trade number (8 bytes, hex text: the raw form the delete sends back),
 * timestamp (4 bytes, seconds, decimal), transaction type (1 byte BCD, "01" opened, "02" closed),
 * mackey (the lock's MAC, 6 bytes, hex text), index (2 bytes, decimal), cap (1 byte, battery %), vol
 * (2 bytes, mV, decimal).
 * </ul>
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {

    private static final UUID SERVICE_UUID = UUID.fromString("6e4c0001-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    private static final UUID WRITE_UUID = UUID.fromString("6e4c0002-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    private static final UUID NOTIFY_UUID = UUID.fromString("6e4c0003-7a3b-4c1d-9e2f-1b2c3d4e5f60");
    /**
     * The standard client characteristic configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it on the notify characteristic turns the lock's notifications
     * on.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Counted from when a command starts until its answer is parsed, across all its written
     * pieces; it does not come from BleConnectOptions.
     */
    private static final int COMMAND_TIMEOUT = 10000;
    /**
     * 6 + 8 + 4 + 1 + 6 + 2 + 1 + 2 = 30, the sum of the record fields read in record().
     */
    private static final int RECORD_SIZE = 30;

    private final Context context;
    /**
     * Every callback to the caller and every state change is run through this main-thread handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timer thread only waits; later() posts the work back to the handler. It is a daemon so
     * an idle timer does not keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ble-client-timer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Only changed on the main thread. An entry lives from connect until close, lost or
     * failConnect removes it, and isCurrent checks it before any GATT callback is acted on.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    /**
     * The running scan or null; results from a Scan this no longer points to are dropped.
     */
    private Scan scan;

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect(String mac, BleConnectOptions options, IConnectResponse response) {
        // A lock that is already ready gets its existing profile back without a reconnect. A
        // connection still in progress is closed, so its earlier connect response is never
        // answered, and a new one starts with the new options.
        onMain(() -> {
            Connection old = connections.get(mac);
            if (old != null && old.ready) {
                handler.post(() -> response.onResponseSuccess(old.profile));
                return;
            }
            if (old != null) {
                old.close();
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Checked first because getRemoteDevice throws on an address that is not uppercase and
            // colon-separated.
            if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                handler.post(() -> response.onResponseFail(Code.REQUEST_FAILED));
                return;
            }
            Connection connection = new Connection(mac, options, response);
            // Stored before connecting because isCurrent ignores callbacks from a Connection that
            // is not the map's entry.
            connections.put(mac, connection);
            connection.connectGatt();
        });
    }

    public void disconnect(String mac) {
        onMain(() -> {
            Connection connection = connections.get(mac);
            if (connection != null) {
                connection.close();
            }
        });
    }

    public void search(SearchRequest request, SearchResponse response) {
        onMain(() -> {
            // A new search ends the running one, and the old response gets onSearchCanceled.
            if (scan != null) {
                endScan(scan);
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Scan s = new Scan(response);
            // If Bluetooth is off or the scan will not start, the response gets onSearchStopped
            // without ever getting onSearchStarted.
            if (adapter == null || !adapter.isEnabled() || !adapter.startLeScan(s)) {
                handler.post(response::onSearchStopped);
                return;
            }
            scan = s;
            handler.post(response::onSearchStarted);
        });
    }

    public void stopSearch() {
        onMain(() -> {
            if (scan != null) {
                endScan(scan);
            }
        });
    }

    public void getStatus(String mac, IGetStatusResponse response) {
        // Reads the body laid out as in the class comment; for example, leading bytes 1 and 2 give
        // version "1.2". A body shorter than 12 bytes returns null and becomes INVALID_ANSWER, and
        // bytes past 12 are ignored.
        send(mac, GetStatusPacket::newPacket, data -> {
            if (data.length < 12) {
                return null;
            }
            String version = ByteUtils.ubyteToInt(data[0]) + "." + ByteUtils.ubyteToInt(data[1]);
            String keySerial = String.valueOf(ByteUtils.toLong(data, 2, 2));
            String macKey = ByteUtils.bytesToString(ByteUtils.byteCut(data, 4, 6));
            String vol = String.valueOf(ByteUtils.toLong(data, 10, 2));
            return () -> response.onResponseSuccess(version, keySerial, macKey, vol);
        }, response::onResponseFail);
    }

    /**
     * Opens with the server's key: phone is the key's owner, time the server time in seconds, enc
     * the server's encryption value.
     */
    public void openLock(String mac, String phone, int time, String key, int enc, IEmptyResponse response) {
        // Any body after a 0x00 status counts as success and is not read. An exception while
        // building the packet is reported as REQUEST_FAILED.
        send(mac, () -> OpenLockPacket.newPacket(phone, time, key, enc),
                data -> response::onResponseSuccess, response::onResponseFail);
    }

    public void queryOpenState(String mac, IQueryOpenStateResponse response) {
        send(mac, QueryOpenStatePacket::newPacket, data -> {
            if (data.length < 1) {
                return null;
            }
            // Any non-zero byte counts as open, not only 1.
            boolean open = data[0] != 0;
            return () -> response.onResponseSuccess(open);
        }, response::onResponseFail);
    }

    public void getRecord(String mac, IGetRecordResponse response) {
        send(mac, GetRecordPacket::newPacket, data -> record(data, response), response::onResponseFail);
    }

    /**
     * Deletes the record with this raw trade number; the answer is the next record, if any.
     */
    public void deleteRecord(String mac, String tradeNo, IGetRecordResponse response) {
        send(mac, () -> DeleteRecordPacket.newPacket(tradeNo), data -> record(data, response),
                response::onResponseFail);
    }

    /**
     * An empty body means no record is left. A body of 1 to 29 bytes returns null, which finish
     * turns into INVALID_ANSWER, and bytes past 30 are ignored.
     */
    private static Runnable record(byte[] data, IGetRecordResponse response) {
        if (data.length == 0) {
            return response::onResponseSuccessEmpty;
        }
        if (data.length < RECORD_SIZE) {
            return null;
        }
        String phone = ByteUtils.bcd2String(ByteUtils.byteCut(data, 0, 6));
        String tradeNo = ByteUtils.bytesToString(ByteUtils.byteCut(data, 6, 8));
        String timestamp = String.valueOf(ByteUtils.toLong(data, 14, 4));
        String type = ByteUtils.bcd2String(ByteUtils.byteCut(data, 18, 1));
        String mackey = ByteUtils.bytesToString(ByteUtils.byteCut(data, 19, 6));
        String index = String.valueOf(ByteUtils.toLong(data, 25, 2));
        String cap = String.valueOf(ByteUtils.toLong(data, 27, 1));
        String vol = String.valueOf(ByteUtils.toLong(data, 28, 2));
        return () -> response.onResponseSuccess(phone, tradeNo, timestamp, type, mackey, index, cap, vol);
    }

    /**
     * Returns a Runnable so parsing happens when the answer arrives, while finish posts the
     * callback.
     */
    private interface Answer {
        /**
         * The success callback for the body after the status byte, or null when it does not have
         * the command's layout.
         */
        Runnable parse(byte[] data);
    }

    /**
     * Matches every response type's onResponseFail, so send can take response::onResponseFail from
     * any of them.
     */
    private interface Fail {
        void onResponseFail(int code);
    }

    private void send(String mac, Callable<SendPacket> packet, Answer answer, Fail fail) {
        onMain(() -> {
            SendPacket sendPacket;
            try {
                // The packet is built on the main thread before the link is checked, so a throwing
                // builder reports REQUEST_FAILED even when the lock is not connected.
                sendPacket = packet.call();
            } catch (Exception e) {
                handler.post(() -> fail.onResponseFail(Code.REQUEST_FAILED));
                return;
            }
            Connection connection = connections.get(mac);
            // A lock that is still connecting counts as not connected; commands are queued only
            // once ready is set.
            if (connection == null || !connection.ready) {
                handler.post(() -> fail.onResponseFail(Code.NOT_CONNECTED));
                return;
            }
            connection.commands.add(new Command(sendPacket, answer, fail));
            // Starts the command now only if nothing else is waiting for an answer; otherwise it
            // waits in the queue.
            connection.runNext();
        });
    }

    private void onMain(Runnable runnable) {
        // On the main thread the work runs inline, so calls made there take effect in call order
        // before the method returns. From other threads the work is posted in order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Runs on the main thread after ms of real time.
     */
    private ScheduledFuture<?> later(int ms, Runnable runnable) {
        // A timer that fires only posts the work, so timeout code runs on the main thread
        // alongside the GATT handling it checks.
        return timer.schedule(() -> handler.post(runnable), ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Does not interrupt a running task. A timeout that has already fired has posted its work, and
     * cancelling does not take that back, so each timeout body checks again that it still applies.
     */
    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }

    private void endScan(Scan s) {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(s);
        // Cleared before the cancel callback is posted, so onLeScan work already posted fails the
        // scan == this check.
        scan = null;
        handler.post(s.response::onSearchCanceled);
    }

    private class Scan implements BluetoothAdapter.LeScanCallback {
        final SearchResponse response;
        final Set<String> found = new HashSet<>();

        Scan(SearchResponse response) {
            this.response = response;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // onLeScan arrives off the main thread, so each result is posted. found makes each
            // address reported only once per scan, however often the device advertises.
            handler.post(() -> {
                if (scan == this && found.add(device.getAddress())) {
                    response.onDeviceFounded(new SearchResult(device));
                }
            });
        }
    }

    /**
     * written counts acknowledged bytes of frame, and writing is the size of the piece in flight,
     * or 0 when none is. For example, with a piece size of 20, a 45-byte frame goes out as 20, 20
     * and 5, and written ends at 45.
     */
    private static class Command {
        final byte code;
        final byte[] frame;
        final Answer answer;
        final Fail fail;
        int written;
        int writing;
        ScheduledFuture<?> timeout;

        Command(SendPacket packet, Answer answer, Fail fail) {
            this.code = packet.getCode();
            this.frame = packet.getBytes();
            this.answer = answer;
            this.fail = fail;
        }
    }

    /**
     * One lock: the link (connect, discover, enable notify, each with its timeout and retries),
     * then its commands. GATT callbacks come on any thread and are handled on the main thread;
     * those of a gatt given up are ignored.
     */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        IConnectResponse connectResponse;
        /**
         * Retries left, counted down and never refilled, so a reconnect does not restore the
         * discover or notify retries already used.
         */
        int connectLeft;
        int discoverLeft;
        int notifyLeft;
        /**
         * Null between closeGatt and the next connectGatt; callbacks from any other gatt object
         * fail isCurrent.
         */
        BluetoothGatt gatt;
        /**
         * The timeout of the current link step only; each command keeps its own.
         */
        ScheduledFuture<?> timeout;
        boolean ready;
        BleGattProfile profile;
        BluetoothGattCharacteristic writeChar;
        BluetoothGattCharacteristic notifyChar;
        /**
         * Notification bytes that do not yet make a whole frame, plus any bytes left after the
         * last frame taken.
         */
        byte[] received = ByteUtils.EMPTY_BYTES;
        final ArrayDeque<Command> commands = new ArrayDeque<>();
        /**
         * The one command written and waiting for its answer, or null.
         */
        Command current;

        Connection(String mac, BleConnectOptions options, IConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
            this.connectLeft = options.getConnectRetry();
            this.discoverLeft = options.getServiceDiscoverRetry();
            this.notifyLeft = options.getEnableNotifyRetry();
        }

        void connectGatt() {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            // autoConnect false asks for a direct connection; from Android M on, the LE transport
            // is also forced.
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                    : device.connectGatt(context, false, this);
            // A null gatt is retried at once instead of waiting for the connect timeout.
            if (gatt == null) {
                retryConnect(Code.REQUEST_FAILED);
                return;
            }
            // The timeout runs until the connected callback starts discover, whose own step
            // replaces it.
            step(options.getConnectTimeout(), () -> retryConnect(Code.REQUEST_TIMEOUT));
        }

        void retryConnect(int code) {
            // The old gatt is closed before a retry so its late callbacks fail isCurrent. With
            // connectRetry 2, there are three tries: the test sees 2 and then 1, and the third
            // failure sees 0 and fails.
            closeGatt();
            if (connectLeft-- > 0) {
                connectGatt();
            } else {
                failConnect(code);
            }
        }

        void discover() {
            // Retries reuse the same link and do not reconnect; only when the retries run out is
            // the gatt closed and connect failed.
            if (!gatt.discoverServices()) {
                retryDiscover(Code.REQUEST_FAILED);
                return;
            }
            step(options.getServiceDiscoverTimeout(), () -> retryDiscover(Code.REQUEST_TIMEOUT));
        }

        void retryDiscover(int code) {
            if (discoverLeft-- > 0) {
                discover();
            } else {
                closeGatt();
                failConnect(code);
            }
        }

        void enableNotify() {
            // Enables the characteristic locally first. When there is no config descriptor, that
            // alone counts as ready, with no write and no timeout. Otherwise the step timeout
            // waits for onDescriptorWrite.
            BluetoothGattDescriptor config = notifyChar.getDescriptor(CLIENT_CONFIG_UUID);
            if (!gatt.setCharacteristicNotification(notifyChar, true)) {
                retryNotify(Code.NOTIFY_FAILED);
                return;
            }
            if (config == null) {
                onReady();
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(config)) {
                retryNotify(Code.NOTIFY_FAILED);
                return;
            }
            step(options.getEnableNotifyTimeout(), () -> retryNotify(Code.REQUEST_TIMEOUT));
        }

        void retryNotify(int code) {
            if (notifyLeft-- > 0) {
                enableNotify();
            } else {
                closeGatt();
                failConnect(code);
            }
        }

        void onReady() {
            cancel(timeout);
            ready = true;
            IConnectResponse response = connectResponse;
            // Cleared so a later drop, handled by lost, cannot answer the connect call a second
            // time.
            connectResponse = null;
            handler.post(() -> response.onResponseSuccess(profile));
            runNext();
        }

        /**
         * Starts the timeout of the step just begun; a later step or the end of the link voids it.
         */
        void step(int ms, Runnable onTimeout) {
            // at captures the gatt of this step, and self holds the future so the body can compare
            // it with timeout. A timeout that was replaced by a later step, or whose gatt was
            // closed or replaced, does nothing even if it was already posted. self[0] is set on
            // the main thread before the posted body can run there.
            cancel(timeout);
            BluetoothGatt at = gatt;
            ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            self[0] = timeout = later(ms, () -> {
                if (isCurrent(at) && timeout == self[0]) {
                    onTimeout.run();
                }
            });
        }

        boolean isCurrent(BluetoothGatt g) {
            // True only while this Connection is still the map's entry for its address and g is
            // its live gatt.
            return connections.get(mac) == this && g != null && g == gatt;
        }

        void closeGatt() {
            cancel(timeout);
            timeout = null;
            if (gatt != null) {
                // gatt is set to null before disconnect and close, so any callback that is still
                // pending from g fails isCurrent.
                BluetoothGatt g = gatt;
                gatt = null;
                g.disconnect();
                g.close();
            }
        }

        void failConnect(int code) {
            // Does not close the gatt; callers do that first. Removing the entry makes later
            // commands get NOT_CONNECTED.
            connections.remove(mac);
            IConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                handler.post(() -> response.onResponseFail(code));
            }
        }

        /**
         * Ends the link at the caller's wish: nothing pending is answered.
         */
        void close() {
            // Queued commands and the one in flight are dropped without any callback.
            connections.remove(mac);
            ready = false;
            connectResponse = null;
            if (current != null) {
                cancel(current.timeout);
                current = null;
            }
            commands.clear();
            closeGatt();
        }

        void lost() {
            // The link dropped after ready. The command in flight is put back first so it fails
            // first, then the rest fail with NOT_CONNECTED in queue order. No reconnect is tried.
            ready = false;
            closeGatt();
            connections.remove(mac);
            if (current != null) {
                commands.addFirst(current);
                cancel(current.timeout);
                current = null;
            }
            while (!commands.isEmpty()) {
                Fail fail = commands.poll().fail;
                handler.post(() -> fail.onResponseFail(Code.NOT_CONNECTED));
            }
        }

        void runNext() {
            // Keeps at most one command in flight per lock.
            if (!ready || current != null || commands.isEmpty()) {
                return;
            }
            Command command = current = commands.poll();
            // Cleared so leftover bytes from an earlier answer are not merged into this one.
            received = ByteUtils.EMPTY_BYTES;
            command.timeout = later(COMMAND_TIMEOUT, () -> {
                // Checked because a timeout already posted can still run after cancel, once the
                // command has finished.
                if (current == command) {
                    finish(command, null, Code.REQUEST_TIMEOUT);
                }
            });
            writePiece(command);
        }

        void writePiece(Command command) {
            // The next piece starts at written. WRITE_TYPE_DEFAULT asks for acknowledged writes,
            // and onCharacteristicWrite sends the next piece only after the previous one is
            // acknowledged.
            command.writing = Math.min(Packet.PACKET_MAX_SIZE, command.frame.length - command.written);
            writeChar.setValue(ByteUtils.byteCut(command.frame, command.written, command.writing));
            writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // A refused write fails the command with REQUEST_FAILED; the piece is not retried.
            if (!gatt.writeCharacteristic(writeChar)) {
                finish(command, null, Code.REQUEST_FAILED);
            }
        }

        void finish(Command command, Runnable success, int code) {
            // With no success Runnable the command fails with code. current is cleared before
            // runNext so the next command can start, and its write begins before this callback
            // runs, since the callback is posted.
            cancel(command.timeout);
            current = null;
            received = ByteUtils.EMPTY_BYTES;
            handler.post(success != null ? success : () -> command.fail.onResponseFail(code));
            runNext();
        }

        void onNotify(byte[] value) {
            if (current == null) {
                return;
            }
            // The 5-byte check is there because Packet.isPacket and getPacketLen read the frame
            // header. A buffer that fails isPacket is thrown away, and the next notification
            // starts a new frame.
            received = ByteUtils.byteMerger(received, value);
            if (received.length < 5) {
                return;
            }
            if (!Packet.isPacket(received)) {
                received = ByteUtils.EMPTY_BYTES;
                return;
            }
            // The whole frame is the length field plus 5 bytes. While fewer bytes are buffered,
            // the code waits for more notifications.
            int len = Packet.getPacketLen(received) + 5;
            if (received.length < len) {
                return;
            }
            RecvPacket packet = new RecvPacket(ByteUtils.byteCut(received, 0, len));
            // Bytes after the frame are kept. Only one frame is taken per notification, so a
            // second complete frame waits for the next notification.
            received = ByteUtils.byteCut(received, len, received.length - len);
            onAnswer(packet);
        }

        void onAnswer(RecvPacket packet) {
            Command command = current;
            // A frame with another command's code is ignored, and the current command keeps
            // waiting on its timeout.
            if (command == null || packet.getCode() != command.code) {
                return;
            }
            byte[] data = packet.getData();
            // A failed check or a body with no status byte is INVALID_ANSWER. A non-zero status is
            // mapped to the lock's error code. Otherwise the parser gets the body without the
            // status byte, and a null from it becomes INVALID_ANSWER.
            if (!packet.isValidPacket() || data.length == 0) {
                finish(command, null, Code.INVALID_ANSWER);
            } else if (data[0] != 0) {
                finish(command, null, packet.analyseErrorCode());
            } else {
                Runnable success = command.answer.parse(ByteUtils.byteCut(data, 1, data.length - 1));
                finish(command, success, Code.INVALID_ANSWER);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (!isCurrent(g)) {
                    return;
                }
                // A connected event after ready is ignored. A connected event with an error status
                // falls to the branch below.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!ready) {
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // Before ready, a drop counts as a failed connect try and uses a retry; after
                    // ready, it fails all pending commands.
                    if (ready) {
                        lost();
                    } else {
                        retryConnect(Code.CONNECT_FAILED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // The discovery timeout is cancelled before the result is acted on. Missing
                // service or characteristics fail at once with SERVICE_NOT_FOUND and use no retry.
                if (!isCurrent(g) || ready) {
                    return;
                }
                cancel(timeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryDiscover(Code.CONNECT_FAILED);
                    return;
                }
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                writeChar = service == null ? null : service.getCharacteristic(WRITE_UUID);
                notifyChar = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                if (writeChar == null || notifyChar == null) {
                    closeGatt();
                    failConnect(Code.SERVICE_NOT_FOUND);
                    return;
                }
                profile = new BleGattProfile(gatt.getServices());
                enableNotify();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                // Only the config descriptor write made while connecting matters; any other
                // descriptor write is ignored.
                if (!isCurrent(g) || ready || !CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                    return;
                }
                cancel(timeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onReady();
                } else {
                    retryNotify(Code.NOTIFY_FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                Command command = current;
                // writing == 0 means no piece is in flight, so a stray or repeated write callback
                // is ignored.
                if (!isCurrent(g) || command == null || command.writing == 0
                        || !WRITE_UUID.equals(characteristic.getUuid())) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(command, null, Code.REQUEST_FAILED);
                    return;
                }
                command.written += command.writing;
                command.writing = 0;
                // After the last piece nothing more is written; the command waits for the answer
                // to come through onCharacteristicChanged, with its timeout still running.
                if (command.written < command.frame.length) {
                    writePiece(command);
                }
            });
        }

        /**
         * Android 13 and later call the variant with the value, which comes here by default with
         * the value set on the characteristic.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Copied before posting, so the posted work gets this notification's bytes rather than
            // whatever the shared characteristic holds by the time the main thread runs it.
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                if (isCurrent(g) && NOTIFY_UUID.equals(characteristic.getUuid())) {
                    onNotify(value);
                }
            });
        }
    }
}
