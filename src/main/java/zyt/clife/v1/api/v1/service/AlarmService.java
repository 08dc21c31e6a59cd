package zyt.clife.v1.api.v1.service;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.entity.HttpResultEntity;

/**
 * AlarmService
 */
public interface AlarmService {

    /**
     * 撤防
     */
    @GET("Customer/CancelSettingVehicleAlarm")
    Observable<HttpResultEntity> cancelSettingVehicleAlarm(@HeaderMap SortedMap<String, String> params,
                                                           @Query("UserGID") String UserGID,
                                                           @Query("GPRSNum") String GPRSNum,
                                                           @Query("AlarmType") String AlarmType);

    /**
     * 根据不同栏目，获取分页列表
     *
     * @param PageSize  每页条数
     * @param Page      当前页
     * @param AlarmType 消息类型
     * @param UserGID   用户标识
     */
    @GET("Customer/GetAlaramDataByType")
    Observable<HttpResultEntity> getAlaramDataByType(@HeaderMap SortedMap<String, String> params, @Query("Page") int Page,
                                                     @Query("PageSize") int PageSize,
                                                     @Query("UserGID") String UserGID,
                                                     @Query("AlarmType") int AlarmType);

    /**
     * 消息中心统计
     *
     * @param UserGID    用户GID
     */
    @GET("Customer/GetAlarmTypeDataCount")
    Observable<HttpResultEntity> getAlarmTypeDataCount(@HeaderMap SortedMap<String, String> params,
                                                       @Query("UserGID") String UserGID);

    /**
     * 获取车辆设防状态
     */
    @GET("Customer/GetVehicleAlarm")
    Observable<HttpResultEntity> getVehicleAlarm(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                 @Query("GPRSNum") String GPRSNum);

    /**
     * 标记为已查看
     *
     * @param Guid     任务GID
     * @param UserGID  用户标识
     */
    @GET("Customer/ReadAlaramData")
    Observable<HttpResultEntity> readAlaramData(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                @Query("GID") String Guid);

    /**
     * 全部已读
     *
     * @param AlarmType 消息类型
     * @param UserGID   用户标识
     */
    @GET("Customer/ReadAlaramListData")
    Observable<HttpResultEntity> readAlaramListData(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                    @Query("AlarmType") String AlarmType);

    /**
     * 设防
     */
    @GET("Customer/SettingVehicleAlarm")
    Observable<HttpResultEntity> settingVehicleAlarm(@HeaderMap SortedMap<String, String> params, @Query("UserGID") String UserGID,
                                                     @Query("GPRSNum") String GPRSNum, @Query("AlarmType") String AlarmType,
                                                     @Query("Parameter1") String Parameter1);
}
