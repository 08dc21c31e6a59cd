/*
 * Lists car models as the last step of choosing a brand, series and model. A tap writes the chosen
 * model's id and name into the CarInfoEntity stored under "vselectInfo" in DataHelper, saves it
 * back, and then asks ActivityHelper to finish the brand, series and model list activities.
 * bindData only swaps the list reference, so the caller refreshes the view after it.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.VehicleBasicInfoEntity;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.BrandListActivity;
import zyt.clife.v1.ui.ModelListActivity;
import zyt.clife.v1.ui.SeriesListActivity;

public class ModelListAdapter extends RecyclerView.Adapter {

    private List<VehicleBasicInfoEntity> list = null;
    private BaseHandler handler = null;
    private Context context = null;

    /**
     * Starts with an empty list so the adapter can be attached before data arrives; getItemCount
     * then returns zero.
     */
    public ModelListAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
    }

    public void bindData(List<VehicleBasicInfoEntity> list) {
        this.list = list;
    }

    public void setHandler(BaseHandler handler) {
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_list, parent, false);
        SimpleArrayListHolder holder = new SimpleArrayListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleArrayListHolder viewHolder = (SimpleArrayListHolder)holder;
        final VehicleBasicInfoEntity info = list.get(position);

        viewHolder.name.setText(""+info.getName());
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarInfoEntity cinfo = (CarInfoEntity)DataHelper.getDataByKey("vselectInfo");
                // If nothing was stored under the key, no model is recorded, but the three screens
                // are still finished below.
                if (cinfo != null) {
                    cinfo.setCarModelId(info.getId());
                    cinfo.setCarModelName(info.getName());
                    DataHelper.saveData("vselectInfo", cinfo);
                }
                ActivityHelper.finishActivity(BrandListActivity.class);
                ActivityHelper.finishActivity(SeriesListActivity.class);
                ActivityHelper.finishActivity(ModelListActivity.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's clickable container and its text view, found once when the row is inflated.
     */
    private class SimpleArrayListHolder extends RecyclerView.ViewHolder {
        private LinearLayout item = null;
        private TextView name = null;
        public SimpleArrayListHolder(View view) {
            super(view);
            item = (LinearLayout)view.findViewById(R.id.item_content);
            name = (TextView)view.findViewById(R.id.txt);
        }
    }
}
