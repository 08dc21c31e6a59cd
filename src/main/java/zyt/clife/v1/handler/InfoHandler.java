/*
 * Applies background results to several screens: carousel data, rescue phone numbers, brand,
 * series and model lists, paged system messages, the unread badge and the app update check. The
 * caller injects views and adapters through setters. Each case uses only the view or adapter it
 * needs, so that one must be set before a message with that what code arrives. For paged messages
 * the caller also sets currentPage before the request. The update case stores a server-supplied
 * base URL and may start a background download of a new package.
 */
package zyt.clife.v1.handler;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garmerix.icondottextview.IconDotTextView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.BrandListAdapter;
import zyt.clife.v1.adapter.ModelListAdapter;
import zyt.clife.v1.adapter.SeriesListAdapter;
import zyt.clife.v1.adapter.SystemMsgListAdapter;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.AppLoadEntity;
import zyt.clife.v1.entity.RescueEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.DownloadAsyncTask;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.LoopView;

/**
 * 消息处理类
 */
public class InfoHandler extends BaseHandler
{
    /**
     * Used only by the 2754 case.
     */
    private LoopView loopView = null;

    private IconDotTextView iconMsg = null;

    private SwipeRefreshLayout refreshLayout = null;

    private BrandListAdapter brandListAdapter = null;

    private SeriesListAdapter seriesListAdapter = null;

    private ModelListAdapter modelListAdapter = null;

    private SystemMsgListAdapter msgListAdapter = null;
    //当前页码
    private int currentPage = 1;

    public InfoHandler(Context context)
    {
        super(context);
        TAG = "InfoHandler";
    }

    public InfoHandler(Context context, SwipeRefreshLayout refreshLayout)
    {
        super(context);
        this.refreshLayout = refreshLayout;
        TAG = "InfoHandler";
    }

    public void setLoopView(LoopView loopView)
    {
        this.loopView = loopView;
    }

    public void setMsgCount(IconDotTextView iconMsg)
    {
        this.iconMsg = iconMsg;
    }

    public void setBrandListAdapter(BrandListAdapter adapter)
    {
        this.brandListAdapter = adapter;
    }

    public void setSeriesListAdapter(SeriesListAdapter adapter)
    {
        this.seriesListAdapter = adapter;
    }

    public void setModelListAdapter(ModelListAdapter adapter)
    {
        this.modelListAdapter = adapter;
    }

