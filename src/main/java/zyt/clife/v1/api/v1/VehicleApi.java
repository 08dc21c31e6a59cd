/*
 * Static helpers that talk to the vehicle service and report back through an Android Handler. Each
 * method puts its arguments into a map under server field names, turns that map into request
 * headers with SecurityUtils.getHeaderList, and passes the same values again as arguments to a new
 * VehicleServiceImpl. The resulting Observable is handed to HttpHelper.toSubscribe along with a
 * ProgressSubscriber whose two callbacks send Messages to the caller's Handler: a method-specific
 * what code, often with a parsed object, on success, and what 1 with a text on any failure. Some
 * callbacks also write results to DataHelper under the shared keys "myCarInfo", "myCar",
 * "homeVehicleMonthData", "homeVehicleWeekData" and "homeVehicleDayData", so calls to different
 * methods can replace each other's stored values.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.service.impl.VehicleServiceImpl;
import zyt.clife.v1.entity.CarCheckEntity;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.CarProtectEntity;
import zyt.clife.v1.entity.CarSafeEntity;
import zyt.clife.v1.entity.HomeDataEntity;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.DateUtils;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.ProgressSubscriber;

/**
 * Every member is static, so no instance is created. Each call builds its own VehicleServiceImpl
 * and subscriber and keeps no state between calls beyond what it writes to DataHelper.
 */
public class VehicleApi {

    /**
     * Passed to HttpHelper.toSubscribe with each request and used as the Log tag when saving the
     * default car fails.
     */
    private final static String TAG = "VehicleApi";

    /**
     * 获取我的车辆
     */
    public static void getBindingVehicelList(Context context,
                                             final Handler callBackHandler,
                                             String userGid) {
        // This map goes only to SecurityUtils.getHeaderList. The service call receives the same
        // value separately as an argument, so adding or renaming a request field means changing
        // both places.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        // The map becomes the header list for the request, and userGid is also given directly to
        // the service method.
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getBindingVehicelList(SecurityUtils.getHeaderList(params), userGid);
        // The anonymous ProgressSubscriber is the only route for results. _onNext gets the
        // response data as an untyped object, and _onError gets a failure text. Both reply through
        // callBackHandler, so the Handler decides which thread the caller handles them on.
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                // The list is filled in server order and sent even when empty. An empty server
                // array yields what 2759 with an empty list, not an error.
                List<CarInfoEntity> carInfos = new ArrayList<>();
                try {
                    // Gson delivers the data as plain maps. If the object is not an ArrayList, or
                    // an element is not a LinkedTreeMap, the cast or the loop throws and the outer
                    // catch sends what 1 with the exception text. No partial list is sent in that
                    // case.
                    ArrayList<LinkedTreeMap<String, Object>> bindingVehicelList = (ArrayList<LinkedTreeMap<String, Object>>) object;
                    for (LinkedTreeMap<String, Object> item : bindingVehicelList) {
                        CarInfoEntity carInfo = new CarInfoEntity();
                        // Each server key fills one CarInfoEntity field, for example "FrameNo"
                        // goes to setCarVin and "GPRSNum" to setDeviceNumber. That device number
                        // is the value other methods here send back as GPRSNum.
                        carInfo.setCarLogo(StringUtils.toString(item.get("BrandIco")));
                        carInfo.setCarBrandsId(StringUtils.toString(item.get("BrandGID")));
                        carInfo.setCarBrandsName(StringUtils.toString(item.get("BrandName")));
                        carInfo.setCarSeriesId(StringUtils.toString(item.get("SeriesGID")));
                        carInfo.setCarSeriesName(StringUtils.toString(item.get("SeriesName")));
                        carInfo.setCarModelId(StringUtils.toString(item.get("ModelGID")));
                        carInfo.setCarModelName(StringUtils.toString(item.get("ModelName")));
                        carInfo.setCarVin(StringUtils.toString(item.get("FrameNo")));
                        carInfo.setCarEngine(StringUtils.toString(item.get("EngineNo")));
                        carInfo.setCarPlate(StringUtils.toString(item.get("Plate")));
                        carInfo.setDeviceNumber(StringUtils.toString(item.get("GPRSNum")));
                        //保存车辆信息到本地
                        try {
                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case, so a value such as "1" or "yes" is not treated as default.
                            // Each flagged item is saved in turn under the same two keys, and
                            // non-flagged items leave storage alone.
                            if (Boolean.parseBoolean(StringUtils.toString(item.get("IsDefault")))) {
                                DataHelper.saveData("myCarInfo", carInfo);
                                DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                            }
                        } catch (Exception e) {
                            // If the check or either save throws, the error is logged and the
                            // "myCar" key is deleted while "myCarInfo" is left as it was. The loop
                            // then carries on, so one bad item does not stop the list from being
                            // built.
                            Log.e(TAG, e.getMessage());
                            DataHelper.delDataByKey("myCar");
                        }

                        // Every parsed item is added, default or not, so the list sent to the
                        // caller holds all bound vehicles.
                        carInfos.add(carInfo);
                    }
                    //传递数据到主线程
                    callBackHandler.obtainMessage(2759, carInfos)
                            .sendToTarget();

                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();

                }
            }

