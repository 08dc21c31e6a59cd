/*
 * Lists car-wash places given as AMap PoiItems, showing each one's title, its snippet as the
 * address, and its distance from the user's position. bindData supplies both the results and that
 * position. The navigate button opens DialogUtils' list of local navigation apps for the row's
 * point, passing along the scale given to the constructor.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.MapUtils;

public class CarWashAdapter extends RecyclerView.Adapter {
    private List<PoiItem> list = null;
    private Context context = null;
    /**
     * Stays null until bindData is called, and every row's distance is measured from it.
     */
    private LatLng myLocation = null;
    private float scale = 0;

    public CarWashAdapter(Context context, float scale) {
        this.list = new ArrayList<>();
        this.context = context;
        this.scale = scale;
    }

    /**
     * Swaps the list by reference and does not notify the RecyclerView, so the caller must do so.
     */
    public void bindData(List<PoiItem> list, LatLng latLng) {
        this.list = list;
        this.myLocation = latLng;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_wash, parent, false);
        return new CarWashHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarWashHolder carWashHolder = (CarWashHolder) holder;
        PoiItem item = list.get(position);
        carWashHolder.txtTitle.setText(item.getTitle());
        carWashHolder.txtAddress.setText(item.getSnippet());
        LatLonPoint llPoint = item.getLatLonPoint();
        // Built from the POI's LatLonPoint because MapUtils and the navigation dialog take an AMap
        // LatLng. Being final, it lets the click listener keep this row's coordinates.
        final LatLng end = new LatLng(llPoint.getLatitude(), llPoint.getLongitude());
        String dist = MapUtils.getDistance(myLocation,end);
        carWashHolder.txtDist.setText(dist);
        carWashHolder.btnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a reused holder never navigates to the
                // point of a row it showed before.
                DialogUtils.showLocalNaviAppList(context, scale, end);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CarWashHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtDist, txtAddress;
        private ImageView btnNav;

        public CarWashHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.txt_title);
            txtDist = (TextView) v.findViewById(R.id.txt_dist);
            txtAddress = (TextView) v.findViewById(R.id.txt_address);
            btnNav = (ImageView) v.findViewById(R.id.btn_navigate);
        }
    }
}
