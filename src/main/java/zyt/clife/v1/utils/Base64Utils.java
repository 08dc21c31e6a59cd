/*
 * Converts between Bitmap and Base64 text, and recycles bitmaps. Encoding compresses the bitmap to
 * JPEG in memory and then Base64-encodes the bytes. Decoding reverses this with BitmapFactory.
 */
package zyt.clife.v1.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @Description: Base64工具类
 */
public class Base64Utils {
    /**
     * 回收Bitmap内存
     */
    public static void gcBitmap(Bitmap bItem) {
        // Null or already-recycled bitmaps are skipped, so calling this twice is harmless. The
        // System.gc call only requests a collection.
        if (bItem != null && !bItem.isRecycled()) {
            bItem.recycle();
            System.gc();
        }
    }

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // JPEG quality 30 trades image detail for a much shorter Base64 string, and any
                // alpha channel is dropped.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the data afterwards.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null)
                        baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is null for a null bitmap or when writing fails.
        return result;
    }

    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException. Valid Base64 that is
        // not an image makes decodeByteArray return null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
