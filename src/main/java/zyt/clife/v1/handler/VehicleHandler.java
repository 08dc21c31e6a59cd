/*
 * Fills vehicle screens from request replies: the car list, home statistics, and the protect, safe
 * and check detail fields. Each screen registers only the views or adapter it uses, through a
 * setter or the two-argument constructor. Only the matching codes should then arrive, since the
 * fields are used without null checks. Every message goes to the base handler before this switch.
 */
package zyt.clife.v1.handler;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.HomeDataAdapter;
import zyt.clife.v1.adapter.MyCarsAdapter;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.CarCheckEntity;
import zyt.clife.v1.entity.CarProtectEntity;
import zyt.clife.v1.entity.CarSafeEntity;
import zyt.clife.v1.utils.DateUtils;
import zyt.clife.v1.utils.UserUtils;

public class VehicleHandler extends BaseHandler {

    /**
     * Set only by the two-argument constructor and stopped on every 2759 message, so screens
     * receiving 2759 need that constructor.
     */
    private SwipeRefreshLayout refreshLayout = null;
    private MyCarsAdapter myCardAdapter = null;
    private HomeDataAdapter homeDataAdapter = null;
    /**
     * Key passed to UserUtils.getSelectVehicleData on code 2770; it stays "month" until
     * setHomeDataAdapter replaces it.
     */
    private String currentHomeDataType = "month";
    private TextView txtStartMill = null;
    private TextView txtProtectMill = null;
    private TextView txtNoticeMill = null;
    private TextView txtTip = null;
    private TextView txtStartDate = null;
    private TextView txtEndDate = null;
    private TextView txtNoticeDate = null;
    private TextView txtLastDate = null;
    private TextView txtNextDate = null;
    private TextView txtResult = null;

    public VehicleHandler(Context context) {
        super(context);
        TAG = "VehicleHandler";
    }

    public VehicleHandler(Context context, SwipeRefreshLayout refreshLayout) {
        super(context);
        this.refreshLayout = refreshLayout;
        TAG = "VehicleHandler";
    }

    public void setMyCardAdapter(MyCarsAdapter myCardAdapter) {
        this.myCardAdapter = myCardAdapter;
    }

    public void setHomeDataAdapter(String type, HomeDataAdapter homeDataAdapter) {
        this.currentHomeDataType = type;
        this.homeDataAdapter = homeDataAdapter;
    }

    public void setCarProtectInfo(TextView txtStartMill, TextView txtProtectMill, TextView txtNoticeMill, TextView txtTip) {
        this.txtStartMill = txtStartMill;
        this.txtProtectMill = txtProtectMill;
        this.txtNoticeMill = txtNoticeMill;
        this.txtTip = txtTip;
    }

    public void setCarSafeInfo(TextView txtStartDate, TextView txtEndDate, TextView txtNoticeDate) {
        this.txtStartDate = txtStartDate;
        this.txtEndDate = txtEndDate;
        this.txtNoticeDate = txtNoticeDate;
    }

    public void setCarCheckInfo(TextView txtLastDate, TextView txtNextDate, TextView txtResult) {
        this.txtLastDate = txtLastDate;
        this.txtNextDate = txtNextDate;
        this.txtResult = txtResult;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2759:
                List listCards = (List) msg.obj;
                // A null or empty list keeps the adapter's current data, but the refresh indicator
                // is still stopped below.
                if (listCards != null) {
                    if (listCards.size() > 0) {
                        myCardAdapter.bindData(listCards);
                        myCardAdapter.notifyDataSetChanged();
                    }
                }
                refreshLayout.setRefreshing(false);
                break;
            case 2770:
                // No payload is read; the data comes from UserUtils for the type most recently
                // given to setHomeDataAdapter.
                homeDataAdapter.bindData(UserUtils.getSelectVehicleData(currentHomeDataType));
                break;
            case 2771:
                // Needs the four views from setCarProtectInfo.
                CarProtectEntity dicProtect = (CarProtectEntity) msg.obj;
                txtStartMill.setText(dicProtect.getStartMileage());
                txtProtectMill.setText(dicProtect.getMaintainMileage());
                txtNoticeMill.setText(dicProtect.getRemindMileage());
                txtTip.setText(dicProtect.getTip());
                break;
            case 2772:
                // Needs the three views from setCarSafeInfo.
                CarSafeEntity dicSafe = (CarSafeEntity) msg.obj;
                txtStartDate.setText(dicSafe.getStartDate());
                txtEndDate.setText(dicSafe.getEndDate());
                txtNoticeDate.setText(dicSafe.getRemindDate());
                break;
            case 2773:
                // Needs the three views from setCarCheckInfo.
                CarCheckEntity dicCheck = (CarCheckEntity) msg.obj;
                txtLastDate.setText(dicCheck.getLastDate());
                txtNextDate.setText(dicCheck.getNextDate());
                // For example, a count of -3 shows "-3" in the app_important colour. A count of 0
                // or more keeps whatever colour the view already has.
                long days = DateUtils.getDayCount(dicCheck.getNextDate());
                // Appending "" turns the long into text, so setText takes a CharSequence rather
                // than treating the number as a resource id.
                txtResult.setText(days + "");
                if (days < 0) {
                    txtResult.setTextColor(context.getResources().getColor(R.color.app_important));
                }
                break;
        }
    }
}
