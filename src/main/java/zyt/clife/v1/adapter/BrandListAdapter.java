/*
 * Lists vehicle brands with an image and a name, loading remote images through Fresco. Tapping a
 * row stores the chosen brand's id and name in a new CarInfoEntity under the "vselectInfo" key
 * through DataHelper, then opens SeriesListActivity. Data comes in only through bindData, which
 * swaps the list by reference without notifying the RecyclerView.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.VehicleBasicInfoEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.SeriesListActivity;
import zyt.clife.v1.utils.StringUtils;

public class BrandListAdapter extends RecyclerView.Adapter {
    private List<VehicleBasicInfoEntity> list = null;
    private BaseHandler handler = null;
    private Context context = null;

    public BrandListAdapter(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    public void bindData(List<VehicleBasicInfoEntity> list) {
        this.list = list;
    }

    public void setHandler(BaseHandler handler) {
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list, parent, false);
        return new SimpleArrayListHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleArrayListHolder itemHolder = (SimpleArrayListHolder) holder;
        final VehicleBasicInfoEntity info = list.get(position);

        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to setText.
        itemHolder.name.setText("" + info.getName());
        // A null or empty image URL falls back to the default car icon, set as the view's
        // background, with a recycled holder's controller cleared.
        if (!StringUtils.isNullOrEmpty(info.getImg())) {
            // The controller auto-plays animated images once they are loaded. Building a new
            // controller on each bind replaces whatever the recycled holder showed before.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(info.getImg()))
                    .setAutoPlayAnimations(true)
                    .build();
            itemHolder.img.setController(draweeController);
        } else {
            itemHolder.img.setController(null);
            itemHolder.img.setBackgroundResource(R.mipmap.icon_car_default);
        }

        itemHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarInfoEntity entity = new CarInfoEntity();
                entity.setCarBrandsId(info.getId());
                entity.setCarBrandsName(info.getName());
                // Saves a new entity that holds only the brand id and name under the "vselectInfo"
                // key, and other fields of CarInfoEntity keep their defaults.
                DataHelper.saveData("vselectInfo", entity);

                Intent it = new Intent(context, SeriesListActivity.class);
                // If SeriesListActivity is already in the back stack, FLAG_ACTIVITY_CLEAR_TOP
                // clears the activities above it rather than pushing a second entry on top.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's clickable container, the Fresco image view and the name label, looked up
     * once per inflated view.
     */
    private class SimpleArrayListHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private SimpleDraweeView img;
        private TextView name;

        public SimpleArrayListHolder(View v) {
            super(v);
            item = (LinearLayout) v.findViewById(R.id.item_content);
            img = (SimpleDraweeView) v.findViewById(R.id.img);
            name = (TextView) v.findViewById(R.id.txt);
        }
    }
}