            // Transport or server failures use the same what 1 as parse failures in _onNext, so
            // the caller sees only the message text to tell them apart.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取我的车辆(登录处调用)
     */
    public static void getBindingVehicelListFromLogin(Context context,
                                                      final Handler callBackHandler,
                                                      String userGid) {
        // Sends the same request as getBindingVehicelList and parses the items the same way. It
        // differs in the single-vehicle rule below and in replying with what 2790.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getBindingVehicelList(SecurityUtils.getHeaderList(params), userGid);
        // The subscriber keeps the same structure as the other list methods, so a change to item
        // parsing has to be made in all three copies.
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                List<CarInfoEntity> carInfos = new ArrayList<>();
                try {
                    ArrayList<LinkedTreeMap<String, Object>> bindingVehicelList = (ArrayList<LinkedTreeMap<String, Object>>) object;
                    for (LinkedTreeMap<String, Object> item : bindingVehicelList) {
                        CarInfoEntity carInfo = new CarInfoEntity();
                        carInfo.setCarLogo(StringUtils.toString(item.get("BrandIco")));
                        carInfo.setCarBrandsId(StringUtils.toString(item.get("BrandGID")));
                        carInfo.setCarBrandsName(StringUtils.toString(item.get("BrandName")));
                        carInfo.setCarSeriesId(StringUtils.toString(item.get("SeriesGID")));
                        carInfo.setCarSeriesName(StringUtils.toString(item.get("SeriesName")));
                        carInfo.setCarModelId(StringUtils.toString(item.get("ModelGID")));
                        carInfo.setCarModelName(StringUtils.toString(item.get("ModelName")));
                        carInfo.setCarVin(StringUtils.toString(item.get("FrameNo")));
                        carInfo.setCarEngine(StringUtils.toString(item.get("EngineNo")));
                        carInfo.setCarPlate(StringUtils.toString(item.get("Plate")));
                        carInfo.setDeviceNumber(StringUtils.toString(item.get("GPRSNum")));
                        //保存车辆信息到本地
                        try {
                            // Same IsDefault rule as in getBindingVehicelList: only "true" in any
                            // letter case stores the item as the current car.
                            if (Boolean.parseBoolean(StringUtils.toString(item.get("IsDefault")))) {
                                DataHelper.saveData("myCarInfo", carInfo);
                                DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                            }
                        } catch (Exception e) {
                            // A failure here clears only "myCar". The single-vehicle rule after
                            // the loop can still write both keys again.
                            Log.e(TAG, e.getMessage());
                            DataHelper.delDataByKey("myCar");
                        }

                        carInfos.add(carInfo);
                    }

                    // When exactly one vehicle is bound, it is stored as the current car whatever
                    // its IsDefault value. For example, one car with IsDefault "false" still ends
                    // up under "myCarInfo" and "myCar". With zero or two or more cars, only the
                    // IsDefault check inside the loop affects storage.
                    if (carInfos.size() == 1) {
                        CarInfoEntity carInfo = carInfos.get(0);
                        // These saves sit outside the per-item try. If they throw, the outer catch
                        // sends what 1 instead of 2790, even though the list was built.
                        DataHelper.saveData("myCarInfo", carInfo);
                        DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                    }

                    //传递数据到主线程
                    callBackHandler.obtainMessage(2790, carInfos)
                            .sendToTarget();

                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();

                }
            }

