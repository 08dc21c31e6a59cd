/*
 * Loads user avatar images into a CircleImageView with Glide, falling back to the default user
 * icon for a null or empty URL or any exception thrown while starting the load.
 * showImageHeadAndUpload also, once the bitmap arrives, encodes it as Base64 and uploads it for
 * the stored user, showing the shared DialogUtils progress dialog first.
 */
package zyt.clife.v1.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    //显示头像图片
    public static void showImageHead(Context context, CircleImageView imgHead, String url) {
        try {
            // A null or empty URL skips Glide and sets the default icon directly.
            if (StringUtils.isNullOrEmpty(url)) {
                imgHead.setImageResource(R.mipmap.icon_user_default);
            } else {
                // 设置占位图
                RequestOptions requestOptions = new RequestOptions();
                // The default icon serves as both the placeholder while loading and the error
                // image, so a failed load still ends on the default icon.
                requestOptions.placeholder(R.mipmap.icon_user_default);
                requestOptions.error(R.mipmap.icon_user_default);
                // 载入图片
                Glide.with(context).load(url).apply(requestOptions).into(imgHead);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            imgHead.setImageResource(R.mipmap.icon_user_default);
        }
    }

    //显示头像图片
    public static void showImageHeadAndUpload(final Context context, final CircleImageView img, final Handler mHandler, String url) {
        try {
            if (StringUtils.isNullOrEmpty(url)) {
                img.setImageResource(R.mipmap.icon_user_default);
            } else {
                //显示头像
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        img.setImageBitmap(resource);
                        // Upload happens only when a userInfo entry is stored; otherwise the image
                        // is just displayed.
                        UserEntity user = (UserEntity) DataHelper.getDataByKey("userInfo");
                        if (user != null) {
                            String base64 = Base64Utils.bitmapToBase64(resource);
                            String userId = user.getUserId();
                            // Shows the shared progress dialog before the upload call; it stays
                            // until DialogUtils.dismissProgressDialog is called.
                            DialogUtils.showProgressDialog(context);
                            UserApi.uploadImageHead(context, mHandler, userId, base64);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            img.setImageResource(R.mipmap.icon_user_default);
        }
    }
}
