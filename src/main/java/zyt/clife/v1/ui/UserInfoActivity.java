/*
 * Edits the logged-in user's profile from a list of rows. Nickname and real name open a text
 * dialog, sex opens a two-item list, and the head row runs a gallery pick followed by a crop in
 * ClipImageActivity. The text and sex edits all funnel into updateUserInfo, which always sends the
 * full set of three fields. Replies arrive at UserInfoHandler, and the views are redrawn only from
 * storage, never from what was typed.
 */
package zyt.clife.v1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.materialdialog.MaterialDialog;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.UserHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.ImageUtils;
import zyt.clife.v1.utils.UserUtils;

/**
 * 个人信息：显示已保存的用户，修改昵称、真实姓名、性别（UpdateUserInfo）和头像（ClipImageActivity + UpdateUserAvatar）。
 * Both requests end with UserApi.getUserInfo, which saves "userInfo" and posts 150; the screen is
 * then redrawn from the stored user.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "个人信息";

    // 选择图片、裁剪图片的请求码
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CLIP_IMAGE = 2;

    // 性别选项，原样提交到服务器
    private static final String[] SEX_ITEMS = {"男", "女"};

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.item_head)
    private LinearLayout itemHead;
    @ViewInject(id = R.id.img_head)
    private CircleImageView imgHead;
    @ViewInject(id = R.id.item_nick_name)
    private LinearLayout itemNickName;
    @ViewInject(id = R.id.txt_nick_name)
    private TextView txtNickName;
    @ViewInject(id = R.id.item_real_name)
    private LinearLayout itemRealName;
    @ViewInject(id = R.id.txt_real_name)
    private TextView txtRealName;
    @ViewInject(id = R.id.item_sex)
    private LinearLayout itemSex;
    @ViewInject(id = R.id.txt_sex)
    private TextView txtSex;
    @ViewInject(id = R.id.txt_phone_number)
    private TextView txtPhoneNumber;

    /**
     * Created in init and passed to every request so the replies land on this screen.
     */
    private UserInfoHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(itemHead)) {
            // 从相册选择图片，选中后裁剪
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (v.equals(itemNickName)) {
            // The dialog starts from the value currently displayed; the boolean tells the confirm
            // button which field to send.
            showTextDialog(R.string.page_user_nick_name, txtNickName.getText().toString(), true);
        } else if (v.equals(itemRealName)) {
            showTextDialog(R.string.page_user_real_name, txtRealName.getText().toString(), false);
        } else if (v.equals(itemSex)) {
            showSexDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops, and results without a Uri, stop here, so both branches below
        // may dereference data.getData().
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A two-step chain: the pick result only starts the crop, and only the crop result is
        // uploaded.
        if (requestCode == REQUEST_PICK_IMAGE) {
            // ClipImageActivity reads the image from the intent data and returns the cropped file
            // Uri as its result data.
            Intent intent = new Intent(this, ClipImageActivity.class);
            intent.setData(data.getData());
            startActivityForResult(intent, REQUEST_CLIP_IMAGE);
        } else if (requestCode == REQUEST_CLIP_IMAGE) {
            // Shows the cropped image and uploads it as Base64; the handler gets 150 afterwards.
            ImageUtils.showImageHeadAndUpload(this, imgHead, handler, data.getData().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void init() {
        handler = new UserInfoHandler(this);

        btnBack.setOnClickListener(this);
        itemHead.setOnClickListener(this);
        itemNickName.setOnClickListener(this);
        itemRealName.setOnClickListener(this);
        itemSex.setOnClickListener(this);

        // Fills the views once at start; later refreshes come from UserInfoHandler after a request
        // succeeds.
        showUserInfo();
    }

    /**
     * 显示已保存的用户信息
     */
    private void showUserInfo() {
        UserEntity user = UserUtils.getUserInfo();
        // No stored user leaves the views as laid out.
        if (user == null) {
            return;
        }
        ImageUtils.showImageHead(this, imgHead, user.getImgHead());
        txtNickName.setText(user.getNickName());
        txtRealName.setText(user.getRealName());
        txtSex.setText(user.getSex());
        txtPhoneNumber.setText(user.getPhoneNumber());
    }

    /**
     * 提交用户信息，未修改的字段取已保存的值
     */
    private void updateUserInfo(String realName, String nickName, String sex) {
        // Example: choosing 女 calls updateUserInfo(null, null, "女"), which sends the stored real
        // name and nickname unchanged alongside the new sex.
        UserEntity user = UserUtils.getUserInfo();
        DialogUtils.showProgressDialog(this);
        UserApi.updateUserInfo(this, handler, user.getUserId(),
                realName != null ? realName : user.getRealName(),
                nickName != null ? nickName : user.getNickName(),
                sex != null ? sex : user.getSex());
    }

    /**
     * 昵称、真实姓名录入框
     *
     * @param titleId    标题
     * @param value      当前值
     * @param isNickName true 为昵称，false 为真实姓名
     */
    private void showTextDialog(int titleId, String value, final boolean isNickName) {
        final MaterialDialog dialog = new MaterialDialog(this);
        final EditText input = new EditText(this);
        input.setText(value);
        // Plain single-class text input, with no length or character limits applied here.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setTitle(titleId);
        dialog.setContentView(input);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request, so only the progress dialog from
                // updateUserInfo remains visible.
                dialog.dismiss();
                // An empty result is still sent as an empty string, because only null means keep
                // the stored value.
                String text = input.getText().toString().trim();
                if (isNickName) {
                    updateUserInfo(null, text, null);
                } else {
                    updateUserInfo(text, null, null);
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 性别选择
     */
    private void showSexDialog() {
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SEX_ITEMS));

        // The list is the whole content and there is no confirm button; tapping a row is the
        // confirmation.
        final MaterialDialog dialog = new MaterialDialog(this).setTitle(R.string.page_user_sex).setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // position indexes SEX_ITEMS directly because the adapter was built from the same
                // array in the same order.
                updateUserInfo(null, null, SEX_ITEMS[position]);
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * BaseHandler closes the progress dialog and shows the text of 1 and 150; on 150 (user info
     * fetched and saved after an update or an avatar upload) this screen is also redrawn.
     */
    private static class UserInfoHandler extends UserHandler {
        private UserInfoActivity activity = null;

        public UserInfoHandler(Context context) {
            super(context);
            // The cast requires this handler to be constructed with a UserInfoActivity, as init
            // does.
            this.activity = (UserInfoActivity) context;
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handling runs first, so the dialog is closed and the message shown before
            // the views are refreshed.
            super.handleMessage(msg);
            if (msg.what == 150) {
                // By now storage holds the user saved with this reply, so the redraw shows the new
                // values.
                activity.showUserInfo();
            }
        }
    }
}
