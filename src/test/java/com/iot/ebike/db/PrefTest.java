/*
 * Checks both preference stores on real database files. AppPref is tested on the app database with
 * its defaults and overwrites. UserDB is tested as one file per user id, keeping its data across a
 * close and reopen.
 */
package com.iot.ebike.db;

import android.app.Application;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.db.logic.app.AppPref;
import com.iot.ebike.db.logic.user.UserDB;
import com.iot.ebike.db.model.PrefDao;
import com.iot.ebike.env.Storage;
import com.iot.ebike.request.model.ConfigUrls;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(com.iot.ebike.host.HostRunner.class)
public class PrefTest {

    @Test
    public void appPrefOnTheAppDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        AppPref pref = AppProfile.pref();
        assertEquals("", pref.getAuthedData());
        pref.setAuthedData("{\"uid\":\"1\"}");
        // The second set replaces the value; the count below proves the key keeps a single row.
        pref.setAuthedData("{\"uid\":\"2\"}");
        assertEquals("{\"uid\":\"2\"}", pref.getAuthedData());
        assertEquals(1, pref.readDao().queryBuilder().where(PrefDao.Properties.Key.eq("authed_data")).count());
        pref.deleteAuthedData();
        assertEquals("", pref.getAuthedData());

        assertNull(pref.getLastLocation());
        pref.setLastLocation(31.2, 121.5);
        assertArrayEquals(new double[]{31.2, 121.5}, pref.getLastLocation(), 0);

        pref.saveConfigUrls(GsonUtil.gson().fromJson("{\"agreement\":\"http://a\",\"help\":\"http://h\","
                + "\"contact\":\"http://c\",\"about\":\"http://b\",\"share\":\"http://s\"}", ConfigUrls.class));
        // Saving null leaves the URLs of the earlier save in place, as the next assertion shows.
        pref.saveConfigUrls(null);
        assertEquals("http://a|http://h|http://c|http://b|http://s", pref.getAgreementUrl() + "|" + pref.getHelpUrl()
                + "|" + pref.getContactUrl() + "|" + pref.getAboutUrl() + "|" + pref.getShareUrl());

        // The default 7 is returned while the key is absent; the stored text 42 is read back as an
        // int.
        assertEquals(7, pref.getInt("count", 7));
        pref.insert("count", "42");
        assertEquals(42, pref.getInt("count", 7));
        // A delete through the write DAO's rx API, mapped to a Boolean, reports true, and the
        // default then returns.
        assertTrue(pref.writeDao().rx().deleteByKey("count").compose(pref.void2Boolean()).toBlocking().single());
        assertEquals(7, pref.getInt("count", 7));
        assertTrue(app.getDatabasePath("app.db").isFile());
    }

    @Test
    public void eachUserHasOwnDatabaseFile() {
        Application app = RuntimeEnvironment.getApplication();
        UserDB first = new UserDB(app, "u1");
        UserDB second = new UserDB(app, "u2");
        Vip vip = new Vip();
        vip.setPhoneNumber("13800000001");
        vip.setBalance(55);
        first.getPref().setVipInfo(vip);

        // A second user's database starts without the first user's VIP record.
        assertNull(second.getPref().getVipInfo());
        assertTrue(new File(Storage.Database.getUserFile(app, "u1", "user.db")).isFile());
        // Blocks until the close completes, so the reopened instance reads what was written to the
        // file.
        first.close().toBlocking().single();
        UserDB reopened = new UserDB(app, "u1");
        assertEquals(55, reopened.getPref().getVipInfo().getBalance());

        reopened.getPref().setVipInfo(null);
        assertNull(reopened.getPref().getVipInfo());
        // The app-wide store holds nothing under user_info, so the VIP record was not written
        // there.
        assertNull(AppProfile.pref().query("user_info"));
    }
}
