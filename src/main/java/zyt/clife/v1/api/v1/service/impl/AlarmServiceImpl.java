/*
 * Forwards every alarm call to a delegate obtained on each call through
 * BaseApi.getInstance().build().create(AlarmService.class), and returns the delegate's Observable
 * without change. The class keeps no fields, so nothing carries over between calls. Whatever the
 * requests need beyond these arguments comes from what BaseApi builds. Arguments are handed on in
 * the order received, and reordering any of them in a forwarding call would put values into the
 * wrong parameters of the delegate.
 */
package zyt.clife.v1.api.v1.service.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.api.v1.service.AlarmService;
import zyt.clife.v1.base.BaseApi;
import zyt.clife.v1.entity.HttpResultEntity;

/**
 * One instance behaves the same as many, since no method keeps anything and each fetches its
 * delegate anew.
 */
public class AlarmServiceImpl implements AlarmService {
    @Override
    public Observable<HttpResultEntity> getAlarmTypeDataCount(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGID) {
        // The getInstance, build, create chain runs in full on every call, and this class reuses
        // nothing from an earlier call.
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmTypeDataCount(headers, userGID);
    }

    @Override
    public Observable<HttpResultEntity> getAlaramDataByType(@HeaderMap SortedMap<String, String> headers, @Query("Page") int page, @Query("PageSize") int pageSize, @Query("UserGID") String userGid, @Query("AlarmType") int alarmType) {
        // Page, page size and alarm type are ints here, while readAlaramListData takes the alarm
        // type as a String, so a caller moving between the two must convert.
        return BaseApi.getInstance().build().create(AlarmService.class).getAlaramDataByType(headers, page, pageSize, userGid, alarmType);
    }

    @Override
    public Observable<HttpResultEntity> readAlaramListData(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("AlarmType") String alarmType) {
        // Takes a user GID and an alarm type but no message GID, unlike readAlaramData below,
        // which takes the single GID instead of a type.
        return BaseApi.getInstance().build().create(AlarmService.class).readAlaramListData(headers, userGid, alarmType);
    }

    @Override
    public Observable<HttpResultEntity> readAlaramData(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GID") String gid) {
        return BaseApi.getInstance().build().create(AlarmService.class).readAlaramData(headers, userGid, gid);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleAlarm(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        return BaseApi.getInstance().build().create(AlarmService.class).getVehicleAlarm(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> settingVehicleAlarm(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("AlarmType") String alarmType, @Query("Parameter1") String parameter1) {
        // Shares the user GID, GPRS number and alarm type with cancelSettingVehicleAlarm; only
        // this call adds parameter1, which goes last.
        return BaseApi.getInstance().build().create(AlarmService.class).settingVehicleAlarm(headers, userGid, gprsNum,alarmType, parameter1);
    }

    @Override
    public Observable<HttpResultEntity> cancelSettingVehicleAlarm(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("AlarmType") String alarmType) {
        return BaseApi.getInstance().build().create(AlarmService.class).cancelSettingVehicleAlarm(headers, userGid, gprsNum,alarmType);
    }

}
