/*
 * Safety center screen with three entries: changing the phone number, changing the password and
 * binding WeChat. Each entry opens its own screen when a user is stored, and opens the login
 * prompt screen otherwise. The login state is read again in every onStart, so after coming back
 * from login the next tap goes to the real target.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.UserUtils;

public class SafeCenterActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "安全中心";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.item_modify_phone)
    private LinearLayout itemModifyPhone;
    @ViewInject(id = R.id.item_modify_pwd)
    private LinearLayout itemModifyPwd;
    @ViewInject(id = R.id.item_bind_wechat)
    private LinearLayout itemBindWechat;

    /**
     * False until the first onStart, then refreshed on each onStart and read by every entry click.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);

        init();
    }

    @Override
    public void onClick(View v) {

        if(v.equals(btnBack))
        {
            this.finish();
        }
        else
        if(v.equals(itemModifyPhone))
        {
            // FLAG_ACTIVITY_CLEAR_TOP means that if the target is already in the task, the
            // activities above it are closed and it is brought forward rather than stacked again.
            if(isLogin)
            {
                Intent intent = new Intent(this, UnBindPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, GoToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else
        if(v.equals(itemModifyPwd))
        {
            if(isLogin) {
                Intent intent = new Intent(this, ModifyPwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, GoToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else
        if(v.equals(itemBindWechat))
        {
            if(isLogin)
            {
                Intent intent = new Intent(this, BindWechatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, GoToLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checking here rather than in onCreate picks up a login or logout made on another screen
        // while this one was hidden.
        if(UserUtils.getUserInfo() != null)
        {
            isLogin = true;
        }
        else
        {
            isLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init()
    {
        // Clicks on all four views come back to onClick, which tells them apart by comparing the
        // view.
        btnBack.setOnClickListener(this);
        itemModifyPhone.setOnClickListener(this);
        itemModifyPwd.setOnClickListener(this);
        itemBindWechat.setOnClickListener(this);
    }
}
