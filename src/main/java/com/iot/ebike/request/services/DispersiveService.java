package com.iot.ebike.request.services;

import com.iot.ebike.request.model.BannerItem;
import com.iot.ebike.request.model.ConfigUrls;
import com.iot.ebike.request.model.FeedBack;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.param.ParamNotice;
import com.iot.ebike.request.param.Report;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @package: com.iot.ebike.request.services
 * @description: 碎片Service集合
 */

public interface DispersiveService {

    /**
     * Raw endpoints behind the outer methods. getBanners and getUrls post with no body. On the
     * outer interface only getUrls is AuthFree, so the config URLs can load while logged out.
     * Report, feedback, banner and notice requests wait for login. getNoticeMsgs and
     * hasMoreNoticeMsgs return plain values, which the request proxy hands back directly with no
     * gating or scheduling.
     */
    interface API {
        /**
         * 上传信息
         *
         * @param report 行程中的上传信息
         * @return Result
         */
        @POST("nsvc/v1/report")
        Observable<Result> report(@Body Report report);

        /**
         * 反馈
         *
         * @param feedBack
         * @return
         */
        @POST("svc/v1/feedBack")
        Observable<Result> feedback(@Body FeedBack feedBack);

        /**
         * 请求更多消息
         *
         * @param paramNotice 消息更新日期
         * @return NoticeMsg
         */
        @POST("svc/v1/getNoticeByUpdateDate")
        Observable<Result<List<NoticeMsg>>> requestNoticeMsgs(@Body ParamNotice paramNotice);

        /**
         * 获取轮播图列表
         *
         * @return BannerItem
         */
        @POST("svc/v1/getAdv")
        Observable<Result<List<BannerItem>>> getBanners();

        /**
         * 业务相关URL
         *
         * @return URL 集合
         */
        @POST("svc/v1/getUrls")
        Observable<Result<ConfigUrls>> getUrls();

    }


    /**
     * 上传信息
     *
     * @param report
     */
    Observable<Boolean> report(Report report);


    /**
     * 反馈
     *
     * @param content 具体内容
     * @return Boolean
     */
    Observable<Boolean> feedback(String content);


    /**
     * 获取消息
     *
     * @return NoticeMsg集合
     */
    List<NoticeMsg> getNoticeMsgs();

    /**
     * 是否还有更多的消息
     *
     * @return boolean
     */
    boolean hasMoreNoticeMsgs();

    /**
     * 请求更多消息
     *
     * @return 接收到的消息数和总消息数
     */
    Observable<Integer> requestMoreNoticeMsgs();

    /**
     * 从第一页重新请求消息
     *
     * @return 接收到的消息数
     */
    Observable<Integer> refreshNoticeMsgs();

    /**
     * 获取轮播图列表数据
     *
     * @return List<BannerItem>
     */
    Observable<List<BannerItem>> getBanners();


    /**
     * 业务相关URL
     *
     * @return ConfigUrls
     */
    @AuthFree
    Observable<ConfigUrls> getUrls();

}
