/*
 * Keeps the user's Vip record as Gson JSON under one key. Setting null deletes the row, and
 * reading a missing row yields null.
 */
package com.iot.ebike.db.logic.user;

import android.text.TextUtils;

import com.iot.ebike.db.DBBase;
import com.iot.ebike.db.logic.PrefLogic;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.util.GsonUtil;

public class UserPref extends PrefLogic {
    private static final String KEY_VIP_INFO = "user_info";

    public UserPref(DBBase manager) {
        super(manager);
    }

    public void setVipInfo(Vip vip) {
        if (vip == null) {
            delete(KEY_VIP_INFO);
        } else {
            String json = GsonUtil.gson().toJson(vip);
            insert(KEY_VIP_INFO, json);
        }
    }

    public Vip getVipInfo() {
        String json = getString(KEY_VIP_INFO);
        // getString gives "" for a missing row, which TextUtils.isEmpty turns into a null result
        // before Gson is called.
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson().fromJson(json, Vip.class);
    }

}
