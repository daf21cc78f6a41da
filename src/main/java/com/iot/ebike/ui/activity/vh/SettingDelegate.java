/*
 * Maps a setting row's view type to a holder. SEPARATE_TYPE gets a SeparateVH, and the four arrow
 * types get a SettingVH; those types differ only in which rounded background and divider the row
 * shows. Tag values name which setting a row stands for and are not read here.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;

import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;

public class SettingDelegate extends AdapterDelegate {

  public interface Type {
    int SEPARATE_TYPE = 0;
    int ARROW_TYPE_SINGLE = 1;
    /**
     * 列表圆角的头
     */
    int ARROW_TYPE_HEAD = 2;
    /**
     * 列表圆角的中间
     */
    int ARROW_TYPE_MIDDLE = 3;
    /**
     * 列表圆角的结束
     */
    int ARROW_TYPE_END = 4;
  }

  public interface Tag {
    int SEPARATE = -1;
    /**
     * 联系我们
     */
    int CONTACT_US = 0;
    /**
     * 清除缓存
     */
    int CLEAR_CACHE = 1;
    /**
     * 意见反馈
     */
    int USER_FEEDBACK = 2;
    /**
     * 关于我们
     */
    int ABOUT_US = 3;
  }

  @Override public BaseVH createVH(ViewGroup parent, int viewType) {
    BaseVH vh = null;
    switch (viewType) {
      case Type.SEPARATE_TYPE:
        vh = new SeparateVH(parent);
        break;
      case Type.ARROW_TYPE_SINGLE:
      case Type.ARROW_TYPE_HEAD:
      case Type.ARROW_TYPE_MIDDLE:
      case Type.ARROW_TYPE_END:
        vh = new SettingVH(parent);
        break;
    }
    // A view type outside 0 to 4 matches no case, so this returns null.
    return vh;
  }
}
