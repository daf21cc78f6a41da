/*
 * Declares one method through which an implementer reports an int view type.
 */
package com.iot.ebike.base.adpter;

public interface IViewType {
    int viewType();
}
