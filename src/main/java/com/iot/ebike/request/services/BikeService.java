package com.iot.ebike.request.services;

import com.iot.ebike.request.model.Bike;
import com.iot.ebike.request.model.KeySource;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.request.model.LockKey;
import com.iot.ebike.request.model.LockRecord;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.Site;
import com.iot.ebike.request.param.Location;
import com.iot.ebike.request.param.ParamBikeNo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 单车相关服务
 */

public interface BikeService {

    /**
     * Raw endpoints behind the outer methods. Both nearby searches send Cache-Control max-age=0,
     * so an HTTP cache must revalidate rather than serve a stored list. getLockKey,
     * getLockInfoByNo and tradeRecord are plain POSTs with no cache header. tradeRecord posts to
     * the same svc/v1/tradeRecord path as TripService.API.rentRecord, with a LockRecord body
     * instead of a RentRecord. None of the outer methods is AuthFree, so each one waits for login
     * when the user is not authed.
     */
    interface API{

        /**
         * 根据位置搜索单车
         *
         * @param location 地址位置
         * @return 单车集合
         */
        @Headers("Cache-Control: public, max-age=0")
        @POST("svc/v1/getNearbyBicycles")
        Observable<Result<List<Bike>>> nearby(@Body Location location);

        /**
         * 根据位置搜索网点
         *
         * @param location 地址位置
         * @return 网点集合
         */
        @Headers("Cache-Control: public, max-age=0")
        @POST("svc/v1/getNearbyWebsites")
        Observable<Result<List<Site>>> nearbySite(@Body Location location);


        /**
         * 获取单车的key
         *
         * @param keySource KEY来源信息
         * @return 单车KEY
         */
        @POST("svc/v1/getKeyBykeySource")
        Observable<Result<LockKey>> getLockKey(@Body KeySource keySource);

        /**
         * 根据编号获取单车锁信息
         *
         * @param paramBikeNo 车辆编号
         * @return LOCK INFO
         */
        @POST("svc/v1/getMacByNo")
        Observable<Result<LockInfo>> getLockInfoByNo(@Body ParamBikeNo paramBikeNo);

        /**
         * 开关锁的交易记录
         *
         * @param lockRecord 交易记录
         * @return Result
         */
        @POST("svc/v1/tradeRecord")
        Observable<Result> tradeRecord(@Body LockRecord lockRecord);


    }


    /**
     * 根据位置搜索单车
     * @param lat
     * @param lng
     * @return
     */
    Observable<List<Bike>> nearby(double lat, double lng);


    /**
     * 根据位置搜索网点
     *
     * @param lat
     * @param lng
     * @return
     */
    Observable<List<Site>> nearbySite(double lat, double lng);

    /**
     * 获取单车的key
     *
     * @return 单车KEY
     */
    Observable<LockKey> getLockKey(String sourceMac, String keySource);

    /**
     * 根据编号获取单车锁信息
     *
     * @param bikeNo 车辆编号
     * @return LOCK INFO
     */
    Observable<LockInfo> getLockInfoByNo(String bikeNo);


    /**
     * 开关锁的交易记录
     *
     * @param bikeTradeNo 交易记录
     * @return Result
     */
    Observable<Boolean> tradeRecord(String phone, String bikeTradeNo, String timestamp, String transType,
                                    String mackey, String index, String cap, String vol, double lat, double lng, boolean locationIn);

}
