/*
 * Lists car series as the middle step of choosing a brand, series and model. A tap writes the
 * series id and name into the CarInfoEntity stored under "vselectInfo" in DataHelper, saves it
 * back and opens ModelListActivity for the next step. bindData only replaces the list reference,
 * so the caller refreshes the view after it.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.content.Intent;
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
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.ModelListActivity;

public class SeriesListAdapter extends RecyclerView.Adapter {

    private List<VehicleBasicInfoEntity> list = null;
    private BaseHandler handler = null;
    private Context context = null;

    /**
     * Begins with an empty list so getItemCount returns zero until data is bound.
     */
    public SeriesListAdapter(Context context) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_list, parent, false);
        SimpleArrayListHolder holder = new SimpleArrayListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleArrayListHolder viewHolder = (SimpleArrayListHolder)holder;
        final VehicleBasicInfoEntity info = list.get(position);

        viewHolder.name.setText(""+info.getName());
        // The listener captures the entry bound now; each rebind of a recycled row installs a new
        // one with its own entry.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarInfoEntity cinfo = (CarInfoEntity)DataHelper.getDataByKey("vselectInfo");
                // Without a stored selection the tap does nothing: the series is not recorded and
                // the model list is not opened.
                if (cinfo != null) {
                    cinfo.setCarSeriesId(info.getId());
                    cinfo.setCarSeriesName(info.getName());
                    DataHelper.saveData("vselectInfo", cinfo);

                    Intent intent = new Intent(context, ModelListActivity.class);
                    // If a ModelListActivity is already in the task, the activities above it are
                    // closed before it is shown.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
