/*
 * Declares Retrofit endpoints for the user account: registering, logging in by password or by SMS
 * code, resetting and changing the password, rebinding the phone number, binding WeChat, reading
 * and updating the profile, and uploading an avatar. Each call takes a caller-built SortedMap of
 * headers and returns an rx Observable of HttpResultEntity. Every password value goes as a form
 * field in a POST body marked @FormUrlEncoded, while user GIDs, mobile numbers, codes, tokens and
 * types go into the query string of the same request. Phone changes use two calls: unBindPhone
 * takes a code for the current number, and bindNewPhone takes the new number with its own code.
 */
package zyt.clife.v1.api.v1.service;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.entity.HttpResultEntity;

public interface UserService {

    /**
     * 绑定新手机号
     *
     * @param userId   用户id
     * @param phone    手机号码
     * @param authCode 验证码
     * @return Observable<HttpResultEntity>
     */
    @GET("Customer/ReBundUserMobile")
    Observable<HttpResultEntity> bindNewPhone(@HeaderMap SortedMap<String, String> params,
                                              @Query("UserGID") String userId,
                                              @Query("ReBundMobile") String phone,
                                              @Query("Code") String authCode);

    /**
     * 绑定微信号
     */
    @GET("Customer/BindUserWechat")
    Observable<HttpResultEntity> bindWechat(@HeaderMap SortedMap<String, String> params,
                                            @Query("UserGID") String UserGID,
                                            @Query("WeChat") String WeChat);

    /**
     * 忘记密码
     *
     * @param mobile 手机号
     * @param authCode 验证码
     * @param pwd 新密码
     */
    @POST("Customer/FindPwd")
    @FormUrlEncoded
    Observable<HttpResultEntity> forgetPwd(@HeaderMap SortedMap<String, String> params,
                                           @Query("Mobile") String mobile,
                                           @Query("Code") String authCode,
                                           @Field("Pwd") String pwd);

    /**
     * 获取用户信息
     *
     * @param userId 用户标识
     */
    @GET("Customer/GetUserInfo")
    Observable<HttpResultEntity> getUserInfo(@HeaderMap SortedMap<String, String> params,
                                             @Query("UserGID") String userId);

    /**
     * 使用手机号和密码登录
     *
     * @param mobile 手机号码
     * @param pwd    登录密码
     * @param token  推送标识
     * @param type   类型
     * @return Observable<HttpResultEntity>
     */
    @POST("Customer/LoginEx")
    @FormUrlEncoded
    Observable<HttpResultEntity> login(@HeaderMap SortedMap<String, String> params,
                                       @Query("Mobile") String mobile,
                                       @Field("Pwd") String pwd,
                                       @Query("Token") String token,
                                       @Query("Type") String type);

    /**
     * 使用手机和验证码登录
     *
     * @param mobile   手机号
     * @param authCode 验证码
     */
    @GET("Customer/CodeLoginEx")
    Observable<HttpResultEntity> loginByCode(@HeaderMap SortedMap<String, String> params,
                                             @Query("Mobile") String mobile,
                                             @Query("Code") String authCode,
                                             @Query("Token") String token,
                                             @Query("Type") String type);

    /**
     * 启动进程登录
     */
    @POST("Customer/LoginEx")
    @FormUrlEncoded
    Observable<HttpResultEntity> loginFromLoading(@HeaderMap SortedMap<String, String> params,
                                                  @Query("Mobile") String mobile,
                                                  @Field("Pwd") String pwd,
                                                  @Query("Token") String token,
                                                  @Query("Type") String type);

    /**
     * 修改密码
     *
     * @param userId 用户标识
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    @POST("Customer/ChangePwd")
    @FormUrlEncoded
    Observable<HttpResultEntity> modifyPwd(@HeaderMap SortedMap<String, String> params,
                                           @Query("UserGID") String userId,
                                           @Field("OldPwd") String oldPwd,
                                           @Field("NewPwd") String newPwd);

    /**
     * 注册
     *
     * @param mobile   手机号
     * @param authCode 验证码
     * @param pwd      登录密码
     */
    @POST("Customer/Register")
    @FormUrlEncoded
    Observable<HttpResultEntity> register(@HeaderMap SortedMap<String, String> params,
                                          @Query("Mobile") String mobile,
                                          @Query("Code") String authCode,
                                          @Field("Pwd") String pwd);

    /**
     * 验证完老手机，解绑
     *
     * @param userId 用户id
     * @param authCode 验证码
     */
    @GET("Customer/GetUserIsUnBind")
    Observable<HttpResultEntity> unBindPhone(@HeaderMap SortedMap<String, String> params,
                                             @Query("UserGID") String userId,
                                             @Query("Code") String authCode);

    /**
     * @param UserGID           用户标识
     * @param RealName          姓名
     * @param NickName          昵称
     * @param Sex               性别
     */
    @GET("Customer/UpdateUserInfo")
    Observable<HttpResultEntity> updateUserInfo(@HeaderMap SortedMap<String, String> params,
                                                @Query("UserGID") String UserGID,
                                                @Query("RealName") String RealName,
                                                @Query("NickName") String NickName,
                                                @Query("Sex") String Sex);

    // 头像

    /**
     * 上传头像，表单字段由调用方提供
     */
    @POST("Customer/UpdateUserAvatar")
    @FormUrlEncoded
    Observable<HttpResultEntity> uploadImageHead(@HeaderMap SortedMap<String, String> header,
                                                 @FieldMap HashMap<String, String> map);
}
