/*
 * Declares Retrofit endpoints for a user's bound vehicles: listing them, choosing the default one,
 * adding or editing a binding, reading and updating insurance, traffic restriction and maintenance
 * reminders, reading statistics, and fetching track or historical replay points. Every method is a
 * GET, including those that change data on the server, so all inputs, dates and mileages among
 * them, travel in the query string as strings the caller must already have formatted. Vehicles are
 * addressed by GPRSNum together with UserGID; insurance, restriction and maintenance each pair a
 * read endpoint with an update endpoint that takes the same two keys plus the new values.
 */
package zyt.clife.v1.api.v1.service;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.entity.HttpResultEntity;

/**
 * Query names are sent exactly as written in the annotations: getTrackData and getReplayData use
 * lowercase gprsnum and other lowercase keys, while the remaining methods use GPRSNum and
 * capitalised names, so a value reused between them must keep each method's spelling. A null
 * argument drops that parameter from the URL instead of sending an empty value, so an
 * updateBindingVehicleEx call with, say, FrameNo null sends no FrameNo at all. getReplayData
 * passes its start and end dates and the gpsav, isstopover, searchtype and ignorelbs flags through
 * as given, with no conversion or checking on this side.
 */
public interface VehicleService {

    /**
     * 默认车辆设置
     *
     * @param eUserGID 用户标识
     */
    @GET("Customer/DefaultBindingVehicle")
    Observable<HttpResultEntity> defaultBindingVehicle(@HeaderMap SortedMap<String, String> params,
                                                       @Query("UserGID") String eUserGID,
                                                       @Query("GPRSNum") String GPRSNum);

    /**
     * 车辆列表
     *
     * @param UserGID 用户标识
     */
    @GET("Customer/GetBindingVehicelListEx")
    Observable<HttpResultEntity> getBindingVehicelList(@HeaderMap SortedMap<String, String> params,
                                                       @Query("UserGID") String UserGID);

    /**
     * 回放
     *
     * @param gprsnum    车辆编号
     * @param start      开始日期
     * @param end        截至日期
     * @param gpsav      定位点有效性筛选
     * @param isstopover 是否查停留点
     * @param searchtype 接收方式
     * @param ignorelbs  是否忽略LBS
     */
    @GET("Customer/GetReplayData")
    Observable<HttpResultEntity> getReplayData(@HeaderMap SortedMap<String, String> params,
                                               @Query("gprsnum") String gprsnum,
                                               @Query("start") String start,
                                               @Query("end") String end,
                                               @Query("gpsav") String gpsav,
                                               @Query("isstopover") String isstopover,
                                               @Query("searchtype") String searchtype,
                                               @Query("ignorelbs") String ignorelbs);

    /**
     * 获取轨迹
     *
     * @param gprsNum           车辆GPRSNum
     */
    @GET("Customer/GetTrackDataByGprsNum")
    Observable<HttpResultEntity> getTrackData(@HeaderMap SortedMap<String, String> params,
                                              @Query("gprsnum") String gprsNum);

    /**
     * 车险信息
     *
     * @param UserGID  用户标识
     * @param GPRSNum  通信号码
     */
    @GET("Customer/GetVehicleInsurance")
    Observable<HttpResultEntity> getVehicleInsurance(@HeaderMap SortedMap<String, String> params,
                                                     @Query("UserGID") String UserGID,
                                                     @Query("GPRSNum") String GPRSNum);

    /**
     * 车辆限行
     *
     * @param UserGID 用户标识
     * @param GPRSNum 通信号码
     */
    @GET("Customer/GetVehicleLimited")
    Observable<HttpResultEntity> getVehicleLimited(@HeaderMap SortedMap<String, String> params,
                                                   @Query("UserGID") String UserGID,
                                                   @Query("GPRSNum") String GPRSNum);

    /**
     * 保养提醒
     *
     * @param UserGID 用户标识
     * @param GPRSNum 通信号码
     */
    @GET("Customer/GetVehicleMaintain")
    Observable<HttpResultEntity> getVehicleMaintain(@HeaderMap SortedMap<String, String> params,
                                                    @Query("UserGID") String UserGID,
                                                    @Query("GPRSNum") String GPRSNum);

    /**
     * 车辆统计
     *
     * @param UserGID 用户标识
     * @param GPRSNum 通信号码
     */
    @GET("Customer/GetVehicleStatistics")
    Observable<HttpResultEntity> getVehicleStatistics(@HeaderMap SortedMap<String, String> params,
                                                      @Query("UserGID") String UserGID,
                                                      @Query("GPRSNum") String GPRSNum);

    /**
     * 添加车辆（添加、修改）
     */
    @GET("Customer/UpdateBindingVehicleEx")
    Observable<HttpResultEntity> updateBindingVehicleEx(@HeaderMap SortedMap<String, String> params,
                                                        @Query("UserGID") String UserGID,
                                                        @Query("GPRSNum") String GPRSNum,
                                                        @Query("BrandGID") String BrandGID,
                                                        @Query("SeriesGID") String SeriesGID,
                                                        @Query("ModelGID") String ModelGID,
                                                        @Query("Plate") String Plate,
                                                        @Query("FrameNo") String FrameNo,
                                                        @Query("EngineNo") String EngineNo);

    /**
     * 修改车险信息
     *
     * @param UserGID     用户标识
     * @param GPRSNum     通信号码
     * @param StartDate   开始日期
     * @param EndDate     结束日期
     * @param RemindDate  提醒设置
     */
    @GET("Customer/UpdateVehicleInsurance")
    Observable<HttpResultEntity> updateVehicleInsurance(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                        @Query("GPRSNum") String GPRSNum, @Query("StartDate") String StartDate,
                                                        @Query("EndDate") String EndDate, @Query("RemindDate") String RemindDate);

    /**
     * 修改车辆限行信息
     *
     * @param UserGID  用户标识
     * @param GPRSNum  通信号码
     * @param LastDate 上次限行时间
     * @param NextDate 下次限行时间
     **/

    @GET("Customer/UpdateVehicleLimited")
    Observable<HttpResultEntity> updateVehicleLimited(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                      @Query("GPRSNum") String GPRSNum, @Query("LastDate") String LastDate,
                                                      @Query("NextDate") String NextDate);

    /**
     * 修改保养信息
     */
    @GET("Customer/UpdateVehicleMaintain")
    Observable<HttpResultEntity> updateVehicleMaintain(@HeaderMap SortedMap<String, String> params,
                                                       @Query("UserGID") String UserGID,
                                                       @Query("GPRSNum") String GPRSNum,
                                                       @Query("StartMileage") String StartMileage,
                                                       @Query("MaintainMileage") String MaintainMileage,
                                                       @Query("RemindMileage") String RemindMileage);
}
