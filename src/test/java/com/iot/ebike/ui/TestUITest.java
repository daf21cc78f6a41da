/*
 * Drives the TestUI activity against three advertising devices, the app preferences and the login
 * endpoint. A scan connects only to the JDY-08 module, a write click sends fixed bytes to it, and
 * insert and query store and show a numeric value under the screen's uuid key. The login click
 * ends in the wrong-code answer.
 */
package com.iot.ebike.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.device.Jdy08;
import com.iot.ebike.host.device.LeAir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screen against a JDY-08 module, the pref store and the server stand-in. */
@RunWith(HostRunner.class)
public class TestUITest {

    @Test
    public void findsTheModuleWritesStoresAndLogsIn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only the module is expected to connect. The device named HC-08 and the device with no
        // name must get no GATT connection.
        Jdy08 module = Jdy08.near("88:3F:4A:00:00:08", -55);
        BluetoothDevice other = LeAir.advertise("88:3F:4A:00:00:09", "HC-08", -60);
        BluetoothDevice unnamed = LeAir.advertise("88:3F:4A:00:00:0A", null, -70);

        TestUI ui = Robolectric.buildActivity(TestUI.class).setup().get();
        // Before any connection this click has nothing to write to. The test checks only that a
        // listener handles it.
        click(ui, R.id.write); // nothing connected yet: nothing to write to
        // Ten seconds of looper time give the scan its window before the GATT services are
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("services of the module", () -> ui.gatt != null);
        assertTrue(module.isConnected());
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(unnamed).getBluetoothGatts().isEmpty());

        click(ui, R.id.write);
        // One write click sends exactly these three bytes to the module.
        assertArrayEquals(new byte[]{0x5A, 0x01, (byte) 0xA5}, module.lastWritten());

        click(ui, R.id.db_insert);
        click(ui, R.id.db_query);
        String stored = AppProfile.pref().getString(ui.uuid);
        // parseInt throws if the stored value is not an integer, which fails the test.
        Integer.parseInt(stored);
        // The query shows the stored entry as a toast in this exact key and value format.
        assertEquals("Pref{key='" + ui.uuid + "', value='" + stored + "'}", ShadowToast.getTextOfLatestToast());

        click(ui, R.id.login);
        waitFor("the login's answer", () -> ShadowToast.getTextOfLatestToast().contains("验证码错误"));
    }

    /**
     * performClick returns true only when a click listener is attached, so a missing handler fails
     * here. The idle then runs whatever the click posted.
     */
    private static void click(TestUI ui, int id) {
        assertTrue(ui.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
