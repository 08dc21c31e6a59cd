/*
 * Static helpers that each send one server request and report the outcome to a Handler passed in
 * by the caller. Every method puts its request values in a HashMap, turns the map into headers
 * with SecurityUtils.getHeaderList, gets an Observable from a new InfoServiceImpl, and hands it
 * with an anonymous ProgressSubscriber to HttpHelper.toSubscribe. _onNext receives the body as
 * Gson's generic tree, with ArrayList for arrays and LinkedTreeMap for objects. It copies fields
 * into entities and posts them under a what code specific to the method; _onError posts what 1
 * with the error text. The class keeps no state of its own, and only getMessageCenterCount writes
 * elsewhere, into DataHelper.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import rx.Observable;

import zyt.clife.v1.api.v1.service.impl.InfoServiceImpl;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.entity.LoopViewEntity;
import zyt.clife.v1.entity.RescueEntity;
import zyt.clife.v1.entity.SystemMsgEntity;
import zyt.clife.v1.entity.VehicleBasicInfoEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

/**
 * 资讯Api
 */
public class InfoApi {

    /**
     * Passed as the tag to every toSubscribe call in this class and used as the log tag.
     */
    private static final String TAG = "InfoApi";

    /**
     * 首页轮播图
     */
    public static void getAdvsList(final Context context, final Handler callBackHandler, final String userGid) {
        // The map is read only by getHeaderList, and the same userGid is also passed straight to
        // the service call below, so a changed request value must be changed in both places.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        // A new InfoServiceImpl is built on each call, so nothing is reused between requests.
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getAdvsList(headerList, userGid);
        // The Context is used only to build the subscriber, and callBackHandler, captured by the
        // anonymous subclass, is the only way results leave the method.
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<LoopViewEntity> loopViewList = new ArrayList<>();
                try {
                    // A body that is not a list fails this cast with ClassCastException, and a
                    // null body throws at the for-each. Either case lands in the catch below and
                    // is posted as what 1.
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        LoopViewEntity entity = new LoopViewEntity();
                        // Only the Image field of each item is copied, and all other keys are
                        // ignored.
                        entity.setImageUrl(StringUtils.toString(item.get("Image")));
                        loopViewList.add(entity);
                    }
                    // This is posted even when the list is empty, so what 2754 with no entries
                    // means the server returned none, not that the request failed.
                    callBackHandler.obtainMessage(2754, loopViewList).sendToTarget();
                } catch (Exception ex) {
                    // ex.getMessage() can be null, for example for a NullPointerException, so the
                    // handler may get what 1 with a null obj.
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                // This uses the same what 1 as a failed conversion, so the handler cannot tell a
                // request error from a body it could not read.
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        // The request starts here and the method returns at once, so results arrive later and only
        // through callBackHandler.
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 消息中心告警数与消息数
     */
    public static void getMessageCenterCount(final Context context, final Handler callBackHandler, final String userGid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getMsgCount(headerList, userGid);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                // The counts are declared outside the try so the catch can assign them and the
                // saves below always run.
                int alarmCount;
                int messageCount;
                try {
                    LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) obj;
                    // If either field fails to parse, control goes to the catch, which zeroes both
                    // counts. For example, if AlarmCount parses to 3 and MessageCount then fails,
                    // both are saved as 0.
                    alarmCount = Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(mapData.get("AlarmCount"))));
                    messageCount = Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(mapData.get("MessageCount"))));
                } catch (Exception ex) {
                    // Parse errors are only logged here. Unlike the other methods, no what 1 is
                    // posted, so the handler still receives 2755.
                    alarmCount = 0;
                    messageCount = 0;
                    Log.e(TAG, ex.getMessage());
                }
                // The counts are passed on through DataHelper under these keys, not in the
                // Message, so a handler for 2755 has to read them back from there.
                DataHelper.saveData("alarmCount", alarmCount);
                DataHelper.saveData("messageCount", messageCount);
                // This message carries no obj, and it is sent on success and on a parse failure
                // alike.
                callBackHandler.obtainMessage(2755).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 获取消息中心列表
     */
    public static void getMessageList(final Context context, final Handler callBackHandler, int currentPage, final String userGid) {
        // currentPage is not checked, so whatever the caller passes is sent as text.
        String page = currentPage + "";
        // The page size comes from AppUtils, not from the caller, so every page of the list is
        // requested with the same size.
        String pageSize = AppUtils.getPageSize() + "";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Page", page);
        paramMap.put("PageSize", pageSize);
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        // Arguments go in the order page, pageSize, userGid, which is the service method's
        // parameter order. The put order above carries no meaning, because a HashMap keeps none.
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getMsgList(headerList, page, pageSize, userGid);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<SystemMsgEntity> msgList = new ArrayList<>();
                try {
                    LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) obj;
                    // A null or empty object skips the loop and still posts 2791 with an empty
                    // list.
                    if (mapData != null && mapData.size() > 0) {
                        // An object without DataList gives a null list, which throws at the
                        // for-each and is reported as what 1.
                        List<LinkedTreeMap<String, Object>> listData = (ArrayList) mapData.get("DataList");
                        for (LinkedTreeMap<String, Object> item : listData) {
                            SystemMsgEntity entity = new SystemMsgEntity();
                            entity.setMsgId(StringUtils.toString(item.get("GID")));
                            entity.setTitle(StringUtils.toString(item.get("Title")));
                            entity.setContent(StringUtils.toString(item.get("Infomation")));
                            entity.setTime(StringUtils.toString(item.get("UpTime")));
                            // String.valueOf turns a missing value into "null", and
                            // Boolean.parseBoolean accepts only "true" in any letter case. So a
                            // Boolean true or the text "TRUE" marks the message read, while null,
                            // "1" or "yes" leave it unread.
                            entity.setRead(Boolean.parseBoolean(String.valueOf(item.get("IsRead"))));
                            msgList.add(entity);
                        }
                    }
                    // Only the items of the requested page are sent, so combining them with
                    // earlier pages is left to the handler.
                    callBackHandler.obtainMessage(2791, msgList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG, false, false);
    }

    /**
     * 读取消息
     */
    public static void readMessage(final Context context, final Handler callBackHandler, final String msgId, final String userGid) {
        HashMap<String, String> paramMap = new HashMap<>();
        // The map holds MessageGID and UserGID, while readMsg below takes userGid before msgId.
        // Both are Strings, so swapping them would still compile.
        paramMap.put("MessageGID", msgId);
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().readMsg(headerList, userGid, msgId);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                try {
                    // The response body is never read, so any good response is reported as what 0.
                    // getAbout and getermsService send what 0 too, with their body as obj.
                    callBackHandler.obtainMessage(0).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 获取道路救援-救援服务电话列表
     */
    public static void getRescueTelList(final Context context, final Handler callBackHandler, final String userGid) {
        // As in the other user-scoped methods, UserGID is the only request value.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        // The service method called here is getHelpTelList.
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getHelpTelList(headerList, userGid);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<RescueEntity> rescueList = new ArrayList<>();
                try {
                    // A non-list body, or an item that is not a LinkedTreeMap, throws here or in
                    // the loop and is posted as what 1.
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        RescueEntity entity = new RescueEntity();
                        // The body keys differ from the entity setters: BrandIco goes to carImg,
                        // BrandName to carModel and BrandTel to tel. The mapping exists only in
                        // these lines.
                        entity.setCarImg(StringUtils.toString(item.get("BrandIco")));
                        entity.setPlate(StringUtils.toString(item.get("Plate")));
                        entity.setCarModel(StringUtils.toString(item.get("BrandName")));
                        entity.setTel(StringUtils.toString(item.get("BrandTel")));
                        rescueList.add(entity);
                    }
                    // Posted with the possibly empty list built above.
                    callBackHandler.obtainMessage(2758, rescueList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 关于我们
     */
    public static void getAbout(final Context context, final Handler callBackHandler, final String userGid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getAbout(headerList, userGid);
        // No field of the body is read here, so the handler for what 0 must know the body's shape
        // and cast obj itself.
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                try {
                    // What 0, as in readMessage, with the body as obj.
                    callBackHandler.obtainMessage(0, obj).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 服务条款
     */
    public static void getermsService(final Context context, final Handler callBackHandler, final String userGid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        // The service method called here is getServices.
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getServices(headerList, userGid);
        // As in getAbout, the body is passed on without being inspected.
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                try {
                    // What 0, as in readMessage, with the body as obj.
                    callBackHandler.obtainMessage(0, obj).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 新增车辆-车辆品牌列表
     */
    public static void getVehicleBrandList(final Context context, final Handler callBackHandler, final String userGid) {
        // The brand, series and model methods all build VehicleBasicInfoEntity items with the id
        // taken from GID. This one is keyed by the user, and the next two are keyed by a brand id
        // and a series id.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserGID", userGid);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getVehicleBrandList(headerList, userGid);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<VehicleBasicInfoEntity> brandList = new ArrayList<>();
                try {
                    // A non-list body or a null body is reported as what 1 through the catch.
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        VehicleBasicInfoEntity entity = new VehicleBasicInfoEntity();
                        entity.setId(StringUtils.toString(item.get("GID")));
                        entity.setImg(StringUtils.toString(item.get("BrandIco")));
                        entity.setName(StringUtils.toString(item.get("BrandName")));
                        brandList.add(entity);
                    }
                    // Posted under 2760 even when no brands came back.
                    callBackHandler.obtainMessage(2760, brandList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 新增车辆-车辆系列列表
     */
    public static void getVehicleSeriesList(final Context context, final Handler callBackHandler, final String brandId) {
        // Only BrandGID goes into the map here, and no UserGID is sent with this request.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("BrandGID", brandId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getVehicleSeriesList(headerList, brandId);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<VehicleBasicInfoEntity> seriesList = new ArrayList<>();
                try {
                    // The same cast and null rules as the brand list apply here.
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        VehicleBasicInfoEntity entity = new VehicleBasicInfoEntity();
                        entity.setId(StringUtils.toString(item.get("GID")));
                        // The name comes from SeriesName, and no image is set on these entities.
                        entity.setName(StringUtils.toString(item.get("SeriesName")));
                        seriesList.add(entity);
                    }
                    // Posted under 2761, even when the list is empty.
                    callBackHandler.obtainMessage(2761, seriesList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 新增车辆-车辆型号列表
     */
    public static void getVehicleModelList(final Context context, final Handler callBackHandler, final String seriesId) {
        // Only SeriesGID is sent, so the request is scoped by series rather than by user.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("SeriesGID", seriesId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new InfoServiceImpl().getVehicleModelList(headerList, seriesId);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<VehicleBasicInfoEntity> modelList = new ArrayList<>();
                try {
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        VehicleBasicInfoEntity entity = new VehicleBasicInfoEntity();
                        entity.setId(StringUtils.toString(item.get("GID")));
                        // The name comes from ModelName, and, as for series, no image is set.
                        entity.setName(StringUtils.toString(item.get("ModelName")));
                        modelList.add(entity);
                    }
                    // Posted under 2769, even when the list is empty.
                    callBackHandler.obtainMessage(2769, modelList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }
}
