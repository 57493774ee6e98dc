/*
 * Draws the image as a circle: each draw turns the current drawable into a bitmap, wraps it in a
 * clamped BitmapShader and paints a circle the size of the view's shorter side with it. The shader
 * and its bitmap are kept between draws and rebuilt only when a different bitmap arrives;
 * drawables that are neither bitmaps nor plain colours fall back to the normal ImageView drawing.
 */
package net.zenlevik.isecsp.vpnview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageViewPlus extends ImageView {

    /**
     * Reused by every draw; anti-aliasing smooths the circle's edge.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    private Bitmap cachedBitmap;

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * drawable转bitmap
     *
     * @param drawable 图片Drawable
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // A colour drawable has no pixels of its own, so a bitmap the size of its bounds is
            // filled with that colour; bounds of 0,0,80,60 give an 80 by 60 bitmap.
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap1;
        }
        // Any other drawable type, or no drawable, yields null.
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 得到图片
        Bitmap bitmap = drawableToBitmap(getDrawable());
        if (null != bitmap) {
            int min = Math.min(getWidth(), getHeight());
            if (shader == null) {
                cachedBitmap = bitmap;
                shader = new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } else {
                // The shader is recreated only when the drawable's bitmap differs from the cached
                // one.
                if (!bitmap.equals(cachedBitmap)) {
                    cachedBitmap = bitmap;
                    shader = new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
            }
            if (null != shader) {
                // Each axis is scaled separately to fit a min by min square, so a non-square image
                // is stretched; a 200 by 100 bitmap in a 100 by 150 view gets scales 0.5 and 1.0.
                matrix.setScale((float) min / (float) bitmap.getWidth(), (float) min / (float) bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            // Centre and radius are both min/2, so in a non-square view the circle sits at the
            // top-left; a 100 by 150 view gives 50.
            float cercle = (float) min / 2f;
            canvas.drawCircle(cercle, cercle, cercle, paint);
        } else {
            // Without a bitmap the ordinary ImageView drawing is used.
            super.onDraw(canvas);
        }
    }

}