            // Failure reply, same what 1 as the other methods.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取我的车辆(加载时调用)
     */
    public static void getBindingVehicelListFromLoading(Context context,
                                                        final Handler callBackHandler,
                                                        String userGid) {
        // Same request, parsing and single-vehicle rule as getBindingVehicelListFromLogin. The
        // only difference is the success code 2789, which lets one Handler tell the two callers
        // apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getBindingVehicelList(SecurityUtils.getHeaderList(params), userGid);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                List<CarInfoEntity> carInfos = new ArrayList<>();
                try {
                    ArrayList<LinkedTreeMap<String, Object>> bindingVehicelList = (ArrayList<LinkedTreeMap<String, Object>>) object;
                    for (LinkedTreeMap<String, Object> item : bindingVehicelList) {
                        CarInfoEntity carInfo = new CarInfoEntity();
                        carInfo.setCarLogo(StringUtils.toString(item.get("BrandIco")));
                        carInfo.setCarBrandsId(StringUtils.toString(item.get("BrandGID")));
                        carInfo.setCarBrandsName(StringUtils.toString(item.get("BrandName")));
                        carInfo.setCarSeriesId(StringUtils.toString(item.get("SeriesGID")));
                        carInfo.setCarSeriesName(StringUtils.toString(item.get("SeriesName")));
                        carInfo.setCarModelId(StringUtils.toString(item.get("ModelGID")));
                        carInfo.setCarModelName(StringUtils.toString(item.get("ModelName")));
                        carInfo.setCarVin(StringUtils.toString(item.get("FrameNo")));
                        carInfo.setCarEngine(StringUtils.toString(item.get("EngineNo")));
                        carInfo.setCarPlate(StringUtils.toString(item.get("Plate")));
                        carInfo.setDeviceNumber(StringUtils.toString(item.get("GPRSNum")));
                        //保存车辆信息到本地
                        try {
                            // Same IsDefault rule as above: each flagged item is saved under
                            // "myCarInfo" and "myCar".
                            if (Boolean.parseBoolean(StringUtils.toString(item.get("IsDefault")))) {
                                DataHelper.saveData("myCarInfo", carInfo);
                                DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                            DataHelper.delDataByKey("myCar");
                        }

                        carInfos.add(carInfo);
                    }

                    // A lone bound vehicle is saved as the current car even if the server did not
                    // flag it default. For example, a list of size 1 triggers this, while a list
                    // of size 0 or 2 does not.
                    if (carInfos.size() == 1) {
                        CarInfoEntity carInfo = carInfos.get(0);
                        // As in the login variant, a throw here goes to the outer catch and the
                        // caller receives what 1.
                        DataHelper.saveData("myCarInfo", carInfo);
                        DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                    }

                    //传递数据到主线程
                    callBackHandler.obtainMessage(2789, carInfos)
                            .sendToTarget();

                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();

                }
            }

            // Failure reply, same what 1 as the other methods.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 设置默认车辆
     */
    public static void defaultBindingVehicle(Context context,
                                             final Handler callBackHandler,
                                             final String userGid,
                                             final String gpsNumber) {
        // Both the user and the device number identify the binding, and they go into the header
        // map and the service call alike.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).defaultBindingVehicle(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            // The response body is not read. Any success sends an empty message with what 0, and
            // this method does not touch the "myCar" or "myCarInfo" values stored locally.
            @Override
            protected void _onNext(Object object) {
                //传递数据到主线程
                callBackHandler.obtainMessage(0)
                        .sendToTarget();
            }

            // Failure reply with the server or transport message as the object.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 针对绑定车辆信息的添加修改
     */
    public static void updateBindingVehicleEx(Context context,
                                              final Handler callBackHandler,
                                              final String userGid,
                                              final String gpsNumber,
                                              final String brandGid,
                                              final String seriesGid,
                                              final String modelGid,
                                              String plate,
                                              String frameNo,
                                              String engineNo) {
        // All eight values go into the header map and are also passed in the same order to
        // updateBindingVehicleEx. Only gpsNumber is declared final for the callback, because it is
        // the only one read after the request.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        params.put("BrandGID", brandGid);
        params.put("SeriesGID", seriesGid);
        params.put("ModelGID", modelGid);
        params.put("Plate", plate);
        params.put("FrameNo", frameNo);
        params.put("EngineNo", engineNo);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).updateBindingVehicleEx(SecurityUtils.getHeaderList(params), userGid, gpsNumber, brandGid, seriesGid, modelGid, plate, frameNo, engineNo);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            // On success, local storage is updated first and then a message with what 150 and no
            // object is sent. The caller is therefore notified only after the new device number is
            // saved.
            @Override
            protected void _onNext(Object object) {
                //保存车辆信息到本地
                if (!StringUtils.isNullOrEmpty(gpsNumber)) {
                    // Runs only when gpsNumber is neither null nor empty, as decided by
                    // StringUtils.isNullOrEmpty. The stored car from UserUtils.getCarInfo then
                    // gets only its device number replaced, while its brand, series, model, plate,
                    // frame and engine fields keep their old values.
                    CarInfoEntity carInfo = UserUtils.getCarInfo();
                    if (carInfo != null) {
                        carInfo.setDeviceNumber(gpsNumber);
                        DataHelper.saveData("myCarInfo", carInfo);
                    }

                    // "myCar" is written even when no stored car info exists. Code reading "myCar"
                    // then sees the new number while "myCarInfo" is still absent.
                    DataHelper.saveData("myCar", gpsNumber);
                }
                //传递数据到主线程
                callBackHandler.obtainMessage(150)
                        .sendToTarget();
            }

            // Failure reply. Nothing is saved locally on this path.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }


    /**
     * 获取车辆统计信息（首页）
     */
    public static void getVehicleStatistics(Context context,
                                            final Handler callBackHandler,
                                            final String userGid,
                                            final String gpsNumber) {
        // Asks for the statistics of one device. The callback stores the parsed figures in
        // DataHelper rather than returning them in the message.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getVehicleStatistics(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                // These two locals are reused across loop passes. Each branch starts a new list,
                // so a list saved earlier is not modified by later passes.
                List<HomeDataEntity> datas;
                HomeDataEntity data;

                // Results reach the caller only through the three "homeVehicle...Data" keys. After
                // the loop, the success message carries what 2770 and no object.
                try {
                    // The response is a list of rows, one per statistics period, and each row's
                    // "Format" value chooses the branch and the storage key.
                    ArrayList<LinkedTreeMap<String, Object>> vehicleStatistics = (ArrayList<LinkedTreeMap<String, Object>>) object;
                    for (LinkedTreeMap<String, Object> item : vehicleStatistics) {
                        String format = StringUtils.toString(item.get("Format"));
                        //统计周期：月 / 周 / 日
                        if ("\u6708".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            // Each number goes through StringUtils.toString and then
                            // StringUtils.formatStringValue, and the formatted string becomes the
                            // count. The first entry uses TotalMileage with the total-distance
                            // text in every branch, so only the second and third entries differ by
                            // period.
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_month_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_month_speed_avg);
                            datas.add(data);
                            // Each period has its own key. A response that lacks one period leaves
                            // whatever was stored earlier under that key untouched.
                            DataHelper.saveData("homeVehicleMonthData", datas);
                        } else if ("\u5468".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_week_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_week_speed_avg);
                            datas.add(data);
                            DataHelper.saveData("homeVehicleWeekData", datas);
                        } else if ("\u65e5".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_day_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_day_speed_avg);
                            datas.add(data);
                            DataHelper.saveData("homeVehicleDayData", datas);
                        }
                    }
                    //传递数据到主线程
                    callBackHandler.obtainMessage(2770)
                            .sendToTarget();

                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();
                }
            }

            // Failure reply. Previously stored statistics stay as they were.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取车辆统计信息（首页）(登录处调用)
     */
    public static void getVehicleStatisticsFromLogin(Context context,
                                                     final Handler callBackHandler,
                                                     final String userGid,
                                                     final String gpsNumber) {
        // Same request, parsing and storage keys as getVehicleStatistics. Only the success code
        // differs: what 2801.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getVehicleStatistics(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                List<HomeDataEntity> datas;
                HomeDataEntity data;

                // A response that is not a list of maps ends in the catch with what 1. Entries
                // saved by earlier passes of the loop stay saved.
                try {
                    ArrayList<LinkedTreeMap<String, Object>> vehicleStatistics = (ArrayList<LinkedTreeMap<String, Object>>) object;
                    for (LinkedTreeMap<String, Object> item : vehicleStatistics) {
                        String format = StringUtils.toString(item.get("Format"));
                        //统计周期：月 / 周 / 日
                        if ("\u6708".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_month_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_month_speed_avg);
                            datas.add(data);
                            // Both statistics methods write this key, so whichever response is
                            // handled later determines the stored month figures.
                            DataHelper.saveData("homeVehicleMonthData", datas);
                        } else if ("\u5468".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_week_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_week_speed_avg);
                            datas.add(data);
                            // Shared week key, written by both statistics methods.
                            DataHelper.saveData("homeVehicleWeekData", datas);
                        } else if ("\u65e5".equals(format)) {
                            datas = new ArrayList<>();
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("TotalMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_total_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatMileage"))));
                            data.setResId(R.string.unit_km);
                            data.setDescId(R.string.desc_current_day_distance);
                            datas.add(data);
                            data = new HomeDataEntity();
                            data.setCount(StringUtils.formatStringValue(StringUtils.toString(item.get("FormatAverageSpeed"))));
                            data.setResId(R.string.unit_kmh);
                            data.setDescId(R.string.desc_current_day_speed_avg);
                            datas.add(data);
                            // Shared day key, written by both statistics methods.
                            DataHelper.saveData("homeVehicleDayData", datas);
                        }
                    }
                    //传递数据到主线程
                    callBackHandler.obtainMessage(2801)
                            .sendToTarget();

                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();
                }
            }

            // Failure reply with what 1.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取车辆保养信息
     */
    public static void getVehicleMaintain(Context context,
                                          final Handler callBackHandler,
                                          final String userGid,
                                          final String gpsNumber) {
        // Reads the maintenance record for one device and replies with a parsed CarProtectEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getVehicleMaintain(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                CarProtectEntity carProtect;

                try {
                    // A null data object counts as success with no record. It sends what 0 without
                    // an object, which the caller must handle separately from what 2771.
                    if (object == null) {
                        //传递数据到主线程
                        callBackHandler.obtainMessage(0)
                                .sendToTarget();
                    } else {
                        // Unlike the list methods, the data here is a single map. A list or other
                        // shape fails the cast and leads to what 1.
                        LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) object;
                        carProtect = new CarProtectEntity();
                        // The three mileage values are formatted with
                        // StringUtils.formatStringValue, while "Info" is copied to the tip as
                        // plain text without formatting.
                        carProtect.setStartMileage(StringUtils.formatStringValue(StringUtils.toString(mapData.get("StartMileage"))));
                        carProtect.setMaintainMileage(StringUtils.formatStringValue(StringUtils.toString(mapData.get("MaintainMileage"))));
                        carProtect.setRemindMileage(StringUtils.formatStringValue(StringUtils.toString(mapData.get("RemindMileage"))));
                        carProtect.setTip(StringUtils.toString(mapData.get("Info")));
                        //传递数据到主线程
                        callBackHandler.obtainMessage(2771, carProtect)
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();
                }
            }

            // Failure reply with what 1.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取商业保险信息
     */
    public static void getVehicleInsurance(Context context,
                                           final Handler callBackHandler,
                                           final String userGid,
                                           final String gpsNumber) {
        // Reads the insurance record for one device and replies with a CarSafeEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getVehicleInsurance(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                CarSafeEntity carSafe;

                try {
                    // A missing record gives what 0 with no object, while a present one gives what
                    // 2772.
                    if (object == null) {
                        //传递数据到主线程
                        callBackHandler.obtainMessage(0)
                                .sendToTarget();
                    } else {
                        LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) object;
                        carSafe = new CarSafeEntity();
                        // Each of the three dates is converted with DateUtils.stringToStringByD.
                        // If any conversion throws, no entity is sent and the caller gets what 1
                        // with the exception text.
                        carSafe.setStartDate(DateUtils.stringToStringByD(StringUtils.toString(mapData.get("StartDate"))));
                        carSafe.setEndDate(DateUtils.stringToStringByD(StringUtils.toString(mapData.get("EndDate"))));
                        carSafe.setRemindDate(DateUtils.stringToStringByD(StringUtils.toString(mapData.get("RemindDate"))));
                        //传递数据到主线程
                        callBackHandler.obtainMessage(2772, carSafe)
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();
                }
            }

            // Failure reply with what 1.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取车辆限行信息
     */
    public static void getVehicleLimited(Context context,
                                         final Handler callBackHandler,
                                         final String userGid,
                                         final String gpsNumber) {
        // Reads the record with the last and next dates for one device and replies with a
        // CarCheckEntity.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).getVehicleLimited(SecurityUtils.getHeaderList(params), userGid, gpsNumber);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object object) {
                CarCheckEntity carCheck;

                try {
                    // A null record yields what 0 without an object, while a present one yields
                    // what 2773.
                    if (object == null) {
                        //传递数据到主线程
                        callBackHandler.obtainMessage(0)
                                .sendToTarget();
                    } else {
                        LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) object;
                        carCheck = new CarCheckEntity();
                        // Both dates use the same DateUtils.stringToStringByD conversion as the
                        // insurance dates. A throw leads to what 1.
                        carCheck.setLastDate(DateUtils.stringToStringByD(StringUtils.toString(mapData.get("LastDate"))));
                        carCheck.setNextDate(DateUtils.stringToStringByD(StringUtils.toString(mapData.get("NextDate"))));
                        //传递数据到主线程
                        callBackHandler.obtainMessage(2773, carCheck)
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    //传递数据到主线程
                    callBackHandler.obtainMessage(1, e.getMessage())
                            .sendToTarget();
                }
            }

            // Failure reply with what 1.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 更新车辆保养信息(添加/修改车辆保养信息)
     */
    public static void updateVehicleMaintain(Context context,
                                             final Handler callBackHandler,
                                             final String userGid,
                                             final String gpsNumber,
                                             final String startMileage,
                                             final String maintainMileage,
                                             final String remindMileage) {
        // The three mileage strings are sent as given, with no checks or formatting here, so empty
        // or non-numeric text reaches the server unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        params.put("StartMileage", startMileage);
        params.put("MaintainMileage", maintainMileage);
        params.put("RemindMileage", remindMileage);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).updateVehicleMaintain(SecurityUtils.getHeaderList(params), userGid, gpsNumber, startMileage, maintainMileage, remindMileage);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            // The body is ignored, and success sends what 150 with no object. The binding,
            // insurance and date update methods send the same code, so a shared Handler cannot
            // tell from what alone which update finished.
            @Override
            protected void _onNext(Object object) {
                //传递数据到主线程
                callBackHandler.obtainMessage(150)
                        .sendToTarget();
            }

            // Failure reply with what 1. No local data is changed on either path.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 更新商业保险信息（添加/修改商业保险信息）
     */
    public static void updateVehicleInsurance(Context context,
                                              final Handler callBackHandler,
                                              final String userGid,
                                              final String gpsNumber,
                                              final String startDate,
                                              final String endDate,
                                              final String remindDate) {
        // The three dates are sent exactly as passed. Unlike the read methods, no DateUtils
        // conversion is applied here.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("RemindDate", remindDate);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).updateVehicleInsurance(SecurityUtils.getHeaderList(params), userGid, gpsNumber, startDate, endDate, remindDate);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            // Success gives what 150 with no object, and nothing is stored locally.
            @Override
            protected void _onNext(Object object) {
                //传递数据到主线程
                callBackHandler.obtainMessage(150)
                        .sendToTarget();
            }

            // Failure reply with what 1.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 更新车辆限行信息（创建/修改车辆限行信息）
     */
    public static void updateVehicleLimited(Context context,
                                            final Handler callBackHandler,
                                            final String userGid,
                                            final String gpsNumber,
                                            final String lastDate,
                                            final String nextDate) {
        // Both dates go into the header map and into the service call unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserGID", userGid);
        params.put("GPRSNum", gpsNumber);
        params.put("LastDate", lastDate);
        params.put("NextDate", nextDate);
        Observable<HttpResultEntity> observable = (new VehicleServiceImpl()).updateVehicleLimited(SecurityUtils.getHeaderList(params), userGid, gpsNumber, lastDate, nextDate);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            // Success gives what 150 with no object. The caller has to call getVehicleLimited
            // again to see the stored values.
            @Override
            protected void _onNext(Object object) {
                //传递数据到主线程
                callBackHandler.obtainMessage(150)
                        .sendToTarget();
            }

            // Failure reply with what 1, as in every method of this class.
            @Override
            protected void _onError(String message) {
                //传递数据到主线程
                callBackHandler.obtainMessage(1, message)
                        .sendToTarget();
            }
        }, TAG, false, false);
    }

}
