/*
 * Forwards information queries to a delegate created from InfoService on each call, returning its
 * Observable as is. These queries cover adverts, messages, help numbers, about text, services and
 * vehicle brand, series and model lists. The class has no fields. Most methods need only the
 * header map and a user GID. The vehicle series and model lookups are keyed instead on a brand or
 * series identifier.
 */
package zyt.clife.v1.api.v1.service.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.api.v1.service.InfoService;
import zyt.clife.v1.base.BaseApi;
import zyt.clife.v1.entity.HttpResultEntity;

/**
 * None of the parameter annotations is read here; each argument goes to the delegate unchanged.
 */
public class InfoServiceImpl implements InfoService {
    @Override
    public Observable<HttpResultEntity> getAdvsList(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        // The same header map the caller built reaches the delegate; no header is added or removed
        // in this class.
        return BaseApi.getInstance().build().create(InfoService.class).getAdvsList(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> getMsgCount(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        // The parentheses around BaseApi.getInstance() do not change evaluation; the chain is the
        // same as in getAdvsList.
        return (BaseApi.getInstance()).build().create(InfoService.class).getMsgCount(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> getMsgList(@HeaderMap SortedMap<String, String> headers, @Query("Page") String page, @Query("PageSize") String pageSize, @Query("UserGID") String userGid) {
        // Page and page size are Strings in this interface, whereas the alarm list takes them as
        // ints, so callers format numbers before calling.
        return (BaseApi.getInstance()).build().create(InfoService.class).getMsgList(headers, page, pageSize, userGid);
    }

    @Override
    public Observable<HttpResultEntity> readMsg(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("MessageGID") String messageGID) {
        // Marks a single message, identified by its GID, alongside the user GID; the order is user
        // first, then message.
        return (BaseApi.getInstance()).build().create(InfoService.class).readMsg(headers, userGid, messageGID);
    }

    @Override
    public Observable<HttpResultEntity> getHelpTelList(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        return (BaseApi.getInstance()).build().create(InfoService.class).getHelpTelList(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> getAbout(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        return (BaseApi.getInstance()).build().create(InfoService.class).getAbout(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> getServices(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        return (BaseApi.getInstance()).build().create(InfoService.class).getServices(headers, userGid);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleBrandList(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGID) {
        // Returns the full brand list for the user GID given; getMyVehicleBrandList below takes
        // the same arguments but reaches a different delegate method.
        return BaseApi.getInstance().build().create(InfoService.class).getVehicleBrandList(headers,userGID);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleSeriesList(@HeaderMap SortedMap<String, String> headers, @Query("BrandGID") String BrandGID) {
        // Takes a brand GID in place of a user GID, so the caller must already hold a brand
        // identifier, for example one taken from a brand list result.
        return BaseApi.getInstance().build().create(InfoService.class).getVehicleSeriesList(headers,BrandGID);
    }

    @Override
    public Observable<HttpResultEntity> getVehicleModelList(@HeaderMap SortedMap<String, String> headers, @Query("SeriesGID") String seriesGID) {
        // Keyed on a series GID, which makes this the third step after brand and series lookups
        // when a caller narrows down a vehicle.
        return BaseApi.getInstance().build().create(InfoService.class).getVehicleModelList(headers,seriesGID);
    }

    @Override
    public Observable<HttpResultEntity> getMyVehicleBrandList(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGID) {
        // Same header map and user GID as getVehicleBrandList; the two differ only in which
        // delegate method handles them.
        return BaseApi.getInstance().build().create(InfoService.class).getMyVehicleBrandList(headers,userGID);
    }

}
