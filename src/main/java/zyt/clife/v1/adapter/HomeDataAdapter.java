/*
 * Shows the home-screen figures, each row giving a count with a unit and a description. bindData
 * swaps in a new list and refreshes every row; the constructor's list is used until then and must
 * not be null, since getItemCount reads its size.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.HomeDataEntity;

public class HomeDataAdapter extends RecyclerView.Adapter {

    private List<HomeDataEntity> list = null;
    private Context context = null;

    public HomeDataAdapter(List<HomeDataEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * A null list is ignored, so the old rows stay on screen; any other list replaces the
     * reference and redraws all rows.
     */
    public void bindData(List<HomeDataEntity> list) {
        if (list != null) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached to the parent, because RecyclerView attaches
        // it itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_data, parent, false);
        HomeDataHolder holder = new HomeDataHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeDataHolder viewHolder = (HomeDataHolder)holder;
        viewHolder.position = position;
        HomeDataEntity entity = list.get(position);

        // Joining with "" shows a null count as the text "null" rather than an empty view.
        viewHolder.count.setText(""+entity.getCount());
        viewHolder.unit.setText(entity.getResId());
        viewHolder.desc.setText(entity.getDescId());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three text views looked up once per inflated row, so binding does not search the
     * layout again.
     */
    private class HomeDataHolder extends RecyclerView.ViewHolder {
        private TextView count = null;
        private TextView unit = null;
        private TextView desc = null;
        private int position;
        public HomeDataHolder(View view) {
            super(view);
            count = (TextView)view.findViewById(R.id.item_count);
            unit = (TextView)view.findViewById(R.id.item_unit);
            desc = (TextView)view.findViewById(R.id.item_desc);
        }
    }
}
