/*
 * Lists the user's cars with plate, brand logo, description, VIN and engine number, marks which
 * car is the default, and lets the user change the default or open a car for editing. The default
 * car is identified by the device number saved under "myCar" in DataHelper; each bind compares
 * against it, and setting a new default writes that key and redraws every row. Before binding
 * starts, the caller supplies the list through bindData, and the handler and user id used for the
 * server request.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.handler.VehicleHandler;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.CarInfoActivity;
import zyt.clife.v1.utils.StringUtils;

public class MyCarsAdapter extends RecyclerView.Adapter {

    private List<CarInfoEntity> list = null;
    private VehicleHandler vehicleHandler = null;
    private Context context = null;
    private String currentUserId = null;

    /**
     * Starts with an empty list, so getItemCount returns zero until bindData is called; bindData
     * itself does not refresh the view.
     */
    public MyCarsAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
    }

    public void bindData(List<CarInfoEntity> list) {
        this.list = list;
    }

    public void setVehicleHandler(VehicleHandler vehicleHandler) {
        this.vehicleHandler = vehicleHandler;
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycars, parent, false);
        MyCarHolder holder = new MyCarHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyCarHolder viewHolder = (MyCarHolder)holder;
        final CarInfoEntity carInfo = list.get(position);

        viewHolder.txtPlate.setText(carInfo.getCarPlate());
        // The three names are joined with spaces, for example "Brand Series Model"; a missing part
        // appears in the text as "null".
        viewHolder.txtCarDesc.setText(carInfo.getCarBrandsName() + " " + carInfo.getCarSeriesName() + " " + carInfo.getCarModelName());
        viewHolder.txtCarVin.setText(carInfo.getCarVin());
        viewHolder.txtCarEngine.setText(carInfo.getCarEngine());

        // 品牌图标
        if (!StringUtils.isNullOrEmpty(carInfo.getCarLogo())) {
            AbstractDraweeController controller;
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(carInfo.getCarLogo()))
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.imgBrands.setController(controller);
        } else {
            viewHolder.imgBrands.setController(null);
            viewHolder.imgBrands.setBackgroundResource(R.mipmap.icon_car_default);
        }

        // 设为默认车
        String myCarDeviceCode = (String)DataHelper.getDataByKey("myCar");
        // The device number must not be null here, because equals is called on it; a null saved
        // value simply means no row is marked as default.
        if (carInfo.getDeviceNumber().equals(myCarDeviceCode)) {
            viewHolder.imgSet.setBackgroundResource(R.mipmap.icon_mycars_home_set);
        } else {
            viewHolder.imgSet.setBackgroundResource(R.mipmap.icon_mycars_home);
        }

        viewHolder.btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server request is sent only when a user id has been set; the local default
                // below is saved either way.
                if (!StringUtils.isNullOrEmpty(currentUserId)) {
                    VehicleApi.defaultBindingVehicle(context, vehicleHandler, currentUserId, carInfo.getDeviceNumber());
                }
                DataHelper.saveData("myCarInfo", carInfo);
                DataHelper.saveData("myCar", carInfo.getDeviceNumber());
                // Redrawing all rows moves the default icon from the previous car to this one.
                notifyDataSetChanged();
            }
        });

        viewHolder.btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CarInfoActivity.class);
                // If a CarInfoActivity is already in the task, the activities above it are closed;
                // the car travels to it as the "modifyCarInfo" extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("modifyCarInfo", carInfo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views; btnSet and btnModify are the tap targets, and imgSet shows the
     * default icon.
     */
    private class MyCarHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imgBrands = null;
        private TextView txtPlate = null;
        private TextView txtCarDesc = null;
        private TextView txtCarVin = null;
        private TextView txtCarEngine = null;
        private LinearLayout btnSet = null;
        private ImageView imgSet = null;
        private LinearLayout btnModify = null;
        public MyCarHolder(View view) {
            super(view);
            imgBrands = (SimpleDraweeView)view.findViewById(R.id.icon_brands);
            txtPlate = (TextView)view.findViewById(R.id.txt_carplate);
            txtCarDesc = (TextView)view.findViewById(R.id.txt_cardesc);
            txtCarVin = (TextView)view.findViewById(R.id.txt_carvin);
            txtCarEngine = (TextView)view.findViewById(R.id.txt_carengine);
            btnSet = (LinearLayout)view.findViewById(R.id.btn_set);
            imgSet = (ImageView)view.findViewById(R.id.img_set);
            btnModify = (LinearLayout)view.findViewById(R.id.btn_modify);
        }
    }
}
