/*
 * Draws the text being composed on a background that shows whether composing is active, and when
 * it is active adds a cursor after the character at mCurrentIndex. setService and then
 * setTextStyle must run before the view is measured or drawn, because the Paint and font metrics
 * are created there. setDrawText joins the input pieces into one string and triggers a re-measure
 * so the view's size follows the text.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ComposingView extends View
{
    private EvvelioIME mImeService = null;

    private Paint mPaint = null;
    private Drawable mActiveBackroundDrawable = null;
    private Drawable mDeactiveBackroundDrawable = null;
    private Drawable mCursorDrawable = null;
    private Paint.FontMetricsInt mFontMetrics = null;
    private boolean mIsComsingActive = false;
    private String mTextToDraw = "";

	public int mCurrentIndex = -1;

    private static final int COMPOSING_VIEW_TEXT_COLOR = 0xff000000;
    private int COMPOSING_VIEW_TEXT_SIZE = 0;
	private int COMPOSING_TOP_PADDING = 0;
	private int COMPOSING_BOTTOM_PADDING = 0;
    private static final int COMPOSING_RIGHT_PADDING      = 10;
	private static final int COMPOSING_LEFT_PADDING       = 5;

    private static final int COMPOSING_HORIZONTAL_PADDING = 2;

    public ComposingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
		Resources resource = context.getResources();
		mDeactiveBackroundDrawable = resource.getDrawable(R.drawable.composing_deactive_backround);
		mActiveBackroundDrawable = resource.getDrawable(R.drawable.composing_active_backround);
		mCursorDrawable = resource.getDrawable(R.drawable.composing_cursor);
	}

    public void setService (EvvelioIME service)
    {
        mImeService = service;
    }

    public void setTextStyle()
    {
        // Sizes scale with screen height: a height of 800 gives text size 800*2/10/3 = 53 and each
        // vertical padding 80/15 = 5.
        COMPOSING_VIEW_TEXT_SIZE = mImeService.getScreenHeight() * 2 / 10 / 3;

        COMPOSING_TOP_PADDING = ((mImeService.getScreenHeight() * 1 / 10)) / 15;
	    COMPOSING_BOTTOM_PADDING = ((mImeService.getScreenHeight() * 1 / 10)) / 15;

        mPaint = new Paint();
    	mPaint.setColor(COMPOSING_VIEW_TEXT_COLOR);
    	mPaint.setAntiAlias(true);
    	mPaint.setTextSize(COMPOSING_VIEW_TEXT_SIZE);
    	mFontMetrics = mPaint.getFontMetricsInt();
    }

    /**
     * Activating puts the cursor index at the last entry of the service's active input list.
     */
    public void setActive(boolean isActive)
    {
        if (!isActive)
		    mCurrentIndex = -1;
        else
            mCurrentIndex = mImeService.mEventProcess.mInputProcess.mActiveInput.size () - 1;

        mIsComsingActive = isActive;
    }

	public boolean getActive()
	{
		return (mIsComsingActive);
	}

    /**
     * A space goes before each middle piece unless that piece ends in an apostrophe, and the last
     * piece is appended directly: a, b', c, d gives "ab' cd". An empty list clears the text
     * without re-measuring or redrawing.
     */
    public void setDrawText(ArrayList<String> pInput)
    {
        mTextToDraw = "";
        if(pInput.size() > 0)
        {
            mTextToDraw = pInput.get(0);
            for (int loopCnt = 1; loopCnt < pInput.size(); loopCnt++)
            {
                if(loopCnt == pInput.size() - 1)
                    mTextToDraw = mTextToDraw + pInput.get (loopCnt);
                else if (pInput.get(loopCnt).charAt(pInput.get(loopCnt).length()-1) != '\'')
                    mTextToDraw = mTextToDraw + " " + pInput.get(loopCnt);
                else
                    mTextToDraw = mTextToDraw + pInput.get(loopCnt);
            }

            // onMeasure ignores the specs, so this only recomputes the size from the new text;
            // requestLayout lets the parent apply it.
            measure(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
            requestLayout();

            invalidate ();
        }
    }

    private void drawCursor(Canvas pCanvas, int pCx)
    {
        mCursorDrawable.setBounds(pCx, COMPOSING_TOP_PADDING+COMPOSING_BOTTOM_PADDING, pCx + mCursorDrawable.getIntrinsicWidth(), getHeight () -COMPOSING_BOTTOM_PADDING);
        mCursorDrawable.draw(pCanvas);
    }

    /**
     * Counts only non-space characters and stops on the one whose count equals pCurrentIndex,
     * returning the width through that character plus the left padding; for "ab cd" and index 2 it
     * measures "ab c".
     */
    private int getCursorX(int pCurrentIndex)
    {
        int loopCnt = 0, charCnt = 0;
		for (loopCnt = 0; loopCnt < mTextToDraw.length (); loopCnt++)
		{

            if (mTextToDraw.charAt (loopCnt) != ' ')
            {
                if (charCnt == pCurrentIndex)
			        break;
                charCnt++;
            }
		}
		return ((int)mPaint.measureText (mTextToDraw, 0, loopCnt + 1) + COMPOSING_LEFT_PADDING);
    }

    @Override 
    protected void onDraw(Canvas canvas)
    {
		int cX = 0;

		if (mIsComsingActive)
        {
            mActiveBackroundDrawable.setBounds 	(0, 0, getWidth(), getHeight());
			mActiveBackroundDrawable.draw(canvas);
		}
		else
        {
            mDeactiveBackroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDeactiveBackroundDrawable.draw(canvas);
        }

		canvas.drawText(mTextToDraw ,  COMPOSING_LEFT_PADDING, -mFontMetrics.top + COMPOSING_TOP_PADDING , mPaint);

		if (mIsComsingActive)
		{
            // Clamps the cursor index to the last entry of the active input list, which may have
            // shrunk since setActive.
            if(mCurrentIndex > mImeService.mEventProcess.mInputProcess.mActiveInput.size () - 1)
               mCurrentIndex = (mImeService.mEventProcess.mInputProcess.mActiveInput.size () - 1);
			cX = getCursorX(mCurrentIndex);

			drawCursor (canvas, cX);
		}
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Height is the full font span plus both paddings; width is the text plus 5 on the left
		// and 10 on the right.
		int hight 	= mFontMetrics.bottom - mFontMetrics.top + COMPOSING_TOP_PADDING + COMPOSING_BOTTOM_PADDING;
	
		int width 	= (int)(mPaint.measureText(mTextToDraw) + COMPOSING_LEFT_PADDING + COMPOSING_RIGHT_PADDING);
		setMeasuredDimension(width , hight);
	}

}
