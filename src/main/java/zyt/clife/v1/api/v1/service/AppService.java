package zyt.clife.v1.api.v1.service;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.entity.HttpResultEntity;

/**
 * APPService
 */
public interface AppService {

    /**
     * 版本更新
     *
     * @param appname  app 名称
     * @param imei     设备号
     * @param fromtype 来源类型
     */
    @GET("GetAPIVersion")
    Observable<HttpResultEntity> checkVersion(@Query("appname") String appname,
                                              @Query("fromtype") String fromtype,
                                              @Query("imei") String imei);

    /**
     * 获取获请求地址方法
     *
     * @param appName 应用标识
     */
    @GET("App/GetAppServiceUrl")
    Observable<HttpResultEntity> getRequestUrl(@Query("appName") String appName);

    /**
     * 获取第三方地址地址
     */
    @GET("Customer/GetThirdUrl")
    Observable<HttpResultEntity> getThirdUrl(@HeaderMap SortedMap<String, String> params,
                                             @Query("UserGID") String UserGID);

    /**
     * 发送手机验证码（登录状态）
     *
     * @param mobile 手机号
     * @param mode   发送方式
     * @return Observable<HttpResultEntity>
     */
    @GET("Customer/SendMobile")
    Observable<HttpResultEntity> sendMobile(@HeaderMap SortedMap<String, String> params,
                                            @Query("Mobile") String mobile,
                                            @Query("Mode") String mode);

    /**
     * 发送手机验证码（未登录状态的验证码）
     *
     * @param mobile 手机号
     * @param mode   发送方式
     * @return Observable<HttpResultEntity>
     */
    @GET("Customer/SendMobileExit")
    Observable<HttpResultEntity> sendMobileExit(@HeaderMap SortedMap<String, String> params,
                                                @Query("Mobile") String mobile,
                                                @Query("Mode") String mode);
}
