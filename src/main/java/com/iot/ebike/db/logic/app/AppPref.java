/*
 * Typed accessors over the app database's key–value rows: auth data, the last location kept as one
 * "lat,lng" string, and five configured URLs. Every setter goes through insert, so each write
 * replaces the earlier value for its key.
 */
package com.iot.ebike.db.logic.app;

import com.iot.ebike.db.DBBase;
import com.iot.ebike.db.logic.PrefLogic;
import com.iot.ebike.db.model.Pref;
import com.iot.ebike.db.model.PrefDao;
import com.iot.ebike.request.model.ConfigUrls;

public class AppPref extends PrefLogic {
    private static final String KEY_AUTHED_DATA = "authed_data";
    private static final String KEY_LOCATION = "last_location";
    private static final String KEY_URL_AGREEMENT = "url_agreement";
    private static final String KEY_URL_HELP = "url_help";
    private static final String KEY_URL_CONTACT = "url_contact";
    private static final String KEY_URL_ABOUT = "url_about";
    private static final String KEY_URL_SHARE = "url_share";
    private static final String KEY_SCAN_BLE_TIME_OUT = "scan_ble_time_out";

    public AppPref(DBBase manager) {
        super(manager);
    }

    public void setAuthedData(String authedData) {
        insert(KEY_AUTHED_DATA, authedData);
    }

    public String getAuthedData() {
        return getString(KEY_AUTHED_DATA);
    }

    public void deleteAuthedData() {
        // Deletes through writeDao directly, with the same effect as PrefLogic.delete.
        writeDao().deleteByKey(KEY_AUTHED_DATA);
    }

    public void setLastLocation(double lat, double lng) {
        // Doubles are concatenated as text, e.g. lat 31.5 and lng 120.25 are stored as
        // "31.5,120.25".
        insert(KEY_LOCATION, lat + "," + lng);
    }

    public double[] getLastLocation() {
        Pref pref = query(KEY_LOCATION);
        // null is returned only when no row exists for the key.
        if (pref == null) {
            return null;
        }
        // Splits the stored text at the comma, so "31.5,120.25" gives {31.5, 120.25}.
        String[] positions = pref.getValue().split(",");
        double lat = Double.parseDouble(positions[0]);
        double lng = Double.parseDouble(positions[1]);
        return new double[]{lat, lng};
    }

    public void saveConfigUrls(ConfigUrls configUrls) {
        // A null configUrls leaves the stored URLs as they were; otherwise all five URL keys are
        // rewritten.
        if (configUrls != null) {
            insert(KEY_URL_AGREEMENT, configUrls.getAgreement());
            insert(KEY_URL_HELP, configUrls.getHelp());
            insert(KEY_URL_CONTACT, configUrls.getContact());
            insert(KEY_URL_ABOUT, configUrls.getAbout());
            insert(KEY_URL_SHARE, configUrls.getShare());
        }
    }

    public String getAgreementUrl() {
        return query(KEY_URL_AGREEMENT).getValue();
    }

    public String getHelpUrl() {
        return query(KEY_URL_HELP).getValue();
    }

    public String getContactUrl() {
        return query(KEY_URL_CONTACT).getValue();
    }

    public String getAboutUrl() {
        return query(KEY_URL_ABOUT).getValue();
    }

    public String getShareUrl() {
        return query(KEY_URL_SHARE).getValue();
    }

}
