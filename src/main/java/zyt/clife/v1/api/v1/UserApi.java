/*
 * Runs the user-account server calls (registration, three kinds of login, profile updates,
 * password and phone/WeChat binding) and reports each outcome to the caller only through Android
 * Handler messages. Every method follows the same path: it puts its request values into a HashMap,
 * turns that map into header entries through SecurityUtils, gets an Observable from a new
 * UserServiceImpl and subscribes through HttpHelper with a ProgressSubscriber whose dialog flag is
 * false. The login methods and getUserInfo copy the response fields into a UserEntity stored under
 * the key "userInfo". updateUserInfo and uploadImageHead call getUserInfo after success so that
 * stored entity is refreshed. The class itself holds no state besides its log tag.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import rx.Observable;

import zyt.clife.v1.api.v1.service.impl.UserServiceImpl;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

/**
 * Static entry points only; callers supply the Context for the subscriber and the Handler that
 * receives every result, and nothing is returned directly.
 */
public class UserApi {

    /**
     * Passed to HttpHelper.toSubscribe with each subscription made by this class.
     */
    private static final String TAG = "UserApi";

    /**
     * On success sends what 2738 with no payload; a reply that is not "true" and any request error
     * both send what 1 with text.
     */
    public static void register(Context context, final Handler callBackHandler, String phoneNum, String code, String pwd) {
        boolean needDialog = false;

        // register is the only method here that runs the password through MD5Ex, and it sends the
        // resulting value both in the header map and as the request parameter, so the two stay
        // consistent.
        final String encPsw = SecurityUtils.MD5Ex(pwd, null);

        //添加Header
        HashMap<String, String> map = new HashMap();
        // The header map uses the same values as the request parameters; register turns it into
        // headers with getHeaderListByReg, unlike the other methods, which use getHeaderList.
        map.put("Mobile", phoneNum);
        map.put("Code", code);
        map.put("Pwd", encPsw);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().register(SecurityUtils.getHeaderListByReg(map),
                phoneNum,
                code,
                encPsw);
        // toSubscribe delivers the reply to _onNext, or a failure text to _onError; only one
        // message is sent to callBackHandler for each attempt.
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        // parseBoolean is true only for the text "true" in any letter case, so
                        // Boolean.TRUE or "TRUE" leads to 2738, while "1", "false" or a null
                        // payload (which becomes "null") falls to the error branch.
                        if (Boolean.parseBoolean(String.valueOf(o))) {
                            callBackHandler.obtainMessage(2738, null)
                                    .sendToTarget();
                        } else {
                            callBackHandler.obtainMessage(1, "未知错误")
                                    .sendToTarget();
                        }

                    }

