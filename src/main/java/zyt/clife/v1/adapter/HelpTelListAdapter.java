/*
 * Shows a list of rescue entries as rows with a car picture and a plate, and dials the entry's
 * phone number when a row is tapped. RecyclerView calls onCreateViewHolder to inflate
 * item_help_tel into a holder that caches its three views, then onBindViewHolder fills that holder
 * from the entry at the given position. The list passed to the constructor is kept as is and is
 * read on every bind and count.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.RescueEntity;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.StringUtils;

public class HelpTelListAdapter extends RecyclerView.Adapter {

    private List<RescueEntity> list = null;
    private Context context = null;

    /**
     * The list must not be null, because getItemCount calls size() on it; the context is the one
     * used to place calls and show toasts from row clicks.
     */
    public HelpTelListAdapter(Context context, List<RescueEntity> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_tel, parent, false);
        HelpTelListHolder holder = new HelpTelListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HelpTelListHolder viewHolder = (HelpTelListHolder)holder;
        final RescueEntity info = list.get(position);

        // 车辆图片
        if (!StringUtils.isNullOrEmpty(info.getCarImg())) {
            AbstractDraweeController controller;
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(info.getCarImg()))
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.img.setController(controller);
        } else {
            // The fallback icon is set as the view's background, not through a Fresco controller;
            // a recycled holder's controller is cleared so that no other row's picture covers it.
            viewHolder.img.setController(null);
            viewHolder.img.setBackgroundResource(R.mipmap.icon_car_default);
        }

        viewHolder.plate.setText(info.getPlate());
        // The listener captures the entry bound now, so a recycled holder gets a new listener with
        // its new entry on each bind.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no phone number stored, a toast says no contact number was entered instead
                // of dialling.
                if (!StringUtils.isNullOrEmpty(info.getTel())) {
                    AppUtils.callPhone(context, info.getTel());
                } else {
                    MsgHelper.showToast(context, "没有录入对应的联系电话");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class HelpTelListHolder extends RecyclerView.ViewHolder {
        private LinearLayout root = null;
        private SimpleDraweeView img = null;
        private TextView plate = null;
        public HelpTelListHolder(View view) {
            super(view);
            root = (LinearLayout)view.findViewById(R.id.root_view);
            img = (SimpleDraweeView)view.findViewById(R.id.img);
            plate = (TextView)view.findViewById(R.id.plate);
        }
    }
}
