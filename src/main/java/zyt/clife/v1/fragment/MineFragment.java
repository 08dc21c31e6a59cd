/*
 * Shows the "Me" tab: a user header plus rows that lead to account and car-service screens.
 * onCreateView binds the views. onStart registers click listeners once per inflated view and, on
 * every start, refreshes the header from UserUtils.getUserInfo and caches isLogin and isBind.
 * onClick routes each row by those cached flags. Help and settings always open; account rows need
 * login; maintenance, insurance, protect and check rows need both login and a bound car, and
 * otherwise lead to GoToLoginActivity or GoToBindActivity. The GPS row opens a number-entry dialog
 * prefilled with the car's device number. The flags are refreshed only in onStart, so a change
 * made while the tab is visible takes effect at the next start.
 */
package zyt.clife.v1.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.commons.lang3.StringUtils;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.ui.GoToBindActivity;
import zyt.clife.v1.ui.GoToLoginActivity;
import zyt.clife.v1.ui.HelpActivity;
import zyt.clife.v1.ui.LoginActivity;
import zyt.clife.v1.ui.MsgCenterActivity;
import zyt.clife.v1.ui.MyCarsActivity;
import zyt.clife.v1.ui.MyCheckActivity;
import zyt.clife.v1.ui.MyProtectActivity;
import zyt.clife.v1.ui.MySafeActivity;
import zyt.clife.v1.ui.MyShieldActivity;
import zyt.clife.v1.ui.SettingActivity;
import zyt.clife.v1.ui.UserInfoActivity;
import zyt.clife.v1.utils.ImageUtils;
import zyt.clife.v1.utils.UserUtils;

