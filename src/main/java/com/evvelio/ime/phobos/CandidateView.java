/*
 * Draws one horizontal row of words for one of three list types (spelling, candidate, association)
 * and turns taps on them into choices. setDrawInfo measures each word with the shared Paint and
 * stores a hit rectangle for it. The rectangles run from the left edge or, when
 * IsR2LIMEActiveLocale is set, from the right edge of the screen. onDraw then paints each word at
 * its rectangle, highlighting mActiveIndex. Taps come in through onRealTouchEvent, and a release
 * inside a rectangle makes that word active and reports it to the CandidateViewListener.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View 
{
    private String TAG = "CandidateView";

    // spelling UI
    private static final int SPELLING_LIST_TEXT_COLOR                   = 0xff000000; // black
    private static final int SPELLING_ACTIVE_WORD_COLOR                 = 0xffffffff; // white
    // candidate UI
    private static final int CANDIDATE_LIST_TEXT_COLOR                  = 0xffffffff; // white
    private static final int CANDIDATE_ACTIVE_WORD_COLOR                = Color.rgb(51, 181, 229);
    // association UI
    private static final int ASSOCIATION_LIST_TEXT_COLOR                = 0xffffffff; // white
    private static final int ASSOCIATION_ACTIVE_WORD_COLOR              = Color.rgb(234, 177, 28);


    /**
     * Read only when setDrawInfo computes positions, so changing it affects the layout only at the
     * next setDrawInfo call.
     */
    public static boolean IsR2LIMEActiveLocale                             = false;

    /**
     * Used for both measuring and drawing, so the size from setTextSize must be set before
     * setDrawInfo or the stored rectangles will not match the drawn text.
     */
    private Paint mPaint = null;

    private CandidateViewListener mCandidateViewListener = null;

    /**
     * Holds one of the CandidateLayout list constants; any other value gives no word gap, no
     * background change and colour 0 for the text.
     */
    private int mCandidateViewType;

    /**
     * Parallel lists: entry i of each describes the same word, used both to place its text and to
     * hit-test taps.
     */
    private ArrayList<String> mCandidateDrawString = new ArrayList<String>();
    private ArrayList<Rect> mCandidateDirectHit = new ArrayList<Rect>();
   
    private int mActiveIndex;
    
    public CandidateView(Context context)
    {
        super(context);

        this.setHorizontalFadingEdgeEnabled(true);
        this.setWillNotDraw(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        mPaint = new Paint ();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);
        mPaint.setFakeBoldText(false);
    }

    public void setListener (CandidateViewListener listener)
    {
        mCandidateViewListener = listener;
    }

    public void setTextSize(float textSize)
    {
        mPaint.setTextSize (textSize);
    }
    
    /**
     * Rebuilds both lists from scratch and resets the highlight to the first word. With a null
     * list both stay empty and no explicit invalidate is issued.
     */
    public void setDrawInfo(int pUIs, List<String> pList, int pViewHeight)
    {
        mCandidateDirectHit.clear();
        mCandidateDrawString.clear();

        mCandidateViewType = pUIs;
        mActiveIndex = 0;

        setNormalBackground();

        if (pList != null)
        {
            mCandidateDrawString = new ArrayList<String>(pList);
            int wordsGap = 0;
            if(mCandidateViewType == CandidateLayout.SPELLING_LIST)
                wordsGap = (int) mPaint.measureText("   ");
            else if(mCandidateViewType == CandidateLayout.CANDIDATE_LIST)
                wordsGap = (int) mPaint.measureText("   ");
            else if(mCandidateViewType == CandidateLayout.ASSOCIATION_LIST)
                wordsGap = (int) mPaint.measureText("   ");

            int candidateNum = mCandidateDrawString.size();
            // Used with pViewHeight to centre each rectangle vertically; for example, a view
            // height of 60 and a text height of 40 give top 10 and bottom 50.
            int wordHeight = (int)(mPaint.descent() - mPaint.ascent());
            
            // Right-to-left locales lay the candidates out from the right edge of the screen.
        	 if( IsR2LIMEActiveLocale )
        	 {
        		// Each word ends one gap left of the previous word's left edge. With screen width
        		// 480, gap 20 and word widths 40 and 30, word 0 spans 420-460 and word 1 spans
        		// 370-400; the rectangles cover only the text, so taps in the gaps hit nothing.
        		for (int i = 0; i < candidateNum; i++)
                {
                	 Rect rect = new Rect ();
                	//Let first word setting correct position.
                	if(i == 0)
                	      rect.left = ((EvvelioIME)getContext()).getScreenWidth() - (int) mPaint.measureText(mCandidateDrawString.get(i)) - wordsGap;	
                	else//Get previous word start position -  word length.
                		rect.left = mCandidateDirectHit.get(i-1).left - (int) mPaint.measureText(mCandidateDrawString.get(i)) - wordsGap;
                		
                	 rect.right = rect.left + (int) mPaint.measureText(mCandidateDrawString.get(i));
                     rect.top = (pViewHeight - wordHeight) / 2;
                     rect.bottom = rect.top + wordHeight;
                     mCandidateDirectHit.add (rect);
                }
            }
        	 else
        	 {
        		 // Each rectangle is widened by nine tenths of the three-space width, and the next
        		 // word starts a further tenth after it, so a tap in a gap lands on the word
        		 // before it. With a three-space width of 20 and word widths 40 and 30, word 0
        		 // spans 0-58 and word 1 spans 60-108.
        		 for (int i = 0; i < candidateNum; i++)
                 {
                     Rect rect = new Rect ();

                     if (i == 0)
                     {
                         rect.left = 0;
                     }
                     else
                     {
                         rect.left = mCandidateDirectHit.get (i - 1).right + wordsGap / 10;
                     }

                     rect.right = rect.left + (int)(mPaint.measureText (mCandidateDrawString.get (i)) + (int) mPaint.measureText("   ") * 9 / 10);
                     rect.top = (pViewHeight - wordHeight) / 2;
                     rect.bottom = rect.top + wordHeight;
                     mCandidateDirectHit.add (rect);
                 }
        	 }
            
        	
            invalidate ();
        }
        
    }

    public int getCandidateViewType ()
    {
        return mCandidateViewType;
    }

    public void setCandidateViewInfo (int pUIs, List<String> pList, int pViewHeight)
    {
        mActiveIndex = 0;
        setDrawInfo(pUIs, pList, pViewHeight);
    }

    @Override 
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        if(canvas != null)
        {
        	// For active locale values 5, 2 and 3 the listener gets the highlight index on every
        	// redraw, so setListener must have been called before the view is drawn.
        	if(((EvvelioIME)getContext()).mImeSetting.gActiveLocale == 5
        			|| ((EvvelioIME)getContext()).mImeSetting.gActiveLocale == 2
        			|| ((EvvelioIME)getContext()).mImeSetting.gActiveLocale == 3)
        	{
        		mCandidateViewListener.onUpdateActiveUsedInput(mActiveIndex);
        	}
        	drawLists(canvas);
        }

    }

    /*
     * Type 1 uses the spelling background; types 2 and 4 use a black background.
     */
    private void setNormalBackground()
    {
    	if(mCandidateViewType == CandidateLayout.SPELLING_LIST)
			setBackgroundResource(R.drawable.spelling_backround);
		else if(mCandidateViewType == CandidateLayout.CANDIDATE_LIST)
			setBackgroundColor(Color.rgb(0, 0, 0));
		else if(mCandidateViewType == CandidateLayout.ASSOCIATION_LIST)
			setBackgroundColor(Color.rgb(0, 0, 0));
    }

    private void drawLists (Canvas canvas)
    {
        int textColor = 0;
        int activeTextColor = 0;

        if(mCandidateViewType == CandidateLayout.SPELLING_LIST)
        {
            textColor = SPELLING_LIST_TEXT_COLOR;
            activeTextColor = SPELLING_ACTIVE_WORD_COLOR;
        }
        else if(mCandidateViewType == CandidateLayout.CANDIDATE_LIST)
        {
            textColor = CANDIDATE_LIST_TEXT_COLOR;
            activeTextColor = CANDIDATE_ACTIVE_WORD_COLOR;
        }
        else if(mCandidateViewType == CandidateLayout.ASSOCIATION_LIST)
        {
            textColor = ASSOCIATION_LIST_TEXT_COLOR;
            activeTextColor = ASSOCIATION_ACTIVE_WORD_COLOR;
        }        

        int textNum = mCandidateDrawString.size ();
        // Rectangles store the text top, while drawText needs the baseline, so the negated ascent
        // is added.
        int drawOffset = -(int)mPaint.ascent();
        // A single word at least as wide as the view is cut to fit with a trailing "..", and it is
        // drawn in the active colour whatever mActiveIndex holds.
        if(textNum == 1 && mPaint.measureText(mCandidateDrawString.get(0)) >= getWidth())
        {
            Log.d(TAG, "caluWordsInWidth");
            String textToDraw = caluWordsInWidth(mCandidateDrawString.get (0), getWidth());
            mPaint.setColor (activeTextColor);
            canvas.drawText (textToDraw, mCandidateDirectHit.get (0).left, mCandidateDirectHit.get (0).top + drawOffset, mPaint);
        }
        else
        {
            for (int i = 0; i < textNum; i++)
            {
                // An out-of-range mActiveIndex leaves every word in the plain colour.
                if(i == mActiveIndex)
                {
                    mPaint.setColor (activeTextColor);
                }
                else
                    mPaint.setColor (textColor);

                canvas.drawText (mCandidateDrawString.get (i), mCandidateDirectHit.get (i).left, mCandidateDirectHit.get (i).top + drawOffset, mPaint);
            }
        }
    }

    /**
     * Normal dispatch does no hit-testing; words are chosen only through onRealTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) 
    {
        return super.onTouchEvent(me);
    }    

    public boolean onRealTouchEvent(MotionEvent me)
    {
        normalOnTouchEvent(me);
        return true;
    }

    private void normalOnTouchEvent(MotionEvent me) 
    {
        int motionAction = me.getAction ();
        int cX = (int)me.getX ();
        int cY = (int)me.getY ();

        switch(motionAction)
        {
            case MotionEvent.ACTION_UP:
                doTouchUp (cX, cY);
                break;

            default:
                break;
        }

        // A release while handwriting strokes are pending schedules the handwriting commit after
        // the handwriting delay; any other event cancels the pending message.
        if(motionAction == MotionEvent.ACTION_UP
			&& ((EvvelioIME)getContext()).getHandwriteStrokeNum() > 0)
        {
            ((EvvelioIME)getContext()).mHandler.sendMessageDelayed (((EvvelioIME)getContext()).mHandler.obtainMessage (EvvelioIME.MSG_COMMIT_BY_HANDWRITE_TIMER), ((EvvelioIME)getContext()).mImeSetting.gHandWriteTimes);
        }
        else
        {
            ((EvvelioIME)getContext()).mHandler.removeMessages (EvvelioIME.MSG_COMMIT_BY_HANDWRITE_TIMER);
        }

    }

    /**
     * The first rectangle containing the release point becomes active and its list type and index
     * go to the listener. A release outside every rectangle changes nothing.
     */
    private void doTouchUp (int pCx, int pCy)
    {
        for (int i = 0; i < mCandidateDirectHit.size (); i++)
        {
            if(mCandidateDirectHit.get (i).contains (pCx, pCy))
            {
                mActiveIndex = i;
                mCandidateViewListener.onTouchChoice (mCandidateViewType, i);
                break;
            }
        }
    }

    /**
     * Keeps the longest prefix whose width fits in pWidth minus the width of "..", then adds "..".
     * For example, with pWidth 100, ".." 10 wide and prefixes measuring 30, 60 and 95, it keeps
     * two characters. If every prefix fits, the string is returned unchanged.
     */
    private String caluWordsInWidth (String pString, int pWidth)
    {
        boolean isWordsBig = false;
        String tempString = "";
        String acString = "..";
        int caluCnt = 0;

        int remainWidth = (int)(pWidth - mPaint.measureText (acString));

        for(int i = 0; i< pString.length (); i++)
        {
            tempString = tempString + pString.charAt (i);
            int tempTextWidth = (int)mPaint.measureText (tempString);
            if(tempTextWidth > remainWidth)
            {
                isWordsBig = true;
                break;
            }
            caluCnt++;
        }

        if(isWordsBig)
        {
            tempString = "";
            for(int i = 0; i< caluCnt; i++)
            {
                tempString = tempString + pString.charAt (i);
            }
            tempString = tempString + "..";
            pString = tempString;
        }

        return pString;
    }
    
    public int getActiveIndex()
    {
    	return mActiveIndex;
    }
    
    /**
     * No range check is made here or in addToActiveIndex; there is no wrapping or clamping.
     */
    public void setActiveIndex(int index)
    {
    	mActiveIndex = index;
    }
    
    public void addToActiveIndex(int addIndex)
    {
    	mActiveIndex += addIndex;
    }

}
