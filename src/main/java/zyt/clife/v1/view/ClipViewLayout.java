/*
 * Crops a square out of a picture. The bitmap sits in a matrix-scaled ImageView under an overlay
 * that darkens everything outside clipRect. onSizeChanged places the square box and resetMatrix
 * scales the bitmap to cover it; touches drag or pinch-zoom that matrix, with zoom held between
 * covering the box and MAX_SCALE times that, and checkBorder pushes the image back so no gap shows
 * inside the box. clip() replays the same matrix onto a bitmap the size of the box, so the output
 * matches the screen. setImageSrc may run before or after layout, since whichever comes second
 * fits the image.
 */
package zyt.clife.v1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪控件：显示一张图片，中间为正方形裁剪框，图片可拖动、双指缩放，
 * 且始终铺满裁剪框；clip() 返回裁剪框内的图片。
 */
public class ClipViewLayout extends FrameLayout {
    private static final String TAG = "ClipViewLayout";
    private static final float MAX_SCALE = 4f;//相对铺满裁剪框时的最大放大倍数

    private ImageView imageView = null;
    private ClipView clipView = null;

    private Bitmap bitmap = null;
    private final Matrix matrix = new Matrix();
    /**
     * Matrix at the start of the current gesture; each move is applied to a fresh copy of it
     * rather than accumulated.
     */
    private final Matrix savedMatrix = new Matrix();
    private final RectF clipRect = new RectF();//裁剪框位置
    private float minScale = 1f;//图片铺满裁剪框的缩放比例

    // 触摸状态
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Whether moves pan (DRAG), pinch (ZOOM) or are ignored (NONE).
     */
    private int mode = NONE;
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    /**
     * Finger distance when the pinch started; scale is the current distance divided by this.
     */
    private float oldDist = 1f;

    public ClipViewLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        imageView = new ImageView(context);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        clipView = new ClipView(context);
        // Added second so the overlay draws above the image.
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置待裁剪的图片
     *
     * @param uri 图片地址(content:// 或 file://)
     */
    public void setImageSrc(Uri uri) {
        bitmap = decodeBitmap(uri);
        imageView.setImageBitmap(bitmap);
        // Before layout clipRect is empty and resetMatrix returns early; onSizeChanged fits the
        // image later.
        resetMatrix();
    }

    /**
     * 裁剪
     *
     * @return 裁剪框内的图片，没有图片时返回 null
     */
    public Bitmap clip() {
        // The output is a square with the box's side in screen pixels, independent of the source
        // resolution.
        int size = Math.round(clipRect.width());
        if (bitmap == null || size <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the box origin and then applying the screen matrix maps the box corner to
        // the output's (0,0). Example: a 900-pixel box at (90,510) turns screen pixel (90,510)
        // into output pixel (0,0).
        canvas.translate(-clipRect.left, -clipRect.top);
        canvas.concat(matrix);
        // Filtering smooths the image when the matrix scales it.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 裁剪框：左右各留出边距的正方形，垂直居中
        float padding = 30 * getResources().getDisplayMetrics().density;
        // Example: 1080x1920 at density 3 gives padding 90, size min(900, 1740) = 900, left 90 and
        // top 510.
        float size = Math.min(w - 2 * padding, h - 2 * padding);
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        clipRect.set(left, top, left + size, top + size);
        clipView.invalidate();
        // Any size change refits the image, discarding the user's pan and zoom.
        resetMatrix();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches away from the ImageView and overlay, so this view
        // handles them all.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Touches are still consumed when there is no image, so nothing below reacts to them.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 10 pixels or closer are not treated as a pinch and the gesture stays a
                // drag.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the gesture's start and applied to the saved
                    // matrix, so each move replaces the previous one.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        // 限制缩放范围：不小于铺满裁剪框，不大于最大倍数
                        float current = getScale(savedMatrix);
                        // Example: minScale 0.5 and saved scale 1.0; spreading to ratio 3 is
                        // capped at 0.5*4/1.0 = 2, ending at 2.0, four times the cover scale;
                        // pinching to ratio 0.2 is raised to 0.5, ending exactly at cover.
                        scale = Math.max(minScale / current, Math.min(scale, minScale * MAX_SCALE / current));
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                // Applied after both drag and zoom, so neither can leave a gap inside the box.
                checkBorder();
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下一根手指时重新开始拖动，避免图片跳动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                savedMatrix.set(matrix);
                start.set(event.getX(index), event.getY(index));
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    // 图片铺满裁剪框并居中
    private void resetMatrix() {
        if (bitmap == null || clipRect.width() <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // The larger ratio makes the image cover the box in both directions. Example: box 900,
        // bitmap 1200x1600 gives max(0.75, 0.5625) = 0.75, so 900x1200, centered with 150 pixels
        // above and below.
        minScale = Math.max(clipRect.width() / bw, clipRect.height() / bh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(clipRect.centerX() - bw * minScale / 2f, clipRect.centerY() - bh * minScale / 2f);
        imageView.setImageMatrix(matrix);
    }

    // 移动后图片的边不能进入裁剪框内
    private void checkBorder() {
        // The bitmap bounds mapped through the matrix give the image's rectangle on screen.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Because the scale never drops below minScale the image is at least as wide and tall as
        // the box, so on each axis at most one edge can fall inside it and a single branch is
        // enough.
        if (rect.left > clipRect.left) {
            dx = clipRect.left - rect.left;
        } else if (rect.right < clipRect.right) {
            dx = clipRect.right - rect.right;
        }
        if (rect.top > clipRect.top) {
            dy = clipRect.top - rect.top;
        } else if (rect.bottom < clipRect.bottom) {
            dy = clipRect.bottom - rect.bottom;
        }
        // The correction is applied on top of the gesture's transform, before the caller sets it
        // on the ImageView.
        matrix.postTranslate(dx, dy);
    }

    private float getScale(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // Reading only the X scale is enough because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 读取图片，按屏幕尺寸缩小采样，避免大图占用过多内存
    private Bitmap decodeBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, allocating no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }

            int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            int sampleSize = 1;
            // Example: a 4000x3000 image and a 1920-pixel screen: 4000/2 = 2000 >= 1920 gives 2;
            // 4000/4 = 1000 and 3000/4 = 750 are below 1920, so decoding happens at 2000x1500.
            while (options.outWidth / (sampleSize * 2) >= maxSize || options.outHeight / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }

            // Fresh options and a reopened stream are needed because the first pass consumed the
            // stream and set inJustDecodeBounds.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return result;
        } catch (IOException | SecurityException e) {
            // An unreadable Uri yields no bitmap; setImageSrc then shows nothing and clip returns
            // null.
            Log.e(TAG, "cannot read image: " + uri, e);
            return null;
        }
    }

    /**
     * 裁剪框遮罩：框外半透明黑色，框边白线
     */
    private class ClipView extends View {
        /**
         * The overlay reads the outer clipRect directly, so it only needs invalidating when
         * onSizeChanged moves the box.
         */
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ClipView(Context context) {
            super(context);
            maskPaint.setColor(Color.argb(0xAA, 0, 0, 0));
            maskPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The border is 1dp wide.
            borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            // With EVEN_ODD the area inside both rectangles is left unfilled, so only the region
            // outside the box is darkened.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(clipRect, Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            canvas.drawRect(clipRect, borderPaint);
        }
    }
}