/**
 * 描述     ：“我的”页
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "首页 - 我的";

    private MineFragmentHandler handler = null;
    /**
     * onStart runs every time the fragment becomes visible. This flag makes init, and so listener
     * registration, happen only once per inflated view.
     */
    private boolean isLoadDone = false;
    /**
     * True when the last onStart found user info in UserUtils. Every gated branch of onClick reads
     * this flag.
     */
    private boolean isLogin = false;
    /**
     * True when the last onStart found car info. onClick reads it only after isLogin is true.
     */
    private boolean isBind = false;

    /**
     * These view fields are reassigned on each onCreateView, so they always point into the current
     * view.
     */
    private LinearLayout itemUser = null;
    private LinearLayout itemMsg = null;
    private LinearLayout itemGps = null;
    private LinearLayout itemCar = null;
    private LinearLayout itemBaoyang = null;
    private LinearLayout itemBaoxian = null;
    private LinearLayout itemProtect = null;
    private LinearLayout itemCheck = null;
    private LinearLayout itemHelp = null;
    private LinearLayout itemSetting = null;
    private CircleImageView imgHead = null;
    private TextView txtName = null;
    private TextView txtSource = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getSerializable("fragmentParams");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        itemUser = (LinearLayout) view.findViewById(R.id.item_user);
        itemMsg = (LinearLayout) view.findViewById(R.id.item_msg);
        itemGps = (LinearLayout) view.findViewById(R.id.item_bind_gps);
        itemCar = (LinearLayout) view.findViewById(R.id.item_car);
        itemBaoyang = (LinearLayout) view.findViewById(R.id.item_by);
        itemBaoxian = (LinearLayout) view.findViewById(R.id.item_bx);
        itemProtect = (LinearLayout) view.findViewById(R.id.item_protect);
        itemCheck = (LinearLayout) view.findViewById(R.id.item_check);
        itemHelp = (LinearLayout) view.findViewById(R.id.item_help);
        itemSetting = (LinearLayout) view.findViewById(R.id.item_setting);
        imgHead = (CircleImageView) view.findViewById(R.id.img_head);
        txtName = (TextView) view.findViewById(R.id.txt_login_name);
        txtSource = (TextView) view.findViewById(R.id.txt_source);
        // Reset so that a freshly inflated view, for example after coming back from the back
        // stack, gets its listeners in the next onStart. Without the reset, the new rows would
        // never respond to clicks.
        isLoadDone = false;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isLoadDone) {
            isLoadDone = true;
            init();
        }
        //判断是否显示登录信息
        UserEntity userEntity = UserUtils.getUserInfo();
        // A null result means no logged-in user, so the header falls back to the default name,
        // source and image.
        if (userEntity != null) {
            txtName.setText(UserUtils.getShowName(userEntity));
            // Concatenating with "" turns whatever getSource returns into text, so setText always
            // gets a CharSequence; a null reference would show as "null".
            txtSource.setText(userEntity.getSource() + "");
            ImageUtils.showImageHead(getContext(), imgHead, userEntity.getImgHead());
            isLogin = true;
        } else {
            txtName.setText(R.string.other_title_nologin);
            txtSource.setText(R.string.default_source);
            // The image is reset explicitly because an earlier start may have shown a logged-in
            // user's head image.
            imgHead.setImageResource(R.mipmap.icon_user_default);
            isLogin = false;
        }
        //判断车辆是否绑定
        if (UserUtils.getCarInfo() != null) {
            isBind = true;
        } else {
            isBind = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched against the cached view fields, one branch per row.
        if (v.equals(itemUser)) {
            if (isLogin) {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // The user row goes straight to LoginActivity, while the other gated rows go to
                // GoToLoginActivity.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v.equals(itemMsg)) {
            if (isLogin) {
                Intent intent = new Intent(getContext(), MsgCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), GoToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v.equals(itemGps)) {
            if (isLogin) {
                // Car info is read again here instead of relying on isBind, to get the device
                // number. Without a car, the dialog opens empty.
                CarInfoEntity carInfoEntity = UserUtils.getCarInfo();
                if (carInfoEntity != null) {
                    showBindingGpsView(carInfoEntity.getDeviceNumber());
                } else {
                    showBindingGpsView("");
                }
            } else {
                Intent intent = new Intent(getContext(), GoToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v.equals(itemCar)) {
            // Each branch chooses the target, and the flag and start call run once after the
            // choice. For example, logged out gives GoToLoginActivity.
            Intent intent;
            if (isLogin) {
                intent = new Intent(getContext(), MyCarsActivity.class);
            } else {
                intent = new Intent(getContext(), GoToLoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemBaoyang)) {
            Intent intent;
            if (isLogin) {
                // Logged in but not bound leads to GoToBindActivity. For example, isLogin true and
                // isBind false never reaches MyProtectActivity.
                if (isBind)
                    intent = new Intent(getContext(), MyProtectActivity.class);
                else
                    intent = new Intent(getContext(), GoToBindActivity.class);
            } else {
                intent = new Intent(getContext(), GoToLoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemBaoxian)) {
            Intent intent;
            if (isLogin) {
                if (isBind)
                    intent = new Intent(getContext(), MySafeActivity.class);
                else
                    intent = new Intent(getContext(), GoToBindActivity.class);
            } else {
                intent = new Intent(getContext(), GoToLoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemProtect)) {
            Intent intent;
            if (isLogin) {
                if (isBind)
                    intent = new Intent(getContext(), MyShieldActivity.class);
                else
                    intent = new Intent(getContext(), GoToBindActivity.class);
            } else {
                intent = new Intent(getContext(), GoToLoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemCheck)) {
            Intent intent;
            if (isLogin) {
                if (isBind)
                    intent = new Intent(getContext(), MyCheckActivity.class);
                else
                    intent = new Intent(getContext(), GoToBindActivity.class);
            } else {
                intent = new Intent(getContext(), GoToLoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemHelp)) {
            // Help and settings are shown whatever the login or binding state.
            Intent intent = new Intent(getContext(), HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(itemSetting)) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * params is cast to Serializable, so it must be Serializable or null; any other object throws
     * ClassCastException here.
     */
    public static MineFragment newInstance(Object params) {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentParams", (Serializable) params);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init() {
        // Reached once per inflated view, through the isLoadDone guard in onStart.
        handler = new MineFragmentHandler(getContext());
        // The fragment is the single listener for every row; onClick tells the rows apart.
        itemUser.setOnClickListener(this);
        itemMsg.setOnClickListener(this);
        itemGps.setOnClickListener(this);
        itemCar.setOnClickListener(this);
        itemBaoyang.setOnClickListener(this);
        itemBaoxian.setOnClickListener(this);
        itemProtect.setOnClickListener(this);
        itemCheck.setOnClickListener(this);
        itemHelp.setOnClickListener(this);
        itemSetting.setOnClickListener(this);
    }

    private void showBindingGpsView(String device) {
        final MaterialDialog dialog = new MaterialDialog(getContext());
        final EditText txt = new EditText(getContext());
        // StringUtils.isEmpty is true for both null and "", so either value leaves the field
        // blank.
        if (StringUtils.isEmpty(device)) {
            txt.setText("");
        } else {
            txt.setText(device);
        }
        // TYPE_CLASS_NUMBER makes the soft keyboard offer digits.
        txt.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setTitle("输入设备号");
        dialog.setContentView(txt);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("=================>", txt.getText().toString());
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without reading the field.
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A static nested class holds no hidden reference to the fragment; it keeps only the Context
     * it was given.
     */
    private static class MineFragmentHandler extends Handler {
        private Context context = null;

        public MineFragmentHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

}
