/*
 * Wraps the alarm endpoints of the server. Each static method puts its request values into a map,
 * turns that map into a header via SecurityUtils.getHeaderList, gets an Observable from a new
 * AlarmServiceImpl and subscribes through HttpHelper with a ProgressSubscriber. Results reach the
 * caller only as Handler messages: _onNext parses the Gson LinkedTreeMap or list it receives into
 * a Bundle or AlarmEntity objects and posts them under a what code specific to each method. Server
 * errors and parsing exceptions post code 1 with a message string, except in
 * settingVehicleAlarmByYdsf, which uses its own failure code.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import rx.Observable;

import zyt.clife.v1.api.v1.service.impl.AlarmServiceImpl;
import zyt.clife.v1.entity.AlarmEntity;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

public class AlarmApi {

    private static final String TAG = "AlarmApi";

    /**
     * Posts what 2756 with a Bundle holding ydsfAlarmCount for AlarmType 0 and ddbjAlarmCount for
     * AlarmType 1; other types are skipped. A type missing from the reply leaves its key absent,
     * so getInt on the receiving side returns its default of 0.
     */
    public static void getAlarmTypeDataCount(Context context, final Handler callBackHandler, String userGId){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.getAlarmTypeDataCount(header,userGId);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    // The body is expected to be a JSON array, which Gson delivers as a list of
                    // LinkedTreeMap; any other shape throws ClassCastException and ends in the
                    // catch.
                    ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>)resultInfo;
                    LinkedTreeMap map;
                    Bundle bundle = new Bundle();
                    for(int i=0,len=list.size();i<len;i++){
                        map = list.get(i);
                        // Each value is stringified and passed through formatStringValue before
                        // parsing; a result that is still not an integer throws
                        // NumberFormatException, which turns the whole reply into message 1.
                        int alarmType = Integer.parseInt(
                                StringUtils.formatStringValue(StringUtils.toString(map.get("AlarmType")))
                        );
                        int alarmCount = Integer.parseInt(
                                StringUtils.formatStringValue(StringUtils.toString(map.get("AlarmCount")))
                        );
                        // If the same type appears twice, the later row's count overwrites the
                        // earlier one in the Bundle.
                        if(alarmType==0){
                            bundle.putInt("ydsfAlarmCount",alarmCount);
                        }
                        if(alarmType==1){
                            bundle.putInt("ddbjAlarmCount",alarmCount);
                        }
                    }
                    callBackHandler.obtainMessage(2756,bundle).sendToTarget();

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
     * Fetches one page of alarms of the given type, with the page size taken from
     * AppUtils.getPageSize and sent both in the header map and to the service. Posts what 2757
     * with a list of AlarmEntity, which is empty when the reply map is null or empty.
     */
    public static void getAlaramDataByType(Context context, final Handler callBackHandler,
                                           int pageNumber ,String userGid, int alarmType){
        int pageSize =  AppUtils.getPageSize();
        HashMap<String,String> params = new HashMap<>();
        params.put("Page",pageNumber+"");
        params.put("PageSize",pageSize+"");
        params.put("UserGID",userGid);
        params.put("AlarmType",alarmType+"");
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.getAlaramDataByType(header,pageNumber,pageSize,userGid,alarmType);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                List<AlarmEntity> list = new ArrayList<>();
                try {
                    // Here the body is an object whose DataList array holds the rows. A missing
                    // DataList leaves dataList null, so the size() call throws and the reply ends
                    // as message 1.
                    LinkedTreeMap map = (LinkedTreeMap)resultInfo;
                    if(map!=null && map.size()>0) {
                        ArrayList<LinkedTreeMap> dataList = (ArrayList<LinkedTreeMap>)map.get("DataList");

                        for (int i = 0, len = dataList.size(); i < len; i++) {
                            LinkedTreeMap mapItem = dataList.get(i);
                            AlarmEntity entity = new AlarmEntity();
                            // Fields map straight across: GID to gid, Describe to content,
                            // StarTime to time, and State parsed as an int into status.
                            entity.setGid(StringUtils.toString(mapItem.get("GID")));
                            entity.setAlarmContent(StringUtils.toString(mapItem.get("Describe")));
                            entity.setAlarmTime(StringUtils.toString(mapItem.get("StarTime")));
                            int status = Integer.parseInt(
                                    StringUtils.formatStringValue(StringUtils.toString(mapItem.get("State")))
                            );
                            entity.setStatus(status);
                            list.add(entity);
                        }
                    }
                    callBackHandler.obtainMessage(2757,list).sendToTarget();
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
     * Sends UserGID and AlarmType with no paging, taking alarmType as a string here rather than
     * the int used by the paged query. Success posts a bare what 0, because the reply body is
     * never read.
     */
    public static void readAlaramListData(Context context, final Handler callBackHandler,String userGId,String alarmType){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("AlarmType",alarmType);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.readAlaramListData(header,userGId,alarmType);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){

            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    callBackHandler.obtainMessage(0).sendToTarget();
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
     * Follows the same steps as readAlaramListData but is keyed on a single GID. Success also
     * posts what 0, so a handler that receives both replies cannot tell them apart by code.
     */
    public static void readAlaramData(Context context, final Handler callBackHandler,String userGId,String gid){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("GID",gid);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.readAlaramData(header,userGId,gid);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    callBackHandler.obtainMessage(0).sendToTarget();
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
     * Fetches the alarm rows for one GPRSNum and folds them into a single AlarmEntity posted with
     * what 2774; a null or empty array posts 2775 with nothing attached.
     */
    public static void getVehicleAlarm(Context context, final Handler callBackHandler,String userGId,String gprsNum){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("GPRSNum",gprsNum);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.getVehicleAlarm(header,userGId,gprsNum);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>)resultInfo;
                    if(list==null || list.size()==0){
                        callBackHandler.obtainMessage(2775).sendToTarget();
                    }else{
                        // One entity gathers every row, so for a repeated type the last row wins,
                        // and a type absent from the reply leaves that entity's fields at their
                        // defaults.
                        AlarmEntity entity = new AlarmEntity();

                        LinkedTreeMap map;
                        for(int i=0,len=list.size();i<len;i++){
                            map = list.get(i);
                            int alarmType = Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(map.get("AlarmType"))));
                            int alarmState = Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(map.get("State"))));
                            // State 0 maps to true and any other state to false; for example, a
                            // row with AlarmType 1 and State 0 sets the ddbj status to true.
                            if(alarmType==1){
                                if(alarmState==0){
                                    entity.setDdbjStatus(true);
                                }else{
                                    entity.setDdbjStatus(false);
                                }
                            }
                            if(alarmType==0){
                                // Parameter1 is read only for type 0 rows and stored as the ydsf
                                // content.
                                entity.setYdsfContent(StringUtils.toString(map.get("Parameter1")));
                                if(alarmState==0){
                                    entity.setYdsfStatue(true);
                                }else{
                                    entity.setYdsfStatue(false);
                                }
                            }
                        }

                        callBackHandler.obtainMessage(2774,entity).sendToTarget();
                    }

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
     * Sends the caller's alarm type and Parameter1 value; success posts what 148 and failure posts
     * 1.
     */
    public static void settingVehicleAlarm(Context context,final Handler callBackHandler,
                                           String userGId,String gprsNum,String alarmType,String ydsfContent){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("GPRSNum",gprsNum);
        params.put("AlarmType",alarmType);
        params.put("Parameter1",ydsfContent);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);
        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.settingVehicleAlarm(header,userGId,gprsNum,alarmType,ydsfContent);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    callBackHandler.obtainMessage(148).sendToTarget();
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


    // 以报警类型 "0" 设置报警
    public static void settingVehicleAlarmByYdsf(Context context,final Handler callBackHandler,
                                                 String userGId,String gprsNum,String parameter1){
        // Goes through the same settingVehicleAlarm service call as the general method, but
        // reports success as 2792 and both parse and server failures as 2793, so callers must
        // listen for those codes rather than 148 and 1.
        String alarmType = "0";
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("GPRSNum",gprsNum);
        params.put("AlarmType",alarmType);
        params.put("Parameter1",parameter1);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);
        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.settingVehicleAlarm(header,userGId,gprsNum,alarmType,parameter1);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    callBackHandler.obtainMessage(2792).sendToTarget();
                } catch (Exception e) {
                    callBackHandler.obtainMessage(2793,e.getMessage()).sendToTarget();
                }
            }
            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(2793,message).sendToTarget();
            }
        },TAG,false,false);
    }


    /**
     * Sends only the user, device number and type, with no Parameter1; success posts what 147.
     */
    public static void cancelSettingVehicleAlarm(Context context,final Handler callBackHandler,String userGId,String gprsNum,String alarmType){
        HashMap<String,String> params = new HashMap<>();
        params.put("UserGID",userGId);
        params.put("GPRSNum",gprsNum);
        params.put("AlarmType",alarmType);
        SortedMap<String,String> header = SecurityUtils.getHeaderList(params);

        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Observable<HttpResultEntity> observable = alarmService.cancelSettingVehicleAlarm(header,userGId,gprsNum,alarmType);
        HttpHelper.getInstance().toSubscribe(observable,new ProgressSubscriber(context,false){
            @Override
            protected void _onNext(Object resultInfo) {
                try {
                    //如果接口异常会在_onError(String msg)方法中处理
                    callBackHandler.obtainMessage(147).sendToTarget();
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


}
