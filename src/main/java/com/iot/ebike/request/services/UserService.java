package com.iot.ebike.request.services;

import com.iot.ebike.request.meta.AbnormalState;
import com.iot.ebike.request.model.CurrTrip;
import com.iot.ebike.request.model.RealName;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.UserInfo;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.session.TripState;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * @package: com.iot.ebike.request.services
 * @description: 用户相关服务
 */

public interface UserService {


    /**
     * getUserInfo posts with no body. The outer getForceUserInfo is the request that onAuthed
     * connects.
     */
    interface API {
        /**
         * 获取用户信息
         *
         * @return UserInfo
         */
        @POST("svc/v1/getUserInfo")
        Observable<Result<UserInfo>> getUserInfo();

        /**
         * 实名制认证
         *
         * @param realName
         * @return Result
         */
        @POST("svc/v1/realName")
        Observable<Result> verifyRealName(@Body RealName realName);

    }


    /**
     * 强制获取用户信息
     *
     * @return UserInfo Observable
     */
    Observable<UserInfo> getForceUserInfo();

    /**
     * 获取当前行程数据
     *
     * @return CurrentTrip
     */
    BehaviorSubject<CurrTrip> currentTrip();

    /**
     * The proxy returns these BehaviorSubjects unchanged, so all subscribers share one stream and
     * no login gate applies. Subscribers are called on whatever thread emits.
     */
    BehaviorSubject<TripState> tripState();

    BehaviorSubject<Boolean> shouldScanBeacon();

    BehaviorSubject<AbnormalState> abnormalState();

    BehaviorSubject<Vip> getVipInfo();

    /**
     * 实名制认证
     *
     * @param name     必选 姓名 真实
     * @param idNumber 必选 身份证号
     * @return
     */
    Observable<Result> verifyRealName(String name, String idNumber);

}
