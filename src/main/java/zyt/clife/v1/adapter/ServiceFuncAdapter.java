/*
 * Feeds a RecyclerView with service entries, each row inflated from item_service_func and showing
 * an icon as the image background and a label taken from a string resource. The caller supplies
 * the list at construction or replaces it through bindData. It also registers an
 * OnRecyclerViewListener, which receives the tapped row's adapter position. Each holder remembers
 * the position it was last bound to, and its root view forwards clicks to the listener using that
 * stored index.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.ServiceFuncEntity;
import zyt.clife.v1.listener.OnRecyclerViewListener;

public class ServiceFuncAdapter extends RecyclerView.Adapter{

    private OnRecyclerViewListener onRecyclerViewListener = null;
    /**
     * Backing list read directly by getItemCount and onBindViewHolder; it must not be null once
     * the RecyclerView asks for items, since size() and get() are called on it.
     */
    private List<ServiceFuncEntity> list = null;
    private Context context = null;

    public ServiceFuncAdapter(List<ServiceFuncEntity> list,Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to request
     * a refresh before the new rows appear.
     */
    public void bindData(List<ServiceFuncEntity> list){
        this.list = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener){
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_func,viewGroup,false);
        return new ServiceFuncHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ServiceFuncHolder serviceFuncHolder = (ServiceFuncHolder) viewHolder;
        // Stored so onClick can report which entry was tapped; when a holder is recycled, its new
        // position overwrites the old one here.
        serviceFuncHolder.position = position;
        final ServiceFuncEntity item = list.get(position);
        // Both entity values are resource ids: getResId becomes the image background, and
        // getNameId goes through setText(int), which looks up a string resource.
        serviceFuncHolder.img.setBackgroundResource(item.getResId());
        serviceFuncHolder.text.setText(item.getNameId());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ServiceFuncHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView img;
        private TextView text;
        private View rootView;
        private int position;

        public ServiceFuncHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_icon);
            text = (TextView) itemView.findViewById(R.id.item_name);
            rootView = itemView.findViewById(R.id.root_view);
            // Clicks are taken on the root_view child rather than on the whole item view, so only
            // that area triggers onItemClick.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A listener is optional; with none set, taps are ignored.
            if(onRecyclerViewListener!=null){
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }
}
