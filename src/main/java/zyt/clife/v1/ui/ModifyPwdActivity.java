/*
 * Changes the logged-in user's password. Both fields are checked for emptiness; then a progress
 * dialog is shown, and UserApi.modifyPwd sends the user id with the old and new passwords. The
 * response goes to the UserHandler created in init.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.UserHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.ClearEditText;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "修改密码";
    
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    
    @ViewInject(id = R.id.txt_old_pwd)
    private ClearEditText txtOldPwd;
    @ViewInject(id = R.id.txt_new_pwd)
    private ClearEditText txtNewPwd;
    
    @ViewInject(id = R.id.btn_enter)
    private Button btnEnter;
    
    private UserHandler handler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_modify_pwd);
	AnnotateHelper.injectViews(this);
	ActivityHelper.addActivity(this);
	init();
    }

    @Override
    public void onClick(View view) {
	if (view.equals(btnBack)) {
	    finish();
	} else if (view.equals(btnEnter)) {
	    // 获取输入的旧密码和新密码
	    String oldPwd = txtOldPwd.getText().toString();
	    String newPwd = txtNewPwd.getText().toString();
	    
	    // The old password is checked first, so a tap shows at most one toast, naming the first
	    // empty field.
	    if (StringUtils.isNullOrEmpty(oldPwd)) {
		MsgHelper.showToast(this, "请输入旧密码");
	    } else if (StringUtils.isNullOrEmpty(newPwd)) {
		MsgHelper.showToast(this, "请输入新密码");
	    } else {
	        // 获取用户信息
	        UserEntity user = UserUtils.getUserInfo();
	        
	        // 显示加载对话框
	        DialogUtils.showProgressDialog(this);
	        // 修改密码
	        UserApi.modifyPwd(this, handler, user.getUserId(), oldPwd, newPwd);
	    }
	}
    }

    @Override
    protected void onStart() {
	super.onStart();
	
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

    private void init() {
	// The handler is created before the click listeners are set, so every submit has a handler for
	// its response.
	handler = new UserHandler(this);
	
	btnBack.setOnClickListener(this);
	btnEnter.setOnClickListener(this);
    }
    
}
