package com.iot.ebike.request.services;

import com.iot.ebike.request.model.RentRecord;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.request.param.ParamTrip;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @package: com.iot.ebike.request.services
 * @description: 当前和历史行程service集合
 */

public interface TripService {

    /**
     * Raw endpoints behind the outer methods. rentRecord posts to the same svc/v1/tradeRecord path
     * as BikeService.API.tradeRecord, with a RentRecord body. The outer getTrip emits only a
     * status, and the trips are read through getDatas and hasMore. Those two return plain values
     * that the proxy passes back without gating.
     */
    interface API {
        /**
         * 预约
         *
         * @param rentRecord 预约交易记录
         * @return 预约单车结果
         */
        @POST("svc/v1/preTradeRecord")
        Observable<Result> preTakeBike(@Body RentRecord rentRecord);

        /**
         * 租车交易记录
         *
         * @param rentRecord 租车交易记录
         * @return Result
         */
        @POST("svc/v1/tradeRecord")
        Observable<Result> rentRecord(@Body RentRecord rentRecord);

        /**
         * 获取行程列表
         *
         * @param param 起始时间
         * @return 行程集合
         */
        @POST("svc/v1/getTripList")
        Observable<Result<List<Trip>>> getTrip(@Body ParamTrip param);

    }

    /**
     * 预约
     *
     * @param bikeNo  单车编号
     * @param lat     当前纬度
     * @param lng     当前经度
     * @param utcsecond 当前时间（UTC秒）
     * @return 预约结果
     */
    Observable<Result> preTakeBike(String bikeNo, double lat, double lng, int utcsecond);


    /**
     * 获取历史行程
     *
     * @return 请求状态
     */
    Observable<Integer> getTrip();

    /**
     * 获取某个时间点的行程
     *
     * @param startTime 开始时间
     * @return 请求状态
     */
    Observable<Integer> getTrip(String startTime);

    /**
     * 是否还有更多的历史行程
     *
     * @return
     */
    boolean hasMore();

    /**
     * 获取历史行程
     */
    List<Trip> getDatas();
}
