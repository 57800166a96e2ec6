/*
 * Records finger strokes as a signature. Each stroke is built in a Path and drawn into an
 * offscreen bitmap, which onDraw copies to the screen, so finished strokes stay after the path
 * resets. ensureCache keeps that bitmap at the view's size, copying old strokes into any new one.
 * save writes the bitmap, optionally cropped to the inked area, as PNG and then sends the given
 * ImageView to a Handler.
 */
package com.drarozo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板，笔迹画在自己的离屏Bitmap上，可以保存成png
 */
public class LinePathView extends View {

    /**
     * Holds every stroke drawn; created on first need and replaced when the view size changes.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Path mPath = new Path();
    private final Paint mGesturePaint = new Paint();
    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private float mX, mY;
    /**
     * Set once an up or move event draws ink and cleared by clear(); getTouched exposes it.
     */
    private boolean isTouched = false;
    /**
     * Fill colour for new or cleared bitmaps, and the colour clearBlank treats as empty.
     */
    private int mBackColor = Color.TRANSPARENT;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeCap(Paint.Cap.ROUND);
        mGesturePaint.setStrokeJoin(Paint.Join.ROUND);
        mGesturePaint.setStrokeWidth(10);
        mGesturePaint.setColor(Color.BLACK);
    }

    /**
     * 按控件大小创建离屏画布，还没布局时至少1x1
     */
    private void ensureCache() {
        // Before layout the size is 0, and createBitmap rejects a zero size, hence the 1x1
        // minimum.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (cacheBitmap != null && cacheBitmap.getWidth() == width && cacheBitmap.getHeight() == height) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        // The background is painted only into a new bitmap, so setBackColor shows after the next
        // resize or clear().
        cacheCanvas.drawColor(mBackColor);
        if (old != null) {
            // Old strokes keep their top-left position; shrinking crops them, growing adds
            // background around them.
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers drawing before onSizeChanged has made the bitmap.
        ensureCache();
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch can arrive before onSizeChanged, and the move and up cases need cacheCanvas.
        ensureCache();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through midpoints with the previous point as control, smoothing the line;
                // e.g. from (10,10) to (40,25) the segment ends at (25,17.5).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                // The whole path so far is redrawn onto the bitmap on each move, not just the new
                // segment.
                cacheCanvas.drawPath(mPath, mGesturePaint);
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Ends at the lift point, then resets so the next stroke starts a new path; a tap
                // with no move still counts as touched.
                mPath.lineTo(x, y);
                cacheCanvas.drawPath(mPath, mGesturePaint);
                mPath.reset();
                isTouched = true;
                break;
        }
        // Returning true for every event keeps the gesture's move and up events coming to this
        // view.
        invalidate();
        return true;
    }

    /**
     * Pixels already drawn keep their colour.
     */
    public void setBackColor(int backColor) {
        mBackColor = backColor;
    }

    public void setPaintWidth(int paintWidth) {
        mGesturePaint.setStrokeWidth(paintWidth);
    }

    public void setPenColor(int penColor) {
        mGesturePaint.setColor(penColor);
    }

    //清空笔迹，填充背景色
    public void clear() {
        // Keeps the bitmap and its size and only repaints it.
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(mBackColor);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 保存签名为png，写完后把imageView发给handler
     *
     * @param clearBlank 是否裁掉空白边
     * @param blank      裁剪后保留的边距
     */
    public void save(String path, boolean clearBlank, int blank, Handler handler, ImageView imageView) throws IOException {
        ensureCache();
        Bitmap bitmap = clearBlank ? clearBlank(cacheBitmap, blank) : cacheBitmap;
        FileOutputStream fos = new FileOutputStream(path);
        try {
            // PNG ignores the quality value and keeps a transparent background.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        // Sent only after the file is closed; an IOException from the write skips it.
        Message msg = handler.obtainMessage();
        msg.obj = imageView;
        handler.sendMessage(msg);
    }

    /**
     * 裁掉背景色的边，保留blank像素
     */
    private Bitmap clearBlank(Bitmap bp, int blank) {
        int width = bp.getWidth();
        int height = bp.getHeight();
        // Reads every pixel at once, width*height ints, e.g. 4 MB for 1000x1000.
        int[] pixels = new int[width * height];
        bp.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bounds start inverted so the first ink pixel sets all four.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Any pixel not exactly the background colour counts as ink, anti-aliased edges
                // included.
                if (pixels[y * width + x] != mBackColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel differs from the background; the bitmap is then
        // returned uncropped.
        if (right < 0) {
            return bp;
        }
        // E.g. ink in columns 50 to 80 with blank 20 in a 100-wide view gives 30 to 99 after
        // clamping, width 70.
        left = Math.max(left - blank, 0);
        top = Math.max(top - blank, 0);
        right = Math.min(right + blank, width - 1);
        bottom = Math.min(bottom + blank, height - 1);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