    public void setMsgListAdapter(SystemMsgListAdapter adapter)
    {
        this.msgListAdapter = adapter;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    @Override
    @SuppressWarnings(value = {"unchecked"})
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch (msg.what)
        {
            case 2754:
                //获取轮播信息成功
                List news = (List) msg.obj;
                // A null list leaves the carousel showing its previous data.
                if (news != null)
                {
                    loopView.setLoopData(news);
                }
                break;
            case 2758:
                //获取救援信息成功
                List<RescueEntity> rescue = (List<RescueEntity>) msg.obj;
                // msg.obj must be a non-null list. Zero entries show a toast, exactly one dials
                // that number at once, and two or more open a dialog to choose from.
                if (rescue.size() == 0)
                {
                    MsgHelper.showToast(context, "暂无联系方式");
                } else if (rescue.size() == 1)
                {
                    AppUtils.callPhone(context, rescue.get(0).getTel());
                } else
                {
                    DialogUtils.showHelpTelList(context, rescue);
                }
                break;
            case 2760:
                //获取品牌信息成功
                List brands = (List) msg.obj;
                // A null or empty brand list leaves the adapter unchanged, but the refresh
                // indicator below is still cleared.
                if (brands != null && brands.size() > 0)
                {
                    brandListAdapter.bindData(brands);
                    brandListAdapter.notifyDataSetChanged();
                }

                //刷新完成
                refreshLayout.setRefreshing(false);
                break;
            case 2755:
                //检查并显示新消息
                int alarmCount = DataHelper.getDataByKey("alarmCount", 0);
                int messageCount = DataHelper.getDataByKey("messageCount", 0);
                if ((alarmCount + messageCount) > 0) {
                    iconMsg.setDotVisibility(true);
                } else {
                    iconMsg.setDotVisibility(false);
                }

                break;
            case 152:
                //检查App是否有新版本
                try
                {
                    // The whole update check sits in the try, so a wrong obj type or a version
                    // code that does not parse is logged and the message is dropped.
                    final AppLoadEntity app = (AppLoadEntity) msg.obj;

                    String requestUrl = app.getRequestUrl();
                    // The base URL is stored before the version comparison, so it is kept whether
                    // or not an update exists.
                    if (!StringUtils.isNullOrEmpty(requestUrl))
                    {
                        DataHelper.saveData("baseUrl", requestUrl);
                    }

                    int currentVersionCode = Integer.parseInt(AppUtils.getAppVersionCode(context));
                    // Example: a server verCode of 12 against an installed 11 shows the update
                    // dialog; 11 or lower shows the no-new-version toast.
                    if (app.getVerCode() > currentVersionCode)
                    {
                        String msgFindNewVersion = context.getResources().getString(R.string.msg_find_new_version);
                        // The server's remark is substituted into the msg_find_new_version format
                        // string.
                        String msgContent = String.format(msgFindNewVersion, app.getRemark());
                        new MaterialDialog.Builder(context)
                                .content(msgContent)
                                .positiveText(R.string.btn_update)
                                .onPositive(new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which)
                                    {
                                        // app is final so this callback can capture it; the
                                        // download URL is read when the button is pressed.
                                        String apkUrl = app.getAppDownUrl();

                                        //在后台下载新版本
                                        DownloadAsyncTask task = new DownloadAsyncTask(context);
                                        // DownloadAsyncTask runs the download off the main thread.
                                        task.execute(apkUrl);
                                    }
                                })
                                .negativeText(R.string.btn_unupdate)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // Declining the update records existNewVersion as true.
                                        DataHelper.saveData("existNewVersion", true);
                                    }
                                })
                                .show();
                    } else
                    {
                        MsgHelper.showToast(context, "没有发现最新版本");
                    }
                } catch (Exception ex)
                {
                    Log.e(TAG, ex.getMessage());
                }
                break;
            case 2761:
                //获取车系信息成功
                List series = (List) msg.obj;
                // Same pattern as brands: only a non-empty series list replaces the adapter data,
                // and the indicator is cleared either way.
                if (series != null && series.size() > 0)
                {
                    seriesListAdapter.bindData(series);
                    seriesListAdapter.notifyDataSetChanged();
                }

                //刷新完成
                refreshLayout.setRefreshing(false);
                break;
            case 2769:
                //获取车型信息成功
                List models = (List) msg.obj;
                // Same pattern again for car models.
                if (models != null && models.size() > 0)
                {
                    modelListAdapter.bindData(models);
                    modelListAdapter.notifyDataSetChanged();
                }

                //刷新完成
                refreshLayout.setRefreshing(false);
                break;
            case 2791:
                //获取系统消息成功
                List dataList = (List) msg.obj;
                // Same paging rule as the alarm list: page 1 replaces the rows, later pages
                // append, and an empty result only shows a toast.
                if (dataList == null || dataList.size() <= 0) {
                    if (currentPage == 1) {
                        MsgHelper.showToast(context, "没有查询到系统消息");
                    } else {
                        MsgHelper.showToast(context, "没有更多的系统消息");
                    }
                } else {
                    if (currentPage == 1) {
                        msgListAdapter.bindData(dataList);
                    } else {
                        msgListAdapter.addData(dataList);
                    }
                    msgListAdapter.notifyDataSetChanged();
                }

                // The refresh indicator is cleared whether or not any data arrived.
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }
}