                    @Override
                    protected void _onError(String message) {
                        // Forwards the subscriber's failure text unchanged as the message object.
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Same request as login, but the results use separate what codes: 2740 on success and 2741
     * when the request fails, while a failure to parse the reply still sends what 1.
     */
    public static void loginFromLoading(Context context, final Handler callBackHandler, String phoneNum, String pwd) {
        boolean needDialog = false;

        // The stored device token goes into both the header map and the request, together with the
        // fixed type "1".
        String token = DataHelper.getDataByKey("deviceToken", "");
        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("Mobile", phoneNum);
        header.put("Pwd", pwd);
        header.put("Token", token);
        header.put("Type", "1");

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().loginFromLoading(SecurityUtils.getHeaderList(header),
                phoneNum,
                pwd,
                token,
                "1");
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            // The cast expects the reply as a Gson LinkedTreeMap, which is what
                            // Gson builds for a JSON object read into an untyped field; any other
                            // type throws ClassCastException, which the catch below turns into a
                            // message with what 1.
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;

                            UserEntity userEntity = new UserEntity();
                            userEntity.setUserId(StringUtils.toString(linkedTreeMap.get("GID")));
                            userEntity.setPhoneNumber(StringUtils.toString(linkedTreeMap.get("Mobile")));
                            // The password saved is the pwd argument itself, not a value from the
                            // reply.
                            userEntity.setUserPwd(pwd);
                            userEntity.setImgHead(StringUtils.toString(linkedTreeMap.get("Avatar")));
                            userEntity.setRealName(StringUtils.toString(linkedTreeMap.get("RealName")));
                            userEntity.setNickName(StringUtils.toString(linkedTreeMap.get("NickName")));
                            userEntity.setSex(StringUtils.toString(linkedTreeMap.get("Sex")));
                            userEntity.setWeChat(StringUtils.toString(linkedTreeMap.get("WeChat")));
                            // Point and States are read as text, passed through formatStringValue
                            // and parsed as ints; if the result is not a valid int, parseInt
                            // throws NumberFormatException, so saveData is skipped and the catch
                            // sends the exception text instead of the success code.
                            userEntity.setSource(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("Point")))));
                            userEntity.setStatus(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("States")))));
                            // Saving happens only after every field parsed, so a parse failure
                            // never leaves a half-filled entity under "userInfo".
                            DataHelper.saveData("userInfo", userEntity);

                            callBackHandler.obtainMessage(2740, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The request-failure path uses 2741, not 1, so callers can tell a failed
                        // request from a reply that could not be parsed.
                        callBackHandler.obtainMessage(2741, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * On success saves the user under "userInfo" and sends what 2739; both parse and request
     * failures send what 1. The isSave argument is not read by this method.
     */
    public static void login(Context context, final Handler callBackHandler, final String phoneNum, String pwd, boolean isSave) {
        boolean needDialog = false;

        String token = DataHelper.getDataByKey("deviceToken", "");
        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("Mobile", phoneNum);
        header.put("Pwd", pwd);
        header.put("Token", token);
        header.put("Type", "1");

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().login(SecurityUtils.getHeaderList(header),
                phoneNum,
                pwd,
                token,
                "1");
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;

                            UserEntity userEntity = new UserEntity();
                            userEntity.setUserId(StringUtils.toString(linkedTreeMap.get("GID")));
                            userEntity.setPhoneNumber(StringUtils.toString(linkedTreeMap.get("Mobile")));
                            // As in loginFromLoading, the password stored is the one the caller
                            // passed in.
                            userEntity.setUserPwd(pwd);
                            userEntity.setImgHead(StringUtils.toString(linkedTreeMap.get("Avatar")));
                            userEntity.setRealName(StringUtils.toString(linkedTreeMap.get("RealName")));
                            userEntity.setNickName(StringUtils.toString(linkedTreeMap.get("NickName")));
                            userEntity.setSex(StringUtils.toString(linkedTreeMap.get("Sex")));
                            userEntity.setWeChat(StringUtils.toString(linkedTreeMap.get("WeChat")));
                            userEntity.setSource(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("Point")))));
                            userEntity.setStatus(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("States")))));
                            DataHelper.saveData("userInfo", userEntity);

                            // 2739 is the same success code loginByCode sends, so a handler can
                            // treat both logins alike after a success.
                            callBackHandler.obtainMessage(2739, null)
                                    .sendToTarget();

                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Login with an SMS code instead of a password; success saves the user and sends what 2739,
     * and every failure, whether parsing or request, sends what 2737.
     */
    public static void loginByCode(Context context, final Handler callBackHandler, final String phoneNum, String code) {
        boolean needDialog = false;

        String token = DataHelper.getDataByKey("deviceToken", "");
        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("Mobile", phoneNum);
        header.put("Code", code);
        header.put("Token", token);
        header.put("Type", "1");

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().loginByCode(SecurityUtils.getHeaderList(header),
                phoneNum,
                code,
                token,
                "1");
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;

                            UserEntity userEntity = new UserEntity();
                            userEntity.setUserId(StringUtils.toString(linkedTreeMap.get("GID")));
                            userEntity.setPhoneNumber(StringUtils.toString(linkedTreeMap.get("Mobile")));
                            // No password is given by the caller here, so the stored password is
                            // taken from the reply's "Pwd" field.
                            userEntity.setUserPwd(StringUtils.toString(linkedTreeMap.get("Pwd")));
                            userEntity.setImgHead(StringUtils.toString(linkedTreeMap.get("Avatar")));
                            userEntity.setRealName(StringUtils.toString(linkedTreeMap.get("RealName")));
                            userEntity.setNickName(StringUtils.toString(linkedTreeMap.get("NickName")));
                            userEntity.setSex(StringUtils.toString(linkedTreeMap.get("Sex")));
                            userEntity.setWeChat(StringUtils.toString(linkedTreeMap.get("WeChat")));
                            userEntity.setSource(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("Point")))));
                            userEntity.setStatus(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("States")))));
                            DataHelper.saveData("userInfo", userEntity);

                            callBackHandler.obtainMessage(2739, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            // Uses 2737 here and in _onError, so this method never sends what 1.
                            callBackHandler.obtainMessage(2737, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(2737, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends the new name, nickname and sex; on success it sends no message of its own but calls
     * getUserInfo, so the handler receives 150 only after the stored entity has been refreshed, or
     * 1 if that follow-up fails.
     */
    public static void updateUserInfo(Context context, final Handler callBackHandler, final String userId, String realName, String nickName, String sex) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        header.put("RealName", realName);
        header.put("NickName", nickName);
        header.put("Sex", sex);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().updateUserInfo(SecurityUtils.getHeaderList(header),
                userId,
                realName,
                nickName,
                sex);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        // The follow-up request reuses the same context and handler and asks for
                        // the same userId whose details were just changed.
                        UserApi.getUserInfo(context, callBackHandler, userId);
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * The same map that builds the headers is also passed as the request parameters, so the user
     * id and avatar go in both; on success the stored profile is refreshed through getUserInfo, as
     * in updateUserInfo.
     */
    public static void uploadImageHead(Context context, final Handler callBackHandler, final String userId, final String avatar) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        header.put("Avatar", avatar);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().uploadImageHead(SecurityUtils.getHeaderList(header),
                header);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        UserApi.getUserInfo(context, callBackHandler, userId);
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Fetches one user's details and merges them into the stored "userInfo" entity, then sends
     * what 150; any parse or request failure sends what 1.
     */
    public static void getUserInfo(Context context, final Handler callBackHandler, String userId) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().getUserInfo(SecurityUtils.getHeaderList(header),
                userId);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) o;

                            // Reuses the stored entity instead of building a new one, so fields
                            // this reply does not set, such as the password saved at login,
                            // survive the refresh; a fresh entity is made only when nothing is
                            // stored yet.
                            UserEntity userEntity = (UserEntity) DataHelper.getDataByKey("userInfo");

                            if (userEntity == null) {
                                userEntity = new UserEntity();
                            }

                            // The user id is overwritten with the reply's GID, so after this call
                            // the stored entity always describes the user the server returned.
                            userEntity.setUserId(StringUtils.toString(linkedTreeMap.get("GID")));
                            userEntity.setPhoneNumber(StringUtils.toString(linkedTreeMap.get("Mobile")));
                            userEntity.setImgHead(StringUtils.toString(linkedTreeMap.get("Avatar")));
                            userEntity.setRealName(StringUtils.toString(linkedTreeMap.get("RealName")));
                            userEntity.setNickName(StringUtils.toString(linkedTreeMap.get("NickName")));
                            userEntity.setSex(StringUtils.toString(linkedTreeMap.get("Sex")));
                            userEntity.setWeChat(StringUtils.toString(linkedTreeMap.get("WeChat")));
                            userEntity.setSource(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("Point")))));
                            userEntity.setStatus(Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(linkedTreeMap.get("States")))));
                            DataHelper.saveData("userInfo", userEntity);

                            // A Point or States value that fails to parse skips this save and this
                            // message and goes to the catch, leaving the stored entity as it was.
                            callBackHandler.obtainMessage(150, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends phone number, verification code and new password, the password exactly as passed in;
     * success sends what 2742, with any reply payload ignored.
     */
    public static void forgetPwd(Context context, final Handler callBackHandler, String phoneNum, String code, String pwd) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("Mobile", phoneNum);
        header.put("Code", code);
        header.put("Pwd", pwd);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().forgetPwd(SecurityUtils.getHeaderList(header),
                phoneNum,
                code,
                pwd);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        // The try only guards sending the message, since the reply is not read
                        // here.
                        try {
                            callBackHandler.obtainMessage(2742, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends the user id with the old and new passwords as given; success sends what 2743, failure
     * sends what 1 with the text.
     */
    public static void modifyPwd(Context context, final Handler callBackHandler, String userId, String oldPwd, String newPwd) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        header.put("OldPwd", oldPwd);
        header.put("NewPwd", newPwd);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().modifyPwd(SecurityUtils.getHeaderList(header),
                userId,
                oldPwd,
                newPwd);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            callBackHandler.obtainMessage(2743, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends the user id and verification code; on success the message carries the userId back as
     * its object.
     */
    public static void unbindPhone(Context context, final Handler callBackHandler, final String userId, String code) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        header.put("Code", code);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().unBindPhone(SecurityUtils.getHeaderList(header),
                userId,
                code);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            // userId is declared final in the signature so this anonymous
                            // subscriber can pass it as the payload of what 2744.
                            callBackHandler.obtainMessage(2744, userId)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Binds a new mobile number for the user with a verification code; success sends what 2745
     * with no payload, failure sends what 1.
     */
    public static void bindNewPhone(Context context, final Handler callBackHandler, String userId, String mobile, String code) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        // The new number is sent under the header key "ReBundMobile", and the same value goes to
        // bindNewPhone as mobile.
        header.put("ReBundMobile", mobile);
        header.put("Code", code);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().bindNewPhone(SecurityUtils.getHeaderList(header),
                userId,
                mobile,
                code);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            callBackHandler.obtainMessage(2745, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Links a WeChat id to the user; success sends what 2753, failure what 1. The stored
     * "userInfo" entity is not updated here, so its WeChat field stays unchanged until a later
     * getUserInfo or login.
     */
    public static void bindWechat(Context context, final Handler callBackHandler, String userId, String weChatId) {
        boolean needDialog = false;

        //添加Header
        HashMap<String, String> header = new HashMap();
        header.put("UserGID", userId);
        header.put("WeChat", weChatId);

        //添加参数
        Observable<HttpResultEntity> observable = new UserServiceImpl().bindWechat(SecurityUtils.getHeaderList(header),
                userId,
                weChatId);
        HttpHelper.getInstance().toSubscribe(observable,
                new ProgressSubscriber(context, needDialog) {
                    @Override
                    protected void _onNext(Object o) {
                        try {
                            // As in the other simple calls, the reply content is not checked; any
                            // successful delivery counts as success.
                            callBackHandler.obtainMessage(2753, null)
                                    .sendToTarget();
                        } catch (Exception e) {
                            callBackHandler.obtainMessage(1, e.getMessage())
                                    .sendToTarget();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(1, message)
                                .sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }


}
