/*
 * Forwards app-level calls to a delegate created from AppService on each call, and returns its
 * Observable unchanged. These calls cover looking up a request address, checking the version,
 * sending mobile messages and fetching a third-party link. Only getRequestUrl obtains its base
 * through BaseApi.getInstanceByInit; every other method here uses getInstance. getRequestUrl and
 * checkVersion send no header map.
 */
package zyt.clife.v1.api.v1.service.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.api.v1.service.AppService;
import zyt.clife.v1.base.BaseApi;
import zyt.clife.v1.entity.HttpResultEntity;

public class AppServiceImpl implements AppService{
    @Override
    public Observable<HttpResultEntity> getRequestUrl(@Query("appname")String appname) {
        // This is the one method in the class built on getInstanceByInit, so a change to either
        // BaseApi factory affects this call separately from the others.
        return BaseApi.getInstanceByInit().build().create(AppService.class)
                .getRequestUrl(appname);
    }

    @Override
    public Observable<HttpResultEntity> checkVersion(@Query("appname")String appname, @Query("fromtype")String fromtype, @Query
            ("imei")String imei) {
        // Passes appname, fromtype and imei in that order, without headers.
        return BaseApi.getInstance().build().create(AppService.class)
                .checkVersion(appname,fromtype,imei);
    }
    @Override
    public Observable<HttpResultEntity> sendMobile(@HeaderMap SortedMap<String, String> headers,@Query("Mobile") String Mobile,@Query("Mode") String Mode) {
        // sendMobile and sendMobileExit take identical arguments; only the delegate method they
        // reach differs.
        return BaseApi.getInstance().build().create(AppService.class)
                .sendMobile(headers,Mobile,Mode);
    }
    @Override
    public Observable<HttpResultEntity> sendMobileExit(@HeaderMap SortedMap<String, String> headers,@Query("Mobile") String Mobile,@Query("Mode") String Mode) {
        return BaseApi.getInstance().build().create(AppService.class)
                .sendMobileExit(headers,Mobile,Mode);
    }

    @Override
    public Observable<HttpResultEntity> getThirdUrl(SortedMap<String, String> headers, String userGid) {
        // Unlike its neighbours, this method carries no parameter annotations, but the headers and
        // user GID still pass straight through.
        return BaseApi.getInstance().build().create(AppService.class)
                .getThirdUrl(headers,userGid);

    }
}
