/*
 * Holds the app-level server calls: fetching the app config record, sending SMS codes and loading
 * third-party service links. Each method builds an Observable from a new AppServiceImpl,
 * subscribes through HttpHelper with a ProgressSubscriber, and answers only through Handler
 * messages, with what codes chosen per method. The config fetch sends a fixed string and no
 * header, while the other calls build a header from their request values with
 * SecurityUtils.getHeaderList. getRequestUrl and checkVersion share the same request and parsing,
 * and the two link loaders both save their result with DataHelper under thirdUrl; each pair
 * differs only in the codes it posts.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.SortedMap;

import rx.Observable;

import zyt.clife.v1.api.v1.service.impl.AppServiceImpl;
import zyt.clife.v1.entity.AppLoadEntity;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.entity.ThirdUrlEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

public class AppApi {

    private static final String TAG = "AppApi";

    public static void getRequestUrl(Context context, final Handler callBackHandler){
        AppServiceImpl service = new AppServiceImpl();
        // No header is built for this call; the fixed string is the only argument passed.
        Observable<HttpResultEntity> observable = service.getRequestUrl("zyt_clife_v2_android");
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false) {
            @Override
            protected void _onNext(Object resultInfo) {
                //如果接口异常会在_onError(String msg)方法中处理
                AppLoadEntity app;
                // Parse failures are swallowed: the error is logged and an empty AppLoadEntity is
                // still posted with what 2, so the receiver has to treat default field values as
                // no data.
                try{
                    app = new AppLoadEntity();
                    LinkedTreeMap map = (LinkedTreeMap) resultInfo;
                    app.setVerCode(Integer.parseInt(
                            StringUtils.formatStringValue(StringUtils.toString(map.get("verCode")))
                    ));
                    app.setAppDownUrl(StringUtils.toString(map.get("downUrl")));
                    app.setRemark(StringUtils.toString(map.get("remark")));
                    app.setRequestUrl(StringUtils.toString(map.get("requestUrl")));
                    // Each # in the remark becomes a line break, so a#b is shown as two lines.
                    String remark = app.getRemark().replaceAll("#","\n");
                    app.setRemark(remark);
                }catch (Exception e){
                    Log.e(TAG, e.getMessage());
                    app = new AppLoadEntity();
                }
                callBackHandler.obtainMessage(2,app).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                // Network or server errors post what 3 here rather than 1.
                callBackHandler.obtainMessage(3,message).sendToTarget();
            }
        },TAG,false,false);
    }


    /**
     * Runs the same request and parsing as getRequestUrl; only the codes differ, with 152 posted
     * on success or parse failure and 1 on errors.
     */
    public static void checkVersion(Context context, final Handler callBackHandler){
        AppServiceImpl service = new AppServiceImpl();
        Observable<HttpResultEntity> observable = service.getRequestUrl("zyt_clife_v2_android");
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false) {
            @Override
            protected void _onNext(Object resultInfo) {
                //如果接口异常会在_onError(String msg)方法中处理
                AppLoadEntity app;
                try{
                    app = new AppLoadEntity();
                    LinkedTreeMap map = (LinkedTreeMap) resultInfo;
                    app.setVerCode(Integer.parseInt(
                            StringUtils.formatStringValue(StringUtils.toString(map.get("verCode")))
                    ));
                    app.setAppDownUrl(StringUtils.toString(map.get("downUrl")));
                    app.setRemark(StringUtils.toString(map.get("remark")));
                    app.setRequestUrl(StringUtils.toString(map.get("requestUrl")));
                    String remark = app.getRemark().replaceAll("#","\n");
                    app.setRemark(remark);
                }catch (Exception e){
                    Log.e(TAG, e.getMessage());
                    app = new AppLoadEntity();
                }
                callBackHandler.obtainMessage(152,app).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1,message).sendToTarget();
            }
        },TAG,false,false);
    }

    public static void sendSms(Context context, final Handler callBackHandler,String mobile,String mode){
        HashMap<String,String> reqParams = new HashMap<>();
        reqParams.put("Mobile",mobile);
        reqParams.put("Mode",mode);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(reqParams);
        Observable observable = null;
        // mode picks the endpoint: reg and bind go to sendMobile, while login, find and unbind go
        // to sendMobileExit.
        if(mode.equals("reg") || mode.equals("bind")){
            observable = new AppServiceImpl().sendMobile(header,mobile,mode);
        }else if(mode.equals("login") || mode.equals("find") || mode.equals("unbind")){
            observable = new AppServiceImpl().sendMobileExit(header,mobile,mode);
        }

        // Any other mode leaves observable null, so nothing is sent and the handler never receives
        // a message; mode itself must be non-null because equals is called on it.
        if(observable!=null){
            HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
                @Override
                protected void _onNext(Object resultInfo) {
                    // The reply body is ignored; what 149 only signals that the request succeeded.
                    callBackHandler.obtainMessage(149).sendToTarget();
                }
                @Override
                protected void _onError(String message) {
                    callBackHandler.obtainMessage(1,message).sendToTarget();
                }
            },TAG,false,false);
        }
    }

    public static void getThirdUrlFromLogin(Context context, final Handler callBackHandler,String userGid){
        HashMap<String,String> reqParams = new HashMap<>();
        reqParams.put("UserGID",userGid);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(reqParams);

        AppServiceImpl service = new AppServiceImpl();
        Observable<HttpResultEntity> observable = service.getThirdUrl(header,userGid);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false) {
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    ThirdUrlEntity thirdUrl = new ThirdUrlEntity();
                    LinkedTreeMap map = (LinkedTreeMap)resultInfo;

                    // Each server key feeds one setter, with CarWashUrl going to washUrl and
                    // TermsServiceUrl to termServiceUrl.
                    thirdUrl.setGasUrl(StringUtils.toString(map.get("GasUrl")));
                    thirdUrl.setIllegalUrl(StringUtils.toString(map.get("IllegalUrl")));
                    thirdUrl.setWashUrl(StringUtils.toString(map.get("CarWashUrl")));
                    thirdUrl.setPaintUrl(StringUtils.toString(map.get("PaintUrl")));
                    thirdUrl.setRepairUrl(StringUtils.toString(map.get("RepairUrl")));
                    thirdUrl.setTermServiceUrl(StringUtils.toString(map.get("TermsServiceUrl")));

                    // The links are saved with DataHelper before the success message is sent, so
                    // the receiver can read them back under thirdUrl as soon as the message
                    // arrives.
                    DataHelper.saveData("thirdUrl",thirdUrl);

                    callBackHandler.obtainMessage(146).sendToTarget();
                } catch (Exception e) {
                    callBackHandler.obtainMessage(1,e.getMessage()).sendToTarget();
                }
            }
            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1,message).sendToTarget();
            }
        },TAG,false,false);
    }

    /**
     * Identical to getThirdUrlFromLogin except that success posts what 145 instead of 146.
     */
    public static void getThirdUrlFromLoading(Context context, final Handler callBackHandler,String userGid){
        HashMap<String,String> reqParams = new HashMap<>();
        reqParams.put("UserGID",userGid);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(reqParams);

        AppServiceImpl service = new AppServiceImpl();
        Observable<HttpResultEntity> observable = service.getThirdUrl(header,userGid);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false) {
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    ThirdUrlEntity thirdUrl = new ThirdUrlEntity();
                    LinkedTreeMap map = (LinkedTreeMap)resultInfo;

                    thirdUrl.setGasUrl(StringUtils.toString(map.get("GasUrl")));
                    thirdUrl.setIllegalUrl(StringUtils.toString(map.get("IllegalUrl")));
                    thirdUrl.setWashUrl(StringUtils.toString(map.get("CarWashUrl")));
                    thirdUrl.setPaintUrl(StringUtils.toString(map.get("PaintUrl")));
                    thirdUrl.setRepairUrl(StringUtils.toString(map.get("RepairUrl")));
                    thirdUrl.setTermServiceUrl(StringUtils.toString(map.get("TermsServiceUrl")));

                    DataHelper.saveData("thirdUrl",thirdUrl);

                    callBackHandler.obtainMessage(145).sendToTarget();
                } catch (Exception e) {
                    // If the cast fails, nothing is saved and message 1 carries the exception
                    // text.
                    callBackHandler.obtainMessage(1,e.getMessage()).sendToTarget();
                }
            }
            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1,message).sendToTarget();
            }
        },TAG,false,false);
    }


}
