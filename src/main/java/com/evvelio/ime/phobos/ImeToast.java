/*
 * Wraps one reused Android Toast pinned to the screen bottom, shown once for a given duration or
 * kept up by re-showing it every 100 ms until hide() is called. mCanceled is the shared state: the
 * repeating paths start only while it is true, the loop stops once hide() sets it back, and hide()
 * builds a fresh toast for the next call.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @brief Tool class which is used to show a toast view on the window,
 * optionally until it is hidden.
 */
public class ImeToast {

    private static final String TAG = "ImeToast";
    
    private Context mContext;
    private Toast mToast;
    private Handler mHandler;
    
    /**
     * True means no repeating display is running; it blocks a second loop from starting.
     */
    private boolean mCanceled = true;
    
    // Use length -1 simply for infinity
    public final static int LENGTH_MAX = -1;
    
    public ImeToast(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
    }

    public ImeToast(Context context) {
        this(context, new Handler());
    }

    public void show(int stringId, int timeout) {
        // Reuse a cancelable toast.
        mToast.setText(stringId);
        // Other timeouts go straight to setDuration; a repeat LENGTH_MAX call while looping only
        // changes the text, which the next re-show displays.
        if (timeout != LENGTH_MAX) {
            mToast.setDuration(timeout);
            mToast.show();
        } else {
            if (mCanceled) {
                mToast.setDuration(Toast.LENGTH_LONG);
                mCanceled = false;
                showUntilCancel();
            }
        }
    }

    public void show(String string, int timeout) {
        // Reuse a cancelable toast.
        mToast.setText(string);
        if (timeout != LENGTH_MAX) {
            mToast.setDuration(timeout);
            mToast.show();
        } else {
            if (mCanceled) {
                mToast.setDuration(Toast.LENGTH_LONG);
                mCanceled = false;
                showUntilCancel();
            }
        }
    }

    public void showForMilliSeconds(String string, int keepTime) {
        // Reuse a cancelable toast.
        mToast.setText(string);
        if (mCanceled) {
            mToast.setDuration(Toast.LENGTH_LONG);
            mCanceled = false;
            showUntilCancel();
            // This hide is posted on a new Handler for the calling thread's looper, not on
            // mHandler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, keepTime);
        }
    }

    public void hide() {
        mToast.cancel();
        mCanceled = true;
        // The cancelled toast is replaced, and its bottom gravity set again, so later calls never
        // reuse it.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
    }
    
    public boolean isShowing() {
        return !mCanceled;
    }

    private void showUntilCancel() {
        if (!mCanceled) {
            mToast.show();
            // show this toast again after 0.1s until it is canceled
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUntilCancel();
                }
            }, 0x64);
        }
    }
}
