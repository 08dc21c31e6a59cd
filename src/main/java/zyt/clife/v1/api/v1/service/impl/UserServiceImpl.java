/*
 * Forwards account operations to a delegate created from UserService on each call, returning its
 * Observable unchanged. These operations cover registration, several login forms, password reset
 * and change, phone and WeChat binding, profile updates, head image upload and profile reads. The
 * parameters mix Query, Field and FieldMap annotations, but this class reads none of them and
 * passes every argument positionally. Keeping the argument order identical to the delegate's
 * signature is the one rule each method depends on.
 */
package zyt.clife.v1.api.v1.service.impl;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.clife.v1.api.v1.service.UserService;
import zyt.clife.v1.base.BaseApi;
import zyt.clife.v1.entity.HttpResultEntity;

/**
 * Holds no state, so concurrent callers each get their own delegate chain.
 */
public class UserServiceImpl implements UserService {
    @Override
    public Observable<HttpResultEntity> register(@HeaderMap SortedMap<String, String> headers, @Query("Mobile") String mobile, @Query("Code") String code, @Field("Pwd") String pwd) {
        // The verification code comes before the password here; swapping them in the call would
        // send the code as the password.
        return BaseApi.getInstance().build().create(UserService.class).register(headers, mobile, code, pwd);
    }
    @Override
    public Observable<HttpResultEntity> login(@HeaderMap SortedMap<String, String> headers,@Query("Mobile") String mobile, @Field("Pwd") String pwd, @Query("Token") String token, @Query("Type") String type) {
        // Password is the second value and the token and type follow it; loginFromLoading below
        // uses exactly this shape.
        return BaseApi.getInstance().build().create(UserService.class).login(headers,mobile, pwd, token, type);
    }

    @Override
    public Observable<HttpResultEntity> loginFromLoading(@HeaderMap SortedMap<String, String> headers, @Query("Mobile") String mobile, @Field("Pwd") String pwd, @Query("Token") String token, @Query("Type") String type) {
        // The signature matches login; only the delegate method named differs, so both must be
        // kept in step when the login arguments change.
        return BaseApi.getInstance().build().create(UserService.class).loginFromLoading(headers,mobile, pwd, token, type);
    }
    /**
     * The verification code arrives in the parameter named code, annotated Code here. It is passed
     * on in the same position that login uses for the password.
     */
    @Override
    public Observable<HttpResultEntity> loginByCode(@HeaderMap SortedMap<String, String> headers, @Query("Mobile") String mobile, @Query("Code") String code, @Query("Token") String token, @Query("Type") String type) {
        return BaseApi.getInstance().build().create(UserService.class).loginByCode(headers, mobile, code, token, type);
    }
    @Override
    public Observable<HttpResultEntity> forgetPwd(@HeaderMap SortedMap<String, String> headers,@Query("Mobile") String mobile, @Query("Code") String code, @Field("Pwd") String pwd) {
        // forgetPwd takes the same mobile, code and password arguments in the same order as
        // register.
        return BaseApi.getInstance().build().create(UserService.class).forgetPwd(headers, mobile, code, pwd);
    }

    @Override
    public Observable<HttpResultEntity> modifyPwd(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Field("OldPwd") String oldPwd, @Field("NewPwd") String newPwd) {
        // The old password precedes the new one; both are plain Strings, so a swap would not be
        // caught by the compiler.
        return BaseApi.getInstance().build().create(UserService.class).modifyPwd(headers, userGid, oldPwd, newPwd);
    }

    @Override
    public Observable<HttpResultEntity> unBindPhone(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("Code") String code) {
        // Only a code and the user GID are sent; no phone number is passed for unbinding.
        return BaseApi.getInstance().build().create(UserService.class).unBindPhone(headers, userGid, code);
    }

    @Override
    public Observable<HttpResultEntity> bindNewPhone(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("ReBundMobile") String reBundMobile, @Query("Code") String code) {
        // The new number comes before the code, the reverse of the code-then-password order in
        // register.
        return BaseApi.getInstance().build().create(UserService.class).bindNewPhone(headers, userGid, reBundMobile, code);
    }

    @Override
    public Observable<HttpResultEntity> bindWechat(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("WeChat") String weChat) {
        return BaseApi.getInstance().build().create(UserService.class).bindWechat(headers, userGid, weChat);
    }

    @Override
    public Observable<HttpResultEntity> updateUserInfo(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid, @Query("RealName") String realName, @Query("NickName") String nickName, @Query("Sex") String sex) {
        // Real name, nick name and sex are sent together; the caller must supply all three, even
        // when only one changes.
        return BaseApi.getInstance().build().create(UserService.class).updateUserInfo(headers, userGid, realName, nickName, sex);
    }

    @Override
    public Observable<HttpResultEntity> uploadImageHead(@HeaderMap SortedMap<String, String> headers, @FieldMap HashMap<String, String> params) {
        // The image fields arrive as a HashMap rather than named arguments and are handed over as
        // one map; this is the only use of the HashMap import.
        return BaseApi.getInstance().build().create(UserService.class).uploadImageHead(headers, params);
    }

    @Override
    public Observable<HttpResultEntity> getUserInfo(@HeaderMap SortedMap<String, String> headers, @Query("UserGID") String userGid) {
        // Reads the profile for the given user GID with nothing beyond the headers.
        return BaseApi.getInstance().build().create(UserService.class).getUserInfo(headers, userGid);
    }

}
