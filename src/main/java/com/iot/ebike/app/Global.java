/*
 * Holds a process-wide flag for whether the current abnormal state was handled, set and cleared by
 * two static methods.
 */
package com.iot.ebike.app;

public class Global {

    public static Boolean sHasDealAbnormalState=false;

    /**
     * 标记当前异常状态已处理
     */
    public static void markDealCurrentTrade(){
        sHasDealAbnormalState = true;
    }

    public static void resetDealCurrentTrade(){
        sHasDealAbnormalState=false;
    }

}
