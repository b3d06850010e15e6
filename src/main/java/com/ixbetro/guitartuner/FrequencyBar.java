/*
 * Draws the tuning display on a SurfaceView and owns the analysis thread. startCalc looks up the
 * target frequency, takes a screen wake lock and submits a CalculateThread to a single-thread
 * executor. That thread calls refreshCanvas after each analysed buffer, which blits a background
 * prepared in surfaceChanged and places an arrow according to the thread's delta. stopCalc
 * releases the lock and clears the thread's running flag. Errors that the thread posts to mHandler
 * become alert dialogs.
 */
package com.ixbetro.guitartuner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Guitar tuner application.
 */
public class FrequencyBar extends SurfaceView implements SurfaceHolder.Callback {
    private static final int LAST_TONE_MIN_ALPHA = 32;
    private static final int FADE_TIME_MS = 2000;

    private int mWidth, mHeight;

    private SurfaceHolder mHolder;

    private int mLeft;
    private int mTop;

    // the thread that analyses the sound

    private CalculateThread mThread = null;
    /**
     * Because the executor has one thread, a CalculateThread submitted right after stopCalc waits
     * until the previous run loop sees its cleared flag and returns, so two loops never run at the
     * same time.
     */
    ExecutorService es = Executors.newSingleThreadExecutor();
    private Bitmap mBackground = null;

    private Drawable mScaleImage;
    private Drawable mScaleImage2;
    private Drawable mArrowImage;
    private Drawable mArrowOffImage;
    private Drawable mArrowFarImage;
    private Drawable mGlow;

    private Paint mCenterPaint;
    private int lastToneOffset;
    private long lastToneTS;
    private double lastToneMax;
    private double lastDelta;
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;

    /**
     * Created on the thread that builds the view, so dialogs appear there even though the messages
     * come from the worker. Codes other than the three known ones get an empty message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            String message = "";
            switch (msg.what) {
                case CalculateThread.CANT_OPEN:  message = "Sory, microphone is disabled. Close other application, witch use microphone or Try restart your device.";break;
                case CalculateThread.CANT_READ:  message = "Sory, microphone is disabled. Close other application, witch use microphone or Try restart your device.";break;
                case CalculateThread.CANT_CLOSE:  message = "Sory, microphone is disabled. Close other application, witch use microphone or Try restart your device.";break;
            }

            new AlertDialog.Builder(mContext)
                    .setTitle("Warning")
                    .setMessage(message)
                    .show();

        }
    };

    public FrequencyBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);

        mContext = context;

        mWidth = 10;
        mHeight = 10;

        mLeft = 0;
        mTop = 0;

        mCenterPaint = new Paint();
        mCenterPaint.setColor(Color.GREEN);

        Resources res = context.getResources();

        // cache resources used when drawing so we don't have to re-fetch them
        mScaleImage = res.getDrawable(R.drawable.gradient);
        mScaleImage2 = res.getDrawable(R.drawable.gradient2);
        mGlow = res.getDrawable(R.drawable.goodglow);
        mArrowImage = res.getDrawable(R.drawable.andrarr);
        mArrowOffImage = res.getDrawable(R.drawable.andrarroff);
        mArrowFarImage = res.getDrawable(R.drawable.andrarrfar);

        mThread = null;

        final PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while tuning; ON_AFTER_RELEASE keeps it on briefly after
        // release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "guitar-tuner");

    }

    /**
     * Returns the surface holder of this view.
     *
     * @return the surface holder
     */
    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }



    public void startCalc(int guitarType, int stringNumber) {
        double freq = GuitarTypeArray.getInstance().getFrequency(guitarType, stringNumber);

        Log.d("guitartuner", "FrequencyBar.startCalc; guitar="+guitarType+"; string="+stringNumber+"; freq="+freq);

        if(mWakeLock != null) {
            // Acquired on every call, even when a thread already exists; stopCalc releases it only
            // if it is held.
            mWakeLock.acquire();
        } else {
            Log.w("guitartuner", "mWakeLock is NULL");
        }

        if (mThread == null) {
            Log.d("guitartuner", "FrequencyBar.startCalc; OK, calcThread is null");
            lastToneOffset = 0;
            lastToneTS = 0;
            // The frequency is fixed when the thread is constructed, so changing strings needs
            // stopCalc followed by startCalc.
            mThread = new CalculateThread(mHandler, freq);
            mThread.setUI(this);
            mThread.setRunning(true);
            // execute calls run() on the executor's worker; Thread.start is not used, so the
            // thread object serves only as a Runnable here.
            es.execute(mThread);
        } else {
            Log.w("guitartuner", "FrequencyBar.startCalc; FAIL, calcThread is not null");
        }
    }

    public void stopCalc() {
        Log.d("guitartuner", "FrequencyBar.stopCalc");
        if(mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (mThread != null) {
            if (mThread.isRunning()) {
                mThread.setRunning(false);
            }
            // Once the reference is dropped, redraws from a worker that is still finishing show
            // only the background, because refreshCanvas checks mThread.
            mThread = null;
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    public void refreshCanvas(boolean force) {
        // mBackground is null until surfaceChanged runs, so earlier calls from the worker draw
        // nothing.
        if (mBackground == null) return;

        Canvas c = null;
        try {
            c = mHolder.lockCanvas();
            synchronized (mHolder) {
                c.drawBitmap(mBackground, 0, 0, null);
                if(mThread != null && mThread.isRunning()) {
                    final double delta = mThread.getDelta();
                    Log.d("guitartuner", "delta="+delta);
                    final boolean tooFar = mThread.isTooFar();
                    final int scaleWidth = mBackground.getWidth();
                    Log.d("guitartuner", "scaleWidth="+scaleWidth);
                    // delta scales half the background width: with width 480 and delta 0.5 the
                    // arrow sits 120 px right of the centre line, and −1 puts it at the left edge.
                    final int centerOffset = (int) ((scaleWidth>>1)*delta);
                    Log.d("guitartuner", "centerOffset="+centerOffset);

                    Drawable arrow = mArrowOffImage;
                    // The far image is used when the tuner reports too far, the in-tune image only
                    // when delta is exactly 0, and the off image otherwise.
                    if (tooFar) {
                        arrow = mArrowFarImage;
                    } else if (delta == 0) {
                        arrow = mArrowImage;
                    }

                    final int arrowWidth = arrow.getIntrinsicWidth();
                    final int arrowHeight = arrow.getIntrinsicHeight();

                    final int arrowLeft = mLeft + (scaleWidth>>1) + centerOffset - (arrowWidth >>1);
                    final int arrowTop = mTop + mScaleImage.getIntrinsicHeight() / 2 - (arrowHeight >> 1);
                    c.drawLine( mLeft + (scaleWidth>>1), c.getHeight()-5, mLeft + (scaleWidth>>1), 5, mCenterPaint);

                    arrow.setBounds(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);
                    arrow.draw(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                mHolder.unlockCanvasAndPost(c);
            }
        }
    }
    /* Callback invoked when the surface size or format changes.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        mWidth = width;
        mHeight = height;

        mLeft = 0;
        // Arrows are centred vertically on mTop plus half the scale image's intrinsic height.
        mTop = height/2;

        mScaleImage.setBounds(mLeft, 0, mWidth, mHeight);
        // The scale is drawn once into an RGB_565 bitmap the size of the surface, so each frame
        // only blits it; the forced refresh shows it at once.
        mBackground = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(mBackground);
        mScaleImage.draw(c);
        refreshCanvas(true);
    }
}
