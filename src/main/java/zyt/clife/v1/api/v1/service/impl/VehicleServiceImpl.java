/*
 * Forwards vehicle operations to a delegate created from VehicleService on each call, returning
 * its Observable without change. These operations cover bound vehicle lists, the default vehicle,
 * vehicle details, statistics, maintenance, insurance and restriction dates, track and replay
 * data. Most calls identify the vehicle by user GID plus GPRS number. The last two omit the user
 * GID and key only on the GPRS number. Every argument is a String passed in declaration order, so
 * the compiler cannot catch a swap between neighbouring values.
 */
package zyt.clife.v1.api.v1.service.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.api.v1.service.VehicleService;
import zyt.clife.v1.base.BaseApi;
import zyt.clife.v1.entity.HttpResultEntity;

/**
 * Has no fields or constructor logic; each method builds its own delegate.
 */
public class VehicleServiceImpl implements VehicleService {

    @Override
    public Observable<HttpResultEntity> getBindingVehicelList(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        // Lists vehicles for the user GID alone, without a GPRS number.
        return BaseApi.getInstance().build().create(VehicleService.class).getBindingVehicelList(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> defaultBindingVehicle(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        // The GPRS number chooses which bound vehicle becomes the default for the user.
        return BaseApi.getInstance().build().create(VehicleService.class).defaultBindingVehicle(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> updateBindingVehicleEx(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("BrandGID") String brandGid, @Query("SeriesGID") String seriesGid, @Query("ModelGID") String modelGid, @Query("Plate") String plate, @Query("FrameNo") String frameNo, @Query("EngineNo") String engineNo) {
        // Nine arguments go through in order: headers, user, GPRS number, brand, series, model,
        // plate, frame number, engine number; brand, series and model are GIDs of the kind the
        // info lists return.
        return BaseApi.getInstance().build().create(VehicleService.class).updateBindingVehicleEx(headers, userGid, gprsNum, brandGid, seriesGid, modelGid, plate, frameNo, engineNo);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleStatistics(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleStatistics(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleMaintain(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        // Reads the maintenance record that updateVehicleMaintain below writes, keyed the same
        // way.
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleMaintain(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> updateVehicleMaintain(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("StartMileage") String startMileage, @Query("MaintainMileage") String maintainMileage, @Query("RemindMileage") String remindMileage) {
        // Mileages travel as text in the order start, maintenance interval, reminder; nothing here
        // parses or checks them.
        return BaseApi.getInstance().build().create(VehicleService.class).updateVehicleMaintain(headers, userGid, gprsNum, startMileage, maintainMileage, remindMileage);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleInsurance(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleInsurance(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> updateVehicleInsurance(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("StartDate") String startDate, @Query("EndDate") String endDate, @Query("RemindDate") String remindDate) {
        // Start, end and reminder dates are Strings passed untouched, so their format is whatever
        // the caller supplies.
        return BaseApi.getInstance().build().create(VehicleService.class).updateVehicleInsurance(headers, userGid, gprsNum, startDate, endDate, remindDate);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleLimited(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum) {
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleLimited(headers, userGid, gprsNum);
    }

    @Override
    public Observable<HttpResultEntity> updateVehicleLimited(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("GPRSNum") String gprsNum, @Query("LastDate") String lastDate, @Query("NextDate") String nextDate) {
        // Last and next date follow the user and GPRS number, again as unparsed text.
        return BaseApi.getInstance().build().create(VehicleService.class).updateVehicleLimited(headers, userGid, gprsNum, lastDate, nextDate);
    }

    @Override
    public Observable<HttpResultEntity> getTrackData(SortedMap<String, String> headers, String gprsNum) {
        // Takes no user GID and has no parameter annotations; the track is requested by GPRS
        // number alone.
        return BaseApi.getInstance().build().create(VehicleService.class).getTrackData(headers,gprsNum);
    }

    /**
     * Marking searchType final has no effect on the call. All seven Strings are passed on in
     * declaration order.
     */
    @Override
    public Observable<HttpResultEntity> getReplayData(SortedMap<String, String> headers, String gprsNum,  String start, String end, String gpsav, String isStopover, final String searchType, String ignoreLbs) {
        // No user GID is sent here either; start and end bound the replay and the remaining flags
        // follow them in order.
        return BaseApi.getInstance().build().create(VehicleService.class).getReplayData(headers,gprsNum,start,end,gpsav,isStopover,searchType,ignoreLbs);
    }
}
