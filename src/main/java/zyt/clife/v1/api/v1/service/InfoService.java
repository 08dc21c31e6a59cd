/*
 * Declares Retrofit endpoints for reference content (about page, service terms, rescue phone
 * numbers, adverts), the message center and the vehicle brand, series and model catalogue. Every
 * method is a GET on a path relative to the Retrofit base URL and returns an rx Observable of
 * HttpResultEntity, so building the service needs an RxJava call adapter and a converter that can
 * produce that entity. Callers pass their own header map on each call; because it is a SortedMap,
 * the headers are added in key order. Series are listed per BrandGID and models per SeriesGID, so
 * a model lookup needs a series GID first.
 */
package zyt.clife.v1.api.v1.service;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.entity.HttpResultEntity;

/**
 * Arguments map onto query parameters by the names in the annotations, not by the Java parameter
 * names: getMsgList sends PageIndex as Page and eUserGID as UserGID, with both page values as
 * strings. Retrofit leaves out any query parameter whose value is null, while a null header map
 * makes it throw IllegalArgumentException when the call is built.
 */
public interface InfoService {

    /**
     * 获取关于us
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetAbout")
    Observable<HttpResultEntity> getAbout(@HeaderMap SortedMap<String, String> params,
                                          @Query("UserGID") String UserGID);

    /**
     * 获取广告列表
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetAdvsList")
    Observable<HttpResultEntity> getAdvsList(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID);

    /**
     * 获取救助电话
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetRescueTelList")
    Observable<HttpResultEntity> getHelpTelList(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID);

    /**
     * 消息中心统计
     */
    @GET("Customer/GetMessageCenterCount")
    Observable<HttpResultEntity> getMsgCount(@HeaderMap SortedMap<String, String> params,
                                             @Query("UserGID") String UserGID);

    /**
     * 获取消息列表
     *
     * @param eUserGID  用户标识
     * @param PageIndex 当前页
     * @param PageSize  每页条数
     */
    @GET("Customer/GetMessageList")
    Observable<HttpResultEntity> getMsgList(@HeaderMap SortedMap<String, String> params,
                                            @Query("Page") String PageIndex,
                                            @Query("PageSize") String PageSize,
                                            @Query("UserGID") String eUserGID);

    /**
     * 车辆品牌列表(当前用户的品牌列表)
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetMyVehicleBrandList")
    Observable<HttpResultEntity> getMyVehicleBrandList(@HeaderMap SortedMap<String, String> params,
                                                       @Query("UserGID") String UserGID);

    /**
     * 服务条款
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetermsService")
    Observable<HttpResultEntity> getServices(@HeaderMap SortedMap<String, String> params,
                                             @Query("UserGID") String UserGID);

    /**
     * 车辆品牌列表(所有品牌列表)
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetVehicleBrandList")
    Observable<HttpResultEntity> getVehicleBrandList(@HeaderMap SortedMap<String, String> params,
                                                     @Query("UserGID") String UserGID);

    /**
     * 车辆型号列表
     *
     * @param SeriesGID 车系GID
     */
    @GET("Customer/GetVehicleModelList")
    Observable<HttpResultEntity> getVehicleModelList(@HeaderMap SortedMap<String, String> params,
                                                     @Query("SeriesGID") String SeriesGID);

    /**
     * 车辆车系列表
     *
     * @param BrandGID 车辆品牌GID
     */
    @GET("Customer/GetVehicleSeriesList")
    Observable<HttpResultEntity> getVehicleSeriesList(@HeaderMap SortedMap<String, String> params,
                                                      @Query("BrandGID") String BrandGID);

    /**
     * 标记为已查看
     *
     * @param MessageGID 消息GID
     * @param UserGID    用户标识
     */
    @GET("Customer/ReadMessage")
    Observable<HttpResultEntity> readMsg(@HeaderMap SortedMap<String, String> params,
                                         @Query("UserGID") String UserGID,
                                         @Query("MessageGID") String MessageGID);
}
