/*
 * A push-to-talk button that turns its touch gesture into recording callbacks. Pressing starts a
 * recording through TouchViewListener and switches to the pressed text and background. Dragging
 * reports whether the finger is above the button, and releasing reports either a too-short press
 * or the held duration. The press time kept in mDownTime links the down branch to the up and
 * cancel branches. While mCanRecorde is false, a press only triggers unableRecord.
 */
package com.dorraria.onemini.im.widgt;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorraria.onemini.R;

import java.io.IOException;

public class RecordView extends AppCompatButton
{

    private MotionEvent mMotionEvent;
    private TouchViewListener mTouchViewListener;
    private long mDownTime;
    /**
     * Defaults to true; after setCanRecorde(false) the next press calls unableRecord and is
     * refused.
     */
    private boolean mCanRecorde = true;

    public
    RecordView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context,
               attrs,
               defStyleAttr);
    }

    public
    boolean isCanRecorde ()
    {
        return mCanRecorde;
    }

    public
    void setCanRecorde (boolean canRecorde)
    {
        mCanRecorde = canRecorde;
    }

    public
    TouchViewListener getTouchViewListener ()
    {
        return mTouchViewListener;
    }

    public
    void setTouchViewListener (TouchViewListener touchViewListener)
    {
        mTouchViewListener = touchViewListener;
    }

    /**
     * Each call is skipped when no listener is set; an IOException from startRecord is treated as
     * a failed start.
     */
    public
    interface TouchViewListener
    {
        void recordTimeShort ();

        void completeVoice (long timeLong);

        void startRecord () throws IOException;

        void cancleRecord (boolean isCancle);

        void unableRecord ();
    }

    /**
     * Chains to the three-argument constructor with a default style attribute of zero.
     */
    public
    RecordView (Context context)
    {
        this (context, null);
    }

    public
    RecordView (Context context, AttributeSet attrs)
    {
        this (context,
              attrs,
              0);
    }

    @Override
    public
    boolean onTouchEvent (MotionEvent motionEvent)
    {

        if (motionEvent.getAction () == MotionEvent.ACTION_DOWN)
        {
            this.mMotionEvent = motionEvent;
            // Returning false on ACTION_DOWN declines the gesture, so this view receives no MOVE,
            // UP or CANCEL for it and no completion callback can fire.
            if (!mCanRecorde)
            {
                if (mTouchViewListener != null)
                {
                    mTouchViewListener.unableRecord ();
                }
                return false;
            }
            // Taken before startRecord, so the duration measured on release includes the time
            // startRecord itself takes.
            mDownTime = System.currentTimeMillis ();

            setText(R.string.im_record_pess_tips);
            setBackgroundResource (R.drawable.im_record_shape_line_bg_grey);

            if (mTouchViewListener != null)
            {
                try
                {
                    mTouchViewListener.startRecord ();
                }
                catch (IOException e)
                {
                    // A failed start restores the idle text and background and declines the
                    // gesture in the same way as a disabled button.
                    e.printStackTrace ();
                    setText(R.string.im_press_speak);
                    setBackgroundResource (R.drawable.im_record_shape_line_bg_white);
                    return false;
                }
            }
        }
        else if (motionEvent.getAction () == MotionEvent.ACTION_UP)
        {
            setText(R.string.im_press_speak);
            setBackgroundResource (R.drawable.im_record_shape_line_bg_white);

            long downTimeLong = System.currentTimeMillis ();

            // Presses under 900 ms are reported as too short and never reach completeVoice. For
            // example, down at 0 ms and up at 500 ms gives 500 and recordTimeShort, while up at
            // 2000 ms gives completeVoice(2000).
            if ((downTimeLong - mDownTime) < 900) //毫秒
            {
                if (mTouchViewListener != null)
                {
                    mTouchViewListener.recordTimeShort ();
                }
                return true;
            }

            if (mTouchViewListener != null)
            {
                mTouchViewListener.completeVoice (downTimeLong - mDownTime);
            }

        }
        else if (motionEvent.getAction () == MotionEvent.ACTION_CANCEL)
        {
            setText(R.string.im_press_speak);
            setBackgroundResource (R.drawable.im_record_shape_line_bg_white);

            if (mTouchViewListener != null)
            {
                // A system cancel reports a cancellation and then still hands over the elapsed
                // time, with no 900 ms check.
                mTouchViewListener.cancleRecord (true);
                mTouchViewListener.completeVoice (System.currentTimeMillis () - mDownTime);
            }
        }
        else if (motionEvent.getAction () == MotionEvent.ACTION_MOVE)
        {
            // Moving above the top edge of the button signals a cancel
            if(mCanRecorde)
            {
                // This runs on each move event, not only when the finger crosses the edge, so the
                // listener gets repeated true or false values and must tolerate them.
                if (motionEvent.getY () < 0)
                {
                    if (mTouchViewListener != null)
                    {
                        mTouchViewListener.cancleRecord (true);
                    }
                }
                else
                {
                    if (mTouchViewListener != null)
                    {
                        mTouchViewListener.cancleRecord (false);
                    }
                }
            }

            mMotionEvent = null;
        }
        // Each action that is not a declined press returns true, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }
}
