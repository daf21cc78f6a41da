package com.iot.ebike.ui.activity.vo;

import com.iot.ebike.base.adpter.IViewType;

/**
 * One row of the settings list: its view type (SettingDelegate.Type), the tag a click acts on
 * (SettingDelegate.Tag) and its title.
 */
public class SettingItem implements IViewType {

    private int type;
    private int tag;
    private String title;

    public SettingItem(int type, int tag, String title) {
        this.type = type;
        this.tag = tag;
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int viewType() {
        return type;
    }
}
