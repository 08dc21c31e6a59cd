/*
 * Lets the user crop an image passed as the intent's data URI and returns the crop to the caller.
 * onResume shows the second ClipViewLayout, hides the first and loads the URI into it. The confirm
 * button clips the image, writes a JPEG into the cache directory, and finishes with RESULT_OK and
 * the file URI. Back and cancel finish without setting a result.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.view.ClipViewLayout;

/**
 * 图片裁剪
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.clipViewLayout1)
    private ClipViewLayout clipViewLayout1;

    @ViewInject(id = R.id.clipViewLayout2)
    private ClipViewLayout clipViewLayout2; //图片逻辑显示

    @ViewInject(id = R.id.iv_back)
    private ImageView btnBack; //返回

    @ViewInject(id = R.id.btn_cancel)
    private TextView btnCancel; //取消

    @ViewInject(id = R.id.bt_ok)
    private TextView btnOk; //确认

    private final String TAG = "剪切和缩放";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so these cases must match the ids of the buttons bound in init.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.bt_ok:
                generateUriAndReturn();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the image is reloaded from the intent each time the screen
        // returns.
        clipViewLayout2.setVisibility(View.VISIBLE);
        clipViewLayout1.setVisibility(View.GONE);
        // 设置待拟剪切的图片路径
        clipViewLayout2.setImageSrc(getIntent().getData());
    }


    private void init()
    {
        this.btnBack.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        this.btnOk.setOnClickListener(this);
    }

    // 生成Uri并且通过setResult返回给打开的activity
    private void generateUriAndReturn() {
        // 调用返回剪切图
        Bitmap zoomedCropBitmap = clipViewLayout2.clip();
        // A null clip leaves the screen open with no result set.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // The millisecond timestamp gives each crop its own name of the form cropped_<millis>.jpg
        // in the cache directory.
        Uri saveUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (saveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(saveUri);
                if (outputStream != null) {
                    // Compresses as JPEG at quality 90 out of 100.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + saveUri, ex);
                // As when clipping fails, the screen stays open and no result is set.
                return;
            } finally {
                // Closed in finally, so the stream is released both on success and on the early
                // return above.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only when opening the stream raised no IOException. The caller reads the
            // crop from this intent's data URI.
            Intent intent = new Intent();
            intent.setData(saveUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
