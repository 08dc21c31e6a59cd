/*
 * Shows the home-screen function tiles, each an icon with a name and an optional dot badge, and
 * reports taps by position to an OnRecyclerViewListener. showAlarmBadge picks which tile shows the
 * dot by the tile's own index value, not its list position. bindData and showAlarmBadge only
 * change fields, so the caller has to ask for a refresh before the screen reflects them.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerix.icondottextview.IconDotTextView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.HomeFuncEntity;
import zyt.clife.v1.listener.OnRecyclerViewListener;

public class HomeFuncAdapter extends RecyclerView.Adapter {
    private OnRecyclerViewListener onRecyclerViewListener = null;
    private List<HomeFuncEntity> list = null;
    private Context context = null;
    /**
     * Zero, the start value, or any negative number means no tile shows a badge.
     */
    private int showBadgeIndex = 0;

    public HomeFuncAdapter(List<HomeFuncEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void bindData(List<HomeFuncEntity> list) {
        this.list = list;
    }

    public void showAlarmBadge(int index) {
        showBadgeIndex = index;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.onRecyclerViewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_func, parent, false);
        HomeFuncHolder holder = new HomeFuncHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeFuncHolder viewHolder = (HomeFuncHolder)holder;
        viewHolder.position = position;
        HomeFuncEntity entity = list.get(position);

        viewHolder.img.setIcon(entity.getResId());
        viewHolder.text.setText(entity.getNameId());
        // A tile shows the dot only when its getIndex equals a positive showBadgeIndex; for
        // example, after showAlarmBadge(2) the tile with index 2 gets the dot and all others have
        // it cleared, which also resets recycled holders.
        if (showBadgeIndex > 0 && entity.getIndex() == showBadgeIndex) {
            viewHolder.img.setDotVisibility(true);
        }  else {
            viewHolder.img.setDotVisibility(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class HomeFuncHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private IconDotTextView img = null;
        private TextView text = null;

        private View rootView = null;
        private int position;
        public HomeFuncHolder(View view) {
            super(view);
            img = (IconDotTextView)view.findViewById(R.id.item_icon);
            text = (TextView)view.findViewById(R.id.item_name);
            rootView = view.findViewById(R.id.root_view);
            rootView.setOnClickListener(this);
        }

        /**
         * Reports the position stored at the last bind; with no listener set, taps do nothing.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }
}
