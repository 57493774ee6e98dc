/*
 * Overlays repeated text labels on an activity's content view by adding, on top of
 * android.R.id.content, a FrameLayout whose background is a WatermarkDrawable. The drawable reads
 * the labels from the enclosing singleton, but its color, size and rotation are copied once, on
 * the first show call. After each show a background thread walks the view tree. When the view
 * count changes it posts to the handler, which removes and re-adds the overlay so it stays the
 * last, topmost child.
 */
package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用装饰者模式构造 水印 并添加到用户显示的页面中
 *
 */
public class Watermark {
    /**
     * A non-static inner class, so draw always uses the current labels array of the Watermark that
     * created it.
     */
    public class WatermarkDrawable extends Drawable {
        private Paint mPaint = new Paint();
        private String mTextColor;
        private float mTextSize;
        private float mRotation;

        private WatermarkDrawable() {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // 获取 视图 边界
            int w = getBounds().right;
            int h = getBounds().bottom;
            // 计算 对角线 的长度
            int max = (int) Math.sqrt(h * h + w * w);
            // 设置 画笔 颜色
            mPaint.setColor(Color.parseColor(mTextColor));
            // 设置 文字大小 与 抗锯齿
            mPaint.setTextSize(ConvertUtils.spToPx(mTextSize));
            mPaint.setAntiAlias(true);
            // align ends as the widest label's width in pixels. Blocks in a row start 2 * align
            // apart, and odd rows are shifted by align, which staggers the grid.
            float align = 0;
            for (int i = 0; i < labels.length; i++) {
                float width = mPaint.measureText(labels[i]);
                if (width > align)
                    align = width;
            }
            // 移除 第一层 layout 布局的背景颜色
            canvas.drawColor(0);
            // 对画布进行旋转处理
            canvas.rotate(mRotation);
            // 行间距为对角线长度的十分之一
            int count = max / 10;
            // 每一行文字 的 显示坐标
            float currX;
            // With max 2202, count is 220, so rows sit at y = 220, 440, … 2200, ten rows in all.
            int currY = count, k = 0;
            // 此处须 用 w 获得 x方向上的值， h 只能从 y 获得值，因为 画布 是 旋转了 mRotation 度，所以 w h 不能互换
            while (currY <= max) {
                currX = -w + (k++ % 2) * align;
                while (currX < w) {
                    int num = 0;
                    for (String label : labels) {
                        canvas.drawText(label, currX, currY + num, mPaint);
                        // num is an int, so the compound add truncates. With mTextSize 18 each
                        // step adds 46.8, and the label offsets are 0, 46 and 92.
                        num += mTextSize * 2.6;
                    }
                    currX += 2 * align;
                }
                currY += count;
            }
            canvas.save();
            canvas.restore();
        }
    }

    /**
     * Created lazily on the first call. The setters return this same instance so they can be
     * chained.
     */
    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    private static Watermark sInstance;
    /**
     * Empty until show is called, so a draw before then renders no text.
     */
    private String[] labels = new String[0];
    private WatermarkDrawable drawable = null;
    private String mTextColor = "#AEAEAEAE"; //文字颜色
    private float mTextSize = 18; // 文字大小 sp

    private float mRotation = -25.0f; // 旋转角度
    private ViewGroup rootView;
    private FrameLayout layout;

    private Watermark() {
    }

    // 重新添加水印图层, 使其保持在最上层
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that created the singleton. It acts on the most
            // recent rootView and layout, since each show call overwrites both fields.
            rootView.removeView(layout);
            rootView.addView(layout);
        }
    };

    /**
     * Shared by every recursive call of getAllChildViews.
     */
    private int viewCount = 0; // 上次统计到的 View 数量

    /**
     * 递归收集所有子 View, 数量变化时重新添加水印图层
     * @param rootview 根布局
     * @return 所有子 View
     */
    private List<View> getAllChildViews(View rootview) {
        List<View> allChildren = new ArrayList<>();
        if (rootview instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) rootview;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allChildren.add(viewchild);
                allChildren.addAll(getAllChildViews(viewchild));
            }
        }
        // This check runs in every recursive call, each against the size of its own subtree, so
        // viewCount ends at the count seen by the outermost call. Each mismatch posts a re-add and
        // sleeps 1 s on the background thread.
        if (viewCount != allChildren.size()) {
            viewCount = allChildren.size();
            handler.sendEmptyMessage(0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return allChildren;
    }

    /**
     * 设置 旋转角度
     *
     * @param rotation
     * @return Watermark
     */
    public Watermark setRotation(float rotation) {
        this.mRotation = rotation;
        return sInstance;
    }

    /**
     * 设置水印文本 颜色
     *
     * @param color
     * @return Watermark
     */
    public Watermark setTextColor(String color) {
        this.mTextColor = color;
        return sInstance;
    }

    /**
     * 设置水印文本 大小
     *
     * @param size
     * @return Watermark
     */
    public Watermark setTextSize(float size) {
        this.mTextSize = size;
        return sInstance;
    }

    /**
     * 在 activity 中显示到App页面上
     * 1. 构造 施加 文字水印效果 的 图层，使用装饰者模式 完成布局
     * 2. 通过 ViewGroup 显示在页面
     *
     * @param activity 应用的Activity
     * @param lables   授权用户信息属性
     */
    public void show(Activity activity, String[] lables) {
        // Only the first call builds the drawable and copies color, size and rotation into it.
        // Later setter calls do not reach the drawable, while new labels do.
        if (drawable == null) {
            drawable = new WatermarkDrawable();
            drawable.mTextColor = this.mTextColor;
            drawable.mTextSize = this.mTextSize;
            drawable.mRotation = this.mRotation;
        }
        this.labels = lables;
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Each call adds a new full-size layer to the content view, and all layers share the one
        // drawable.
        layout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackground(drawable);
        rootView.addView(layout);
        // The view walk runs once per show, off the main thread, because it sleeps.
        new Thread(){
            @Override
            public void run() {
                super.run();
                getAllChildViews(rootView);
            }
        }.start();
    }
}
