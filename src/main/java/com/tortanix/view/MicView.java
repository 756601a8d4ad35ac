/*
 * Draws a microphone button with two looks: a static idle or pressed image, or, once a caller
 * turns it on through SetStart, a white disc with a green dashed volume bar under the microphone
 * image. Touches only change the pressed look. On release the view asks the listener for the
 * opposite of the current on/off state but never flips isStart itself, so the caller must answer
 * with SetStart. SetAudio feeds the bar level, and onClose frees the bitmaps, after which nothing
 * is drawn.
 */
package com.tortanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tortanix.mylisten.R;

@SuppressLint("DrawAllocation")
public class MicView extends View {

    private Bitmap bit_Mic, bit_Mic_n, bit_Mic_p;
    private MicViewListener mMicViewListener;
    private Paint paint_bg, paint_audio;
    /**
     * Current bar level, held at or below audio_max, the level at which the bar reaches full
     * length.
     */
    private float audio = 0;
    private float audio_max = 35;

    private Path mPath;

    private Boolean isStart = false; // true显示音量条，false显示静态图片
    private Boolean isDown = false; // true按下状态，false未按下

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void SetListener(MicViewListener mMicViewListener) {
        this.mMicViewListener = mMicViewListener;
    }

    /**
     * Values above 35 are cut to 35 so the bar never outgrows its full length; each call repaints.
     */
    public void SetAudio(int audio) {
        this.audio = audio;

        if (this.audio > audio_max) {
            this.audio = audio_max;
        }
        invalidate();
    }

    private void init() {
        bit_Mic = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.main_mymic);
        bit_Mic_n = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.main_option_mic_n);
        bit_Mic_p = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.main_option_mic_p);

        paint_bg = new Paint();
        paint_bg.setColor(Color.WHITE);

        paint_audio = new Paint();
        paint_audio.setAntiAlias(true);
        paint_audio.setStyle(Style.STROKE);
        paint_audio.setColor(Color.GREEN);

        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onClose nulls these bitmaps, so this guard turns drawing after release into a no-op.
        if (bit_Mic != null && bit_Mic_n != null) {
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            // Every image is stretched over the whole view, with the source rectangle taken from
            // bit_Mic's size.
            if (!isStart) {
                if (isDown) {
                    canvas.drawBitmap(bit_Mic_p, new Rect(0, 0,
                            bit_Mic.getWidth(), bit_Mic.getHeight()),
                            new RectF(0, 0, width, height), new Paint());
                } else {
                    canvas.drawBitmap(bit_Mic_n, new Rect(0, 0,
                                    bit_Mic.getWidth(), bit_Mic.getHeight()),
                            new RectF(0, 0, width, height), new Paint());
                }
            } else {

                // 白色圆形背景
                canvas.drawCircle(width / 2, height / 2,
                        bit_Mic.getWidth() / 4, paint_bg);

                // The bar is painted after the disc and before the microphone image, so the image
                // lies on top of it.
                SetAudio(canvas, height);

                if (isDown) {
                    canvas.drawBitmap(bit_Mic_p, new Rect(0, 0,
                            bit_Mic.getWidth(), bit_Mic.getHeight()),
                            new RectF(0, 0, width, height), new Paint());
                } else {
                    canvas.drawBitmap(bit_Mic, new Rect(0, 0,
                                    bit_Mic.getWidth(), bit_Mic.getHeight()),
                            new RectF(0, 0, width, height), new Paint());
                }
            }
        }
    }

    // 画音量条
    private void SetAudio(Canvas canvas, float height) {
        // Stroke width height/5 sets the bar's thickness, and the dash pattern of height/15 on and
        // height/100 off splits it into segments.
        paint_audio.setStrokeWidth(height / 5);
        PathEffect pe = new DashPathEffect(new float[] { height * 1 / 15,
                height * (float) 1 / 100 }, 0);
        paint_audio.setPathEffect(pe);

        mPath.reset();

        // The line runs up from 0.6*height at x = height/2 to a top between 0.2*height and
        // 0.6*height. With height 100, audio 35 ends at y=20 (40 px long), audio 17.5 ends at
        // y=40, and audio 0 ends at y=60 with no length.
        mPath.moveTo(height / 2, 6 * height / 10);
        mPath.lineTo(height / 2, 2 * height / 10 + (1 - audio / audio_max)
                * (4 * height / 10));

        canvas.drawPath(mPath, paint_audio);
    }

    public void SetStart(Boolean isStart) {
        Log.e("abc", "isStart=" + isStart);
        this.isStart = isStart;
        invalidate();
    }

    private void MyStart(Boolean isStart) {
        if (mMicViewListener != null) {
            mMicViewListener.onPress(isStart);
        }
    }

    public interface MicViewListener {
        void onPress(Boolean isStart);
    }

    /**
     * Returning true for every event keeps ACTION_UP arriving after ACTION_DOWN. Release reports
     * !isStart as the requested state and leaves isStart unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDown = false;
                MyStart(!isStart);
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Recycles and nulls the three bitmaps, so later draws show nothing.
     */
    public void onClose() {
        if (bit_Mic != null) {
            bit_Mic.recycle();
            bit_Mic = null;
        }

        if (bit_Mic_n != null) {
            bit_Mic_n.recycle();
            bit_Mic_n = null;
        }

        if (bit_Mic_p != null) {
            bit_Mic_p.recycle();
            bit_Mic_p = null;
        }
    }
}
