/*
 * Lays out an input method's candidate bar as one or two rows: a top ViewFlipper for the spelling
 * list, and a bottom one for candidates, associations, or spelling when only one row is shown.
 * Each flipper holds two CandidateView children that take turns as the visible page.
 * setSpellingList, setCandidateList and setAssociationList copy a word list, split it into
 * screen-width pages with setListInfo and draw the first page. Paging from nextIndex, a horizontal
 * fling or pageIndex moves a per-list page index, fills the hidden child with that page and flips
 * to it; the slide is mirrored for right-to-left input methods. Selection lookups add the visible
 * child's active index to the current page's start, so page tables, page indices and the displayed
 * child must stay in step. The context is cast to EvvelioIME throughout, so this view must be
 * created with that service as its context.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CandidateViewListener so all four CandidateView children report taps and active-index
 * changes back here, where they become IME events or used-input lookups.
 */
public class CandidateLayout extends RelativeLayout implements CandidateViewListener 
{
    private static final String TAG = "CandidateLayout";

    //View id
    private static final int VIEW_LEFT_TOP_ID = 1;
    /**
     * These ids are the anchors for the flippers' RIGHT_OF/LEFT_OF rules, so each value must stay
     * distinct within this layout.
     */
    private static final int VIEW_RIGHT_TOP_ID = 3;
    private static final int VIEW_LEFT_BOTTOM_ID = 4;
    private static final int VIEW_RIGHT_BOTTOM_ID = 6;
    private static final int VIEWFLIPPER_TOP_ID = 2;
    private static final int VIEWFLIPPER_BOTTOM_ID = 5;
	
    /**
     * Duration in milliseconds given to every page-slide animation built in initialize.
     */
    private static final int ANIMATION_TIME = 1000;

    //Candidate list types and UI styles
    public static final int UIS_SINGLE = 0x00000001;
    /**
     * Row modes held in mUIsShow: UIS_SINGLE forces every list onto the bottom row, while
     * UIS_DOUBLE allows a top spelling row when the spelling list has words.
     */
    public static final int UIS_DOUBLE = 0x00000002;
    /**
     * The list-type values are also the pUIs argument of the paging and lookup methods and the
     * type a CandidateView reports; only SPELLING_LIST, CANDIDATE_LIST and ASSOCIATION_LIST have
     * page tables in this class.
     */
    public static final int SPELLING_LIST = 0x00000001;
    public static final int CANDIDATE_LIST = 0x00000002;
    public static final int CANDIDATE_SPELLING_LIST = 0x00000003;
    public static final int ASSOCIATION_LIST = 0x00000004;
    public static final int LIST_NONE = 0x00000005;

    /**
     * onTouchChoice passes these codes to EvvelioIME.onEvent when a word in the matching list is
     * tapped.
     */
    public static final int EVENT_SPELLING_DIRECT_HIT = 1;
    public static final int EVENT_CANDIDATE_DIRECT_HIT = 2;
    public static final int EVENT_ASSOCIATION_DIRECT_HIT = 3;

    public static final int EVENT_SPELLING_MOVE = 4;
    public static final int EVENT_CANDIDATE_MOVE = 5;
    public static final int EVENT_ASSOCIATION_MOVE = 6;
	
	/**
	 * Row count of each page table; each row holds a page's start index into its list and its word
	 * count.
	 */
	private final int MAX_LIST_COUNT = 128;


    /**
     * The padding strings are not drawn here; setListInfo measures them with mPaint to reserve a
     * gap after each word while filling a page.
     */
    public static final String SPELLING_WORD_PADDING = "   ";
	
	
    public static final String CANDIDATE_WORD_PADDING = "   ";
	
	public static final String ASSOCIATION_WORD_PADDING = "   ";

    //view height dividends
    private final int PORTRAIT_HIGHT_DIVIDEND = 15;
    /**
     * One row's height is the display height divided by these values: a 1920-pixel-tall portrait
     * screen gives 1920 / 15 = 128 pixels, and a 1080-pixel-tall landscape screen gives 1080 / 10
     * = 108.
     */
    private final int LANDSCAPE_HIGHT_DIVIDEND = 10;
	
    //left and right view width
    private final int EDGE_VIEW_WIDTH = 10;

    //font size
    private final int PORTRAIT_FONT_SIZE = 35;
    /**
     * setTextSize gives mPaint one of these sizes, and setListInfo measures words with that paint,
     * so the size decides how many words fit on a page.
     */
    private final int LANDSCAPE_FONT_SIZE = 35;

    //animation
    private Animation mLeftInAnimation;
    /**
     * Built once in initialize. The 'Left' pair moves content rightwards: in from -100% of the
     * view's own width, out to +100%. The 'Right' pair moves it leftwards. doPageUp and doPageDown
     * pick a pair by text direction.
     */
    private Animation mLeftOutAnimation;
    private Animation mRightInAnimation;
    private Animation mRightOutAnimation;
    
    /**
     * Read by isNoNeedTopViewFlipper, so changing it switches between one-row and two-row layout
     * on the next measure and updateCandidateViewLayout.
     */
    public int mUIsShow = UIS_DOUBLE;
    /**
     * The list that nextIndex acts on. It also picks the bottom edge colours in
     * updateCandidateViewLayout, and ASSOCIATION_LIST focus forces the single-row layout.
     */
    private int mFocusIn = CANDIDATE_LIST;

    /**
     * Spacer views at the four corners with the flippers placed between each row's pair; they
     * start 0 x 0, and updateCandidateViewLayout gives the bottom pair a width, height and
     * background.
     */
    private View mLeftTopView;
    private View mRightTopView;
    private View mLeftBottomView;
    private View mRightBottomView;
    /**
     * Each flipper gets exactly two CandidateView children in initialize. Paging always writes the
     * hidden one and flips to it, which is why (displayed + 1) % 2 names the hidden child.
     */
    private ViewFlipper mTopViewFlipper;
    private ViewFlipper mBottomViewFlipper;

    /**
     * Index of the visible candidate page; the page shown is mCandidateList.subList(row[0], row[0]
     * + row[1]) for mCandidatePages[mCandidatePageIndex].
     */
    private int mCandidatePageIndex = 0;
    public ArrayList<String> mCandidateList = null;
    /**
     * Rows past the last page stay zero after clearCandidateList, because setListInfo writes only
     * the rows it needs.
     */
    private int[][] mCandidatePages = new int[MAX_LIST_COUNT][2];

    /**
     * Spelling counterparts of the candidate page index and table, used with whichever row shows
     * spelling.
     */
    private int mSpellingPageIndex = 0;
    public ArrayList<String> mSpellingList = null;
    private int[][] mSpellingPages = new int[MAX_LIST_COUNT][2];

    /**
     * Association counterparts; association pages are always shown on the bottom row.
     */
    private int mAssociationPageIndex = 0;
    public ArrayList<String> mAssociationList = null;
    private int[][] mAssociationPages = new int[MAX_LIST_COUNT][2];
	
	/**
	 * Used only to measure text widths while paginating; its size comes from setTextSize.
	 */
	private Paint mPaint;

    /**
     * Indexed in step with mCandidateList: onUpdateActiveUsedInput reads entry i for candidate i.
     */
    public ArrayList<String> usedInStringList;

    /**
     * Last entry taken from usedInStringList for the highlighted candidate; it keeps its old value
     * when the index falls outside that list.
     */
    public String mActiveUsedInput = "";

    //swipe
    private final int mSwipeThreshold;
    /**
     * Flipper under the last ACTION_DOWN, or null when the touch began elsewhere; set by onDown
     * and read by onFling and onTouchEvent, so flings and taps act only on the row where they
     * started.
     */
    private View mTouchDownView = null;
    private GestureDetector mGestureDetector;

    public CandidateLayout(Context context)
    {
        super(context);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // GestureDetector reports fling velocity in pixels per second, so 500 is scaled by
        // density: at density 2.0, a fling must pass 1000 px/s horizontally.
        mSwipeThreshold = (int)(500*dm.density);
        initialize();
    }
    
    public CandidateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mSwipeThreshold = (int)(500*dm.density);
        initialize();
    }

    /**
     * Builds the children and their RelativeLayout rules, the animations, the paint, the empty
     * lists and the gesture detector; both constructors call it after setting mSwipeThreshold.
     */
    public void initialize()
    {
        // An empty BitmapDrawable draws nothing, so the layout and its children stay see-through
        // until updateCandidateViewLayout colours the bottom edge views.
        setBackgroundDrawable(new BitmapDrawable());
        
        mLeftTopView = new View(getContext());
        mRightTopView = new View(getContext());
        mLeftBottomView = new View(getContext());
        mRightBottomView = new View(getContext());
        
        mLeftTopView.setBackgroundDrawable(new BitmapDrawable());
        mLeftTopView.setId(VIEW_LEFT_TOP_ID);
        
        mRightTopView.setBackgroundDrawable(new BitmapDrawable());
        mRightTopView.setId(VIEW_RIGHT_TOP_ID);
        
        mLeftBottomView.setBackgroundDrawable(new BitmapDrawable());
        mLeftBottomView.setId(VIEW_LEFT_BOTTOM_ID);
        
        mRightBottomView.setBackgroundDrawable(new BitmapDrawable());
        mRightBottomView.setId(VIEW_RIGHT_BOTTOM_ID);
        
        mTopViewFlipper = new ViewFlipper(getContext());
        mTopViewFlipper.setBackgroundDrawable(new BitmapDrawable());
        // The layout registers itself on every CandidateView, so taps and active-index changes
        // reach onTouchChoice and onUpdateActiveUsedInput.
        CandidateView fstTv = new CandidateView(getContext());
        fstTv.setListener(this);
        CandidateView scdTv =new CandidateView(getContext());
        scdTv.setListener(this);
        mTopViewFlipper.addView(fstTv);
        mTopViewFlipper.addView(scdTv);
        mTopViewFlipper.setId(VIEWFLIPPER_TOP_ID);
                
        mBottomViewFlipper = new ViewFlipper(getContext());
        mBottomViewFlipper.setBackgroundDrawable(new BitmapDrawable());
        CandidateView fstBv = new CandidateView(getContext());
        fstBv.setListener(this);
        CandidateView scdBv = new CandidateView(getContext());
        scdBv.setListener(this);
        mBottomViewFlipper.addView(fstBv);
        mBottomViewFlipper.addView(scdBv);
        mBottomViewFlipper.setId(VIEWFLIPPER_BOTTOM_ID);

        /*  set layout params    */
        LayoutParams firamLeftTopViewParams = new LayoutParams(0, 0);
        // Edge views start 0 x 0; in the shown code only updateCandidateViewLayout resizes them,
        // and only the bottom pair.
        firamLeftTopViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        firamLeftTopViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        firamLeftTopViewParams.alignWithParent = true;
        addView(mLeftTopView, firamLeftTopViewParams);
        
        LayoutParams firamRightTopViewParams = new LayoutParams(0, 0);
        firamRightTopViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        firamRightTopViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        firamRightTopViewParams.alignWithParent = true;
        addView(mRightTopView, firamRightTopViewParams);
        
        LayoutParams firamLeftBottomViewParams = new LayoutParams(0, 0);
        firamLeftBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        firamLeftBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        firamLeftBottomViewParams.alignWithParent = true;
        addView(mLeftBottomView, firamLeftBottomViewParams);
        
        LayoutParams firamRightBottomViewParams = new LayoutParams(0, 0);
        firamRightBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        firamRightBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        firamRightBottomViewParams.alignWithParent = true;
        addView(mRightBottomView, firamRightBottomViewParams);
        
        // Width fills the space the RIGHT_OF/LEFT_OF rules leave between the top edge views;
        // height starts at 0.
        LayoutParams firamTopViewFlipperViewParams = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0);
        firamTopViewFlipperViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        firamTopViewFlipperViewParams.addRule(RelativeLayout.RIGHT_OF, VIEW_LEFT_TOP_ID);
        firamTopViewFlipperViewParams.addRule(RelativeLayout.LEFT_OF, VIEW_RIGHT_TOP_ID);
        // alignWithParent makes RelativeLayout anchor to the parent's edge when an anchor view is
        // GONE, which happens to the top edge views in single-row layout.
        firamTopViewFlipperViewParams.alignWithParent = true;
        addView(mTopViewFlipper, firamTopViewFlipperViewParams);
        
        LayoutParams firamBottomViewFlipperViewParams = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0);
        firamBottomViewFlipperViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        firamBottomViewFlipperViewParams.addRule(RelativeLayout.RIGHT_OF, VIEW_LEFT_BOTTOM_ID);
        firamBottomViewFlipperViewParams.addRule(RelativeLayout.LEFT_OF, VIEW_RIGHT_BOTTOM_ID);
        firamBottomViewFlipperViewParams.alignWithParent = true;
        addView(mBottomViewFlipper, firamBottomViewFlipperViewParams);

        invalidate();
        requestLayout();    

        /*     init animation     */
        mLeftInAnimation = createAnimation(-1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ANIMATION_TIME);
        mLeftOutAnimation = createAnimation(0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, ANIMATION_TIME);
        mRightInAnimation = createAnimation(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, ANIMATION_TIME);
        mRightOutAnimation = createAnimation(0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, ANIMATION_TIME);
		
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);
        mPaint.setFakeBoldText(false);

        // Lists start empty rather than null, so the clear methods and setListInfo can run before
        // any list has been set.
        mSpellingList = new ArrayList<String>();
        mCandidateList = new ArrayList<String>();
		mAssociationList= new ArrayList<String>();
        usedInStringList = new ArrayList<String>();

        // Only onDown and onFling do work: onDown records the touched row and onFling pages it.
        // The other callbacks return false, so the detector leaves those events alone.
        mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e)
            {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY)
            {
                // A fling counts only if it began on a flipper and its horizontal speed passes
                // mSwipeThreshold. The list type comes from that flipper's visible CandidateView,
                // so the same gesture pages spelling or candidates depending on the row.
                if( mTouchDownView != null
                        && Math.abs(velocityX) > mSwipeThreshold )
                {
				 	// For right-to-left input methods a rightward fling (positive velocityX) moves
				 	// to the next page. The left-to-right branch below does the opposite and moves
				 	// back.
				 	if (((EvvelioIME)getContext()).
						mPredictEngine.isR2LIME(((EvvelioIME)
						getContext()).mImeSetting)) {
					if(velocityX > 0)
		                    	pageIndex(((CandidateView)((
		                        ViewFlipper)mTouchDownView).
		                        getCurrentView()).getCandidateViewType(), 1 );
					else
		                    	pageIndex(((CandidateView)((
		                        ViewFlipper)mTouchDownView).
		                        getCurrentView()).getCandidateViewType(), -1 );
					// Returning true marks the ACTION_UP as consumed, so onTouchEvent does not
					// also forward it as a tap.
					return true;
					}
					else 
					{
					
					if(velocityX > 0)
		                    	pageIndex(((CandidateView)((
		                        ViewFlipper)mTouchDownView).
		                        getCurrentView()).getCandidateViewType(), -1 );
					else
		                    	pageIndex(((CandidateView)((
		                        ViewFlipper)mTouchDownView).
		                        getCurrentView()).getCandidateViewType(), 1 );
					return true;
				}
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e)
            {
                // Tests the point against each flipper's bounds. Child getLeft/getTop are relative
                // to this layout, which matches the coordinates of MotionEvents delivered to it.
                if( e.getX() >= mTopViewFlipper.getLeft()
                        && e.getX() <= mTopViewFlipper.getRight()
                        && e.getY() >= mTopViewFlipper.getTop()
                        && e.getY() <= mTopViewFlipper.getBottom() )
                    {
                    mTouchDownView = mTopViewFlipper;
                }
                else if( e.getX() >= mBottomViewFlipper.getLeft()
                         && e.getX() <= mBottomViewFlipper.getRight()
                         && e.getY() >= mBottomViewFlipper.getTop()
                         && e.getY() <= mBottomViewFlipper.getBottom() )
                {
                    mTouchDownView = mBottomViewFlipper; 
                }
                else
                {
                    mTouchDownView = null;
                }
                // Returning false does not end the gesture: onTouchEvent still returns true for
                // ACTION_DOWN, which keeps later events of the gesture coming to this view.
                return false;
            }
        } );
    }

    public CandidateView getTopCurrentChildView()
    {
        return (CandidateView)mTopViewFlipper.getCurrentView();
    }

    public CandidateView getTopNextChildView()
    {
        // With two children, (displayed + 1) % 2 is the hidden one: when child 1 is showing, this
        // returns child 0.
        return (CandidateView)mTopViewFlipper.getChildAt((
                mTopViewFlipper.getDisplayedChild() + 1)% 2);
    }

    public CandidateView getBottomCurrentChildView()
    {
        
        return (CandidateView)mBottomViewFlipper.getCurrentView();
    }

    public CandidateView getBottomNextChildView()
    {
        
        return (CandidateView)mBottomViewFlipper.getChildAt((
                mBottomViewFlipper.getDisplayedChild() + 1) % 2);
    }

    /**
     * Stops automatic flipping on both rows, which lets through the paging guards in doPageUp and
     * doPageDown that do nothing while isFlipping is true.
     */
    public void showCandidates(int pUIs)
    {
        mTopViewFlipper.stopFlipping();
        mBottomViewFlipper.stopFlipping();
        invalidate();
    }
		

    /**
     * Any orientation other than portrait or undefined takes the first branch. Both font constants
     * are 35, so mPaint and all four views end at 35 either way. mPaint's size here is what
     * setListInfo measures with.
     */
    public void setTextSize(int orientation)
    {
        if( orientation != Configuration.ORIENTATION_PORTRAIT
                && orientation != Configuration.ORIENTATION_UNDEFINED )
        {
            mPaint.setTextSize(LANDSCAPE_FONT_SIZE);
            getTopCurrentChildView().setTextSize(PORTRAIT_FONT_SIZE);
            getTopNextChildView().setTextSize(PORTRAIT_FONT_SIZE);
            getBottomCurrentChildView().setTextSize(LANDSCAPE_FONT_SIZE);
            getBottomNextChildView().setTextSize(LANDSCAPE_FONT_SIZE);
        }
        else
        {
            mPaint.setTextSize(PORTRAIT_FONT_SIZE);
            getTopCurrentChildView().setTextSize(PORTRAIT_FONT_SIZE);
            getTopNextChildView().setTextSize(PORTRAIT_FONT_SIZE);
            getBottomCurrentChildView().setTextSize(LANDSCAPE_FONT_SIZE);
            getBottomNextChildView().setTextSize(LANDSCAPE_FONT_SIZE);
        }
    }

    /**
     * Shows the page that pageIndex has already selected: it writes that page into the hidden
     * child of the row carrying pUIs, then flips to that child. Nothing happens while either
     * flipper is auto-flipping.
     */
    public void doPageUp(int pUIs)
    {
        if( !mTopViewFlipper.isFlipping()
                && !mBottomViewFlipper.isFlipping() )
        {
            ViewFlipper viewFlipper = null;
			CandidateView cv = null;
            // Display metrics from the WindowManager give the row height passed to
            // setCandidateViewInfo.
            WindowManager mWindowManager =
                (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);

            // Fill the inactive child with the current page's data before flipping to it.
            if( pUIs == SPELLING_LIST )
            {
                // Spelling shares the bottom row in single-row layout and otherwise uses the top
                // row; candidate and association lists always page the bottom row.
                if( isNoNeedTopViewFlipper() )
                {
                    viewFlipper = mBottomViewFlipper;
                }
                else
                {
                    viewFlipper = mTopViewFlipper;
                }
            }
            else if( pUIs == CANDIDATE_LIST )
            {
                viewFlipper =  mBottomViewFlipper;
            }
            else if( pUIs == ASSOCIATION_LIST )
            {
                viewFlipper = mBottomViewFlipper;
            }
            cv = (CandidateView)viewFlipper.getChildAt((viewFlipper.getDisplayedChild() + 1) % 2);
			if ( pUIs == SPELLING_LIST)
			{
				// Row [0] is the page start and row [1] its count, so a row [6, 3] gives
				// subList(6, 9), which is words 6 to 8.
				cv.setCandidateViewInfo(pUIs,
            	mSpellingList.subList(mSpellingPages[mSpellingPageIndex]
                	[0], mSpellingPages[mSpellingPageIndex][0] +
                	mSpellingPages[mSpellingPageIndex][1]),
                	getCandidateViewHeight(dm));
			}
			else if ( pUIs == CANDIDATE_LIST)
			{
				cv.setCandidateViewInfo(pUIs,
				mCandidateList.subList(mCandidatePages[mCandidatePageIndex]
				[0], mCandidatePages[mCandidatePageIndex][0] +
				mCandidatePages[mCandidatePageIndex][1]),
				getCandidateViewHeight(dm));
			}
			else if ( pUIs == ASSOCIATION_LIST)
			{
				cv.setCandidateViewInfo(pUIs,
				mAssociationList.subList(mAssociationPages[mAssociationPageIndex]
				[0], mAssociationPages[mAssociationPageIndex][0] +
				mAssociationPages[mAssociationPageIndex][1]),
				getCandidateViewHeight(dm));
			}

			// Paging back in left-to-right input slides content rightwards, in from the left;
			// right-to-left input reverses this so the motion follows the reading direction.
			if (((EvvelioIME)getContext()).mPredictEngine.
				isR2LIME(((EvvelioIME)getContext()).mImeSetting))
			{
	            viewFlipper.setInAnimation(mRightInAnimation);
				viewFlipper.setOutAnimation(mRightOutAnimation);
            } 
			else 
			{
	            viewFlipper.setInAnimation(mLeftInAnimation);
	            viewFlipper.setOutAnimation(mLeftOutAnimation);
            }
            // With two children, showPrevious reaches the same child showNext would; the visible
            // direction comes from the animations set just above. updateComposing runs after the
            // flip, so it sees the new child and page index.
            viewFlipper.showPrevious();
            ((EvvelioIME) getContext()).
                mEventProcess.mInputProcess.updateComposing();
        }
    }

    /**
     * Forward counterpart of doPageUp: it chooses the row and fills the hidden child the same way,
     * then uses showNext with the opposite animation pair.
     */
    public void doPageDown(int pUIs)
    {
        if( !mTopViewFlipper.isFlipping()
                && !mBottomViewFlipper.isFlipping() )
        {
			ViewFlipper viewFlipper = null;
			CandidateView cv = null;
            WindowManager mWindowManager =
                (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
            final DisplayMetrics dm = new DisplayMetrics(); 
            mWindowManager.getDefaultDisplay().getMetrics(dm); 
            // Fill the inactive child with the current page's data before flipping to it.
	        if( pUIs == SPELLING_LIST)
	        {
	            if( isNoNeedTopViewFlipper() )
	            {
	                viewFlipper = mBottomViewFlipper;
	            }
	            else
	            {
	                viewFlipper = mTopViewFlipper;
	            }
	        }
	        else if( pUIs == CANDIDATE_LIST )
	        {
	            viewFlipper = mBottomViewFlipper;
	        }
	        else if( pUIs == ASSOCIATION_LIST )
	        {
	            viewFlipper = mBottomViewFlipper;
	        }
			cv = (CandidateView)viewFlipper.getChildAt((viewFlipper.getDisplayedChild() + 1) % 2);
			if (pUIs == SPELLING_LIST)
			{
				cv.setCandidateViewInfo(pUIs,
				mSpellingList.subList(mSpellingPages[mSpellingPageIndex]
				[0], mSpellingPages[mSpellingPageIndex][0] +
				mSpellingPages[mSpellingPageIndex][1]),
				getCandidateViewHeight(dm));
			}
			else if 	(pUIs == CANDIDATE_LIST)
			{
				cv.setCandidateViewInfo(pUIs,
				mCandidateList.subList(mCandidatePages[mCandidatePageIndex]
				[0], mCandidatePages[mCandidatePageIndex][0] +
				mCandidatePages[mCandidatePageIndex][1]),
                getCandidateViewHeight(dm));
			}
			else if (pUIs == ASSOCIATION_LIST)
			{
				cv.setCandidateViewInfo(pUIs,
				mAssociationList.subList(mAssociationPages[mAssociationPageIndex]
				[0], mAssociationPages[mAssociationPageIndex][0] +
				mAssociationPages[mAssociationPageIndex][1]),
				getCandidateViewHeight(dm));
			}

			// Right-to-left input uses the 'Left' pair, so forward pages arrive from the left;
			// left-to-right input brings them in from the right.
			if (((EvvelioIME)getContext()).mPredictEngine.
				isR2LIME(((EvvelioIME)getContext()).mImeSetting)) 
			{
	            viewFlipper.setInAnimation(mLeftInAnimation);
				viewFlipper.setOutAnimation(mLeftOutAnimation);
            } 
			else 
			{
				viewFlipper.setInAnimation(mRightInAnimation);
				viewFlipper.setOutAnimation(mRightOutAnimation);
            }
            viewFlipper.showNext();
			((EvvelioIME) getContext()).
				mEventProcess.mInputProcess.updateComposing();
		}
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }
	
    /**
     * Every event goes to the gesture detector first. Only an ACTION_UP it does not consume is
     * treated as a tap, and it goes to the visible CandidateView of the row where the touch began.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // result starts true, so ACTION_DOWN and moves are claimed and the rest of the gesture
        // keeps arriving here.
        boolean result = true;
        if( !mGestureDetector.onTouchEvent(event))
        {
            if( event.getAction() == MotionEvent.ACTION_UP)
            {
                int upx = (int)(event.getX());
                int upy = (int)(event.getY());  
                // The bounds test is strict and the down row must match, so a finger that slides
                // to the other row, or off the bar, before release selects nothing.
                if( mTouchDownView == mTopViewFlipper
                    && upx > mTopViewFlipper.getLeft()
                    && upx < mTopViewFlipper.getRight()
                    && upy > mTopViewFlipper.getTop()
                    && upy < mTopViewFlipper.getBottom() )
                {
                    result = getTopCurrentChildView().onRealTouchEvent(event);
                }
                else if( mTouchDownView == mBottomViewFlipper
                    && upx > mBottomViewFlipper.getLeft()
                    && upx < mBottomViewFlipper.getRight()
                    && upy > mBottomViewFlipper.getTop()
                    && upy < mBottomViewFlipper.getBottom() )
                {
                    result =  getBottomCurrentChildView().onRealTouchEvent(event);
                }
            }
        }

        return result;
    }

    /**
     * Ignores the specs from the parent: width is always the full display width, and height is one
     * row's height, doubled when the top row is in use. A 1080 x 1920 portrait screen with two
     * rows gives 1920 / 15 * 2 = 256 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec)
    {
        WindowManager mWindowManager =
            (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        widthMeasureSpec =
            MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY);
        
        int orientation;

        orientation = getContext().getResources().
            getConfiguration().orientation;
        // mutiple is 1 when every list shares the bottom row and 2 when the spelling row is shown
        // on top.
        int mutiple = isNoNeedTopViewFlipper() ? 1 : 2;

        if( orientation != Configuration.ORIENTATION_PORTRAIT
                && orientation != Configuration.ORIENTATION_UNDEFINED )
        {
            // The integer division happens before the multiply: 1080 / 10 = 108, then * 2 = 216
            // for two rows.
            heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(dm.heightPixels /
                                            LANDSCAPE_HIGHT_DIVIDEND * mutiple,
                                            MeasureSpec.EXACTLY);
        }
        else
        {
            heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(dm.heightPixels /
                                            PORTRAIT_HIGHT_DIVIDEND * mutiple,
                                            MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * True when the spelling row is not shown: in single-row mode, with association focus, or with
     * no spelling words. Layout height, which flipper spelling pages go to and which child
     * supplies the spelling active index all follow this result.
     */
    private boolean isNoNeedTopViewFlipper()
    {
        return mUIsShow == UIS_SINGLE
                || mFocusIn == ASSOCIATION_LIST
                || mSpellingList == null
                || mSpellingList.size() <= 0;
    }

	/**
	 * Returns an AnimationSet holding a single TranslateAnimation whose from/to values are
	 * fractions of the animated view's own width and height.
	 */
	private Animation createAnimation( float fromXPercent, 
		float toXPercent, float fromYPercent, float toYPercent, 
			float fromAlpha, float toAlpha, long durationMillis)
	{
		AnimationSet set = new AnimationSet(getContext(), null);
		Animation animation = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_SELF, 
		fromXPercent, TranslateAnimation.RELATIVE_TO_SELF, 
		toXPercent, TranslateAnimation.RELATIVE_TO_SELF, 
		fromYPercent, TranslateAnimation.RELATIVE_TO_SELF, toYPercent);
		new AlphaAnimation(fromAlpha, toAlpha);
		set.addAnimation(animation);
		// An AnimationSet passes its duration to its children, so the translate runs for
		// durationMillis.
		set.setDuration(durationMillis);
		return set;
	}

    /**
     * The single-row case hides the top views and sizes the bottom row explicitly; the two-row
     * case only makes the top views visible again. A 1080 x 1920 portrait screen gives edges of 10
     * x 128 and a flipper of 1060 x 128.
     */
    public void updateCandidateViewLayout()
    {
        if(isNoNeedTopViewFlipper())
        {
            mLeftTopView.setVisibility(View.GONE);
            mRightTopView.setVisibility(View.GONE);
            mTopViewFlipper.setVisibility(View.GONE);
            
            int orientation;
            WindowManager mWindowManager =
                    (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
           
            orientation = getContext().getResources().
                    getConfiguration().orientation;
            if( orientation != Configuration.ORIENTATION_PORTRAIT
                    && orientation != Configuration.ORIENTATION_UNDEFINED )
            {
                setChildViewLayoutParams(mLeftBottomView, EDGE_VIEW_WIDTH,
                        dm.heightPixels / LANDSCAPE_HIGHT_DIVIDEND);
                setChildViewLayoutParams(mBottomViewFlipper, dm.widthPixels -
                        EDGE_VIEW_WIDTH * 2, dm.heightPixels / LANDSCAPE_HIGHT_DIVIDEND);
                setChildViewLayoutParams(mRightBottomView, EDGE_VIEW_WIDTH,
                        dm.heightPixels / LANDSCAPE_HIGHT_DIVIDEND);
            }
            else
            {
                setChildViewLayoutParams(mLeftBottomView, EDGE_VIEW_WIDTH,
                        dm.heightPixels / PORTRAIT_HIGHT_DIVIDEND);
                setChildViewLayoutParams(mBottomViewFlipper, dm.widthPixels -
                        EDGE_VIEW_WIDTH * 2, dm.heightPixels / PORTRAIT_HIGHT_DIVIDEND);
                setChildViewLayoutParams(mRightBottomView, EDGE_VIEW_WIDTH,
                        dm.heightPixels / PORTRAIT_HIGHT_DIVIDEND);
            }
            
            // Edge backgrounds follow focus: spelling gets the spelling drawable, while candidates
            // and associations get plain black. Any other focus keeps the previous backgrounds.
            if( mFocusIn == SPELLING_LIST )
            {
				mLeftBottomView.setBackgroundResource(R.drawable.spelling_backround);
				mRightBottomView.setBackgroundResource(R.drawable.spelling_backround);
            }
            else if( mFocusIn == CANDIDATE_LIST )
            {           
                mLeftBottomView.setBackgroundColor(Color.rgb(0, 0, 0));
                mRightBottomView.setBackgroundColor(Color.rgb(0, 0, 0));
            }
            else if( mFocusIn == ASSOCIATION_LIST )
            {
                mLeftBottomView.setBackgroundColor(Color.rgb(0, 0, 0));
                mRightBottomView.setBackgroundColor(Color.rgb(0, 0, 0));           
            }
            
        }
        else
        {
            mLeftTopView.setVisibility(View.VISIBLE);
            mRightTopView.setVisibility(View.VISIBLE);
            mTopViewFlipper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Edits the params already attached in initialize, so their RelativeLayout rules survive;
     * setLayoutParams then requests a new layout.
     */
    private void setChildViewLayoutParams(View view, int width, int height)
    {
        LayoutParams params = (LayoutParams)view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

	/**
	 * Resets the page index and zeros every page row, not only the used ones, so a shorter new
	 * list cannot inherit stale rows from setListInfo; the current list object is emptied in
	 * place.
	 */
	public void clearAssociationList() 
	{
	    mAssociationPageIndex = 0;
	    mAssociationList.clear();
	    for( int loopCnt = 0; loopCnt < mAssociationPages.length; loopCnt++ )
	    {
		mAssociationPages[loopCnt][0] = 0;
		mAssociationPages[loopCnt][1] = 0;
	    }
    }

    /**
     * Same reset for candidates. mCandidateList is public and emptied in place, so any holder of
     * that object sees it empty.
     */
    public void clearCandidateList()
    {
        mCandidatePageIndex = 0;
        mCandidateList.clear();
        for( int loopCnt = 0; loopCnt < mCandidatePages.length; loopCnt++ )
        {
            mCandidatePages[loopCnt][0] = 0;
            mCandidatePages[loopCnt][1] = 0;
        }
    }

    public void clearSpellingList()
    {
        mSpellingPageIndex = 0;
        mSpellingList.clear();
        for( int loopCnt = 0; loopCnt < mSpellingPages.length; loopCnt++ )
        {
            mSpellingPages[loopCnt][0] = 0;
            mSpellingPages[loopCnt][1] = 0;
        }
    }

    /**
     * Clearing first means a null argument leaves an empty list with zeroed pages. Pagination and
     * the first-page draw run only when isNoNeedTopViewFlipper() is true; otherwise the copy is
     * stored and its page rows stay zero.
     */
    public void setAssociationList (List<String> pAssociationList)
    {

	clearAssociationList();
        if( pAssociationList != null )
        {
            mAssociationList = new ArrayList<String>(pAssociationList);
            WindowManager mWindowManager =
                    (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            // Page width is the display width minus the two 10-pixel edge views, the same as the
            // flipper width set in updateCandidateViewLayout: 1080 gives 1060.
            int candidateViewWidth = dm.widthPixels - EDGE_VIEW_WIDTH * 2;       
            if( isNoNeedTopViewFlipper() )
            {
                setListInfo(ASSOCIATION_LIST, candidateViewWidth);
                // subList(0, count of row 0) is the first page; an empty list has count 0 and
                // passes an empty page.
                getBottomCurrentChildView().setDrawInfo(ASSOCIATION_LIST, 
                        mAssociationList.subList(0, mAssociationPages[0][1]),
                        getCandidateViewHeight(dm));
            }
            
        }
    }

    /**
     * Same flow as setAssociationList, for candidates: clear, copy, then paginate and draw page 0
     * on the bottom row only when no top row is in use.
     */
    public void setCandidateList(List<String> pCandidateList)
    {
        clearCandidateList();
        if( pCandidateList != null )
        {
            mCandidateList = new ArrayList<String>(pCandidateList);
            WindowManager mWindowManager =
                    (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            int candidateViewWidth = dm.widthPixels - EDGE_VIEW_WIDTH * 2;       
            if( isNoNeedTopViewFlipper() )
            {
                setListInfo(CANDIDATE_LIST, candidateViewWidth);
                getBottomCurrentChildView().setDrawInfo(CANDIDATE_LIST, 
                        mCandidateList.subList(0, mCandidatePages[0][1]),
                        getCandidateViewHeight(dm));
            }
            
        }
    }

    // Stores the spelling list and lays out its first page
    public void setSpellingList(List<String> pSpellingList)
    {
        clearSpellingList();
        if( pSpellingList != null )
        {
            mSpellingList = new ArrayList<String>(pSpellingList);
            WindowManager mWindowManager =
                    (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            int candidateViewWidth = dm.widthPixels - EDGE_VIEW_WIDTH * 2;       
            // The test runs after the copy, so a non-empty list in UIS_DOUBLE mode without
            // association focus turns the top row on and skips pagination here.
            if( isNoNeedTopViewFlipper() )
            {
                setListInfo(SPELLING_LIST, candidateViewWidth);
                getBottomCurrentChildView().setDrawInfo(SPELLING_LIST, 
                        mSpellingList.subList(0, mSpellingPages[0][1]),
                        getCandidateViewHeight(dm));
            }
        }
    }

    //split the list of the given type into pages: SPELLING_LIST=1,CANDIDATE_LIST=2,
    // ASSOCIATION_LIST=4
    private void setListInfo(int pListType, int widthPerPage)
    {
        // Greedy fill: words go onto a page while each fits in the remaining width, and each also
        // uses up one padding gap. A word that doesn't fit closes the page and is tried again on a
        // fresh one. With width 100, gap 10 and words 40, 30, 50: 40 leaves 50 and 30 leaves 10;
        // 50 fails, so page 0 is [0, 2]; 50 then starts page 1 and, being last, writes [2, 1].
        int wordsNumInNowPage = 0;
        int remainWidth = widthPerPage;
        int nowPage = 0;
        if( pListType == SPELLING_LIST)
        {
            int wordGapWidth = (int)mPaint.measureText(SPELLING_WORD_PADDING);
            // An empty list writes no rows and keeps the zeros from the clear method, so page 0 is
            // [0, 0].
            int ListNum = mSpellingList.size();
            for( int i = 0; i < ListNum; i++)
            {
                if( wordsNumInNowPage == 0)
                {
                    remainWidth = widthPerPage;
                }
                // A word wider than a whole empty page gets a page of its own with count 1, so it
                // still has a page.
                if( mPaint.measureText(mSpellingList.get(i)) > remainWidth
                        && wordsNumInNowPage == 0)
                {                                    
                    // Each page starts where the previous one ended (start + count), so pages are
                    // contiguous and page 0 starts at 0.
                    mSpellingPages[nowPage][0] =
                            nowPage == 0 ? 0 : mSpellingPages[nowPage-1][0] + mSpellingPages[nowPage-1][1];
                    mSpellingPages[nowPage][1] = 1;
                    nowPage++;
                }
                else if( mPaint.measureText(mSpellingList.get(i)) <= remainWidth)
                {
                    // The gap is charged after every word, so remainWidth can drop below zero; the
                    // next word then fails the fit test and starts a new page.
                    remainWidth = (int)(remainWidth - mPaint.measureText(mSpellingList.get(i)) - wordGapWidth);
                    wordsNumInNowPage++;
                    // The last multi-word page is written only here, when the final word fits; if
                    // the final word is too wide, the branch above has already written its
                    // single-word page.
                    if( i == ListNum - 1)
                    {
                        mSpellingPages[nowPage][0] =
                                nowPage == 0 ? 0 : mSpellingPages[nowPage-1][0] + mSpellingPages[nowPage-1][1];
                        mSpellingPages[nowPage][1] = wordsNumInNowPage;
                    }
                }
                else
                {
                    mSpellingPages[nowPage][0] =
                            nowPage == 0 ? 0 : mSpellingPages[nowPage-1][0] + mSpellingPages[nowPage-1][1];
                    mSpellingPages[nowPage][1] = wordsNumInNowPage;
                    nowPage++;
                    // i-- makes the loop revisit the word that didn't fit, now with
                    // wordsNumInNowPage at 0 so remainWidth resets to a full page.
                    i--;
                    wordsNumInNowPage = 0;
                }
            }        
        }
        else if( pListType == CANDIDATE_LIST)
        {
            // Same algorithm as the spelling branch, writing to mCandidatePages.
            int wordGapWidth = (int)mPaint.measureText(CANDIDATE_WORD_PADDING);
            int ListNum = mCandidateList.size();
            for( int i = 0; i < ListNum; i++)
            {
                if( wordsNumInNowPage == 0)
                {
                    remainWidth = widthPerPage;
                }
                if( mPaint.measureText(mCandidateList.get(i)) > remainWidth
                        && wordsNumInNowPage == 0)
                {                                    
                    mCandidatePages[nowPage][0] =
                            nowPage == 0 ? 0 : mCandidatePages[nowPage-1][0] + mCandidatePages[nowPage-1][1];
                    mCandidatePages[nowPage][1] = 1;
                    nowPage++;
                }
                else if( mPaint.measureText(mCandidateList.get(i)) <= remainWidth)
                {
                    remainWidth = (int)(remainWidth - mPaint.measureText(mCandidateList.get(i)) - wordGapWidth);
                    wordsNumInNowPage++;
                    if( i == ListNum - 1)
                    {
                        mCandidatePages[nowPage][0] =
                                nowPage == 0 ? 0 : mCandidatePages[nowPage-1][0] + mCandidatePages[nowPage-1][1];
                        mCandidatePages[nowPage][1] = wordsNumInNowPage;
                    }
                }
                else
                {
                    mCandidatePages[nowPage][0] =
                            nowPage == 0 ? 0 : mCandidatePages[nowPage-1][0] + mCandidatePages[nowPage-1][1];
                    mCandidatePages[nowPage][1] = wordsNumInNowPage;
                    nowPage++;
                    i--;
                    wordsNumInNowPage = 0;
                }
            }        
        }
		else if( pListType == ASSOCIATION_LIST)
		{
		    // Same algorithm again, writing to mAssociationPages.
		    int wordGapWidth = (int)mPaint.measureText(ASSOCIATION_WORD_PADDING);
		    int ListNum = mAssociationList.size();
		    for( int i = 0; i < ListNum; i++)
		    {
			if( wordsNumInNowPage == 0)
			{
			    remainWidth = widthPerPage;
			}
			if( mPaint.measureText(mAssociationList.get(i)) > remainWidth
				&& wordsNumInNowPage == 0)
			{										 
			    mAssociationPages[nowPage][0] =
				    nowPage == 0 ? 0 : mAssociationPages[nowPage-1][0] + mAssociationPages[nowPage-1][1];
			    mAssociationPages[nowPage][1] = 1;
			    nowPage++;
			}
			else if( mPaint.measureText(mAssociationList.get(i)) <= remainWidth)
			{
			    remainWidth = (int)(remainWidth - mPaint.measureText(mAssociationList.get(i)) - wordGapWidth);
			    wordsNumInNowPage++;
			    if( i == ListNum - 1)
			    {
				mAssociationPages[nowPage][0] =
					nowPage == 0 ? 0 : mAssociationPages[nowPage-1][0] + mAssociationPages[nowPage-1][1];
				mAssociationPages[nowPage][1] = wordsNumInNowPage;
			    }
			}
			else
			{
			    mAssociationPages[nowPage][0] =
				    nowPage == 0 ? 0 : mAssociationPages[nowPage-1][0] + mAssociationPages[nowPage-1][1];
			    mAssociationPages[nowPage][1] = wordsNumInNowPage;
				i-- ;
			    nowPage++;
			    wordsNumInNowPage = 0;
			}
		    }		 
		}	

    }

    /**
     * Uses the same orientation test and divisors as onMeasure, so this is one row's height: 1920
     * / 15 = 128 in portrait.
     */
    private int getCandidateViewHeight(DisplayMetrics dm)
    {
        int orientation;
        orientation = getContext().getResources().
                getConfiguration().orientation;
        if( orientation != Configuration.ORIENTATION_PORTRAIT
                && orientation != Configuration.ORIENTATION_UNDEFINED )
        {
            return dm.heightPixels / LANDSCAPE_HIGHT_DIVIDEND;
        }
        else
        {
            return dm.heightPixels / PORTRAIT_HIGHT_DIVIDEND;
        }
    }
    
    /**
     * Changing focus to or from ASSOCIATION_LIST changes the result of isNoNeedTopViewFlipper; row
     * visibility and edge colours change only when updateCandidateViewLayout runs.
     */
    public void setUIsFocus(int pUIs)
    {
        mFocusIn = pUIs;
    }

    public int getUIsFocus()
    {
        return mFocusIn;
    }

    public void setUIsShow(int pUIs)
    {
        mUIsShow = pUIs;
    }

    public int getUIsShow()
    {
        return mUIsShow;
    }

// to get the entry of the given list at the active candidate position
   private String getActiveUsedInput(List<String> pCandList)
    {
        String activeUsedInput = "";
        // Offsets by the candidate page start whatever list is passed, so that list must be
        // indexed in step with mCandidateList; an out-of-range position gives an empty string.
        if( mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex()
            < pCandList.size() ) 
	{
	    activeUsedInput = pCandList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());
	}
        return activeUsedInput;
    }
	public void setusedInStringList (List<String> pCandList) // to set the used-input strings matching the candidates
	{
        // Clearing first means a null argument leaves the list empty; otherwise the field is
        // replaced by a copy, so later changes to the argument do not show here.
        usedInStringList.clear();
        if( pCandList != null )
        {
	        usedInStringList = new ArrayList<String>(pCandList);
        }
	}
	//to get the index of the active word in the List
	public int getActiveIndex( int pUIs )
        {
		// Returns an absolute list index, the page start plus the visible child's active index: a
		// page row [8, 4] with child index 2 gives 10. -1 means an empty list or another pUIs. The
		// sum is not checked against the list size, so callers bound-check before indexing, as
		// getActiveWord does.
		int index = -1;
		if( pUIs == CANDIDATE_LIST)
		{
		    if( mCandidateList != null
			    && mCandidateList.size() > 0 )
		    {	 
			index =   mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex() ;
		    }
		     
		 }
		else if( pUIs ==SPELLING_LIST)
		{
		    if(mSpellingList != null
			    && mSpellingList.size() > 0)
		    {
			// Spelling words sit in whichever row isNoNeedTopViewFlipper selects, so the active
			// child is read from that row.
			if(isNoNeedTopViewFlipper())
			    index = mSpellingPages[mSpellingPageIndex][0] + getBottomCurrentChildView().getActiveIndex() ;
			else
			    index = mSpellingPages[mSpellingPageIndex][0] + getTopCurrentChildView().getActiveIndex() ;
	     	    }     
		}
		else if( pUIs ==ASSOCIATION_LIST)
		{
		    if(mAssociationList != null
		    && mAssociationList.size() > 0)
		    {
			index = mAssociationPages[mAssociationPageIndex][0] + getBottomCurrentChildView().getActiveIndex();
		    }
		}
	return 	 index;
        }
	/**
	 * Returns the highlighted word of the given list, or an empty string when the list is empty,
	 * the index runs past its end, or pUIs is another value. Candidates are handled differently
	 * when the current input holds the wildcard marker.
	 */
	public String getActiveWord(int pUIs)
    {
            String activeWord = "";
			String tmpactiveWord;
			int wildCardIndex;
			boolean is_wildcard_association_mode = false;
			int i;
			// Input containing the wildcard code point switches candidate lookup to
			// wildcard handling.
			for (i = 0; i < ((EvvelioIME)getContext()).mEventProcess.mInputProcess.mActiveInput.size(); i++)
			{
				// One matching entry in the active input is enough to put the whole candidate
				// lookup into wildcard handling.
				if (((EvvelioIME)getContext()).mEventProcess.mInputProcess.mActiveInput.get(i).intValue() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD)
				{
					is_wildcard_association_mode = true;
					break;
				}
			}
            if( pUIs == CANDIDATE_LIST )
            {
                if( mCandidateList != null
                    && mCandidateList.size() > 0 )
                {
                    // Checking against the list size keeps a child index beyond the page's last
                    // word from reading past the list.
                    if( mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex()
                        < mCandidateList.size() )
                    {      
					if(is_wildcard_association_mode)
					{
						// With wildcard input and gActiveLocale equal to 5, the highlighted
						// candidate is returned as it is, as in the normal case.
						if(((EvvelioIME)getContext()).mEventProcess.mImeService.mImeSetting.gActiveLocale == 5)
						{
							activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());
	
						}
						else
						{
							// With several candidates, absolute index 0 is skipped in favour of
							// index 1: highlighting the first of three candidates returns the
							// second, while highlighting the third returns the third.
							if(mCandidateList.size() > 1)
							{
								if( mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex() == 0 )	
								{
									activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex() + 1);            
								}
								else
								{
									activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());            
								}                       			
							}
							else
							{
								// A lone candidate is cut before the first occurrence of the
								// wildcard marker, so only the text ahead of it is returned.
								tmpactiveWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());
								wildCardIndex = tmpactiveWord.indexOf(EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD);
								activeWord = tmpactiveWord.substring(0,wildCardIndex);
							}
						}
					}
					else
					{
					activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex()); 
		            	}
                    }
                }
                else
                {
                    activeWord = "";
                }
            }
            else if( pUIs == SPELLING_LIST )
            {
                if( mSpellingList != null
                    && mSpellingList.size() > 0 )
                {
                    int activeIndex;
                    if(isNoNeedTopViewFlipper())
                    {
                        activeIndex = getBottomCurrentChildView().getActiveIndex();
                    }
                    else
                    {
                        activeIndex =  getTopCurrentChildView().getActiveIndex();
                    }
                    if( mSpellingPages[mSpellingPageIndex][0] + activeIndex
                        < mSpellingList.size() )
                    {
                        activeWord = mSpellingList.get(mSpellingPages[mSpellingPageIndex][0] + activeIndex);
                    }                
                }
                else
                {
                    activeWord = "";
                }
            }	
            else if( pUIs == ASSOCIATION_LIST )
            {
                if( mAssociationList != null
                    && mAssociationList.size() > 0 )
                {
                    if( mAssociationPages[mAssociationPageIndex][0] + getBottomCurrentChildView().getActiveIndex()
                        < mAssociationList.size() )
                    {
                        activeWord = mAssociationList.get(mAssociationPages[mAssociationPageIndex][0] + getBottomCurrentChildView().getActiveIndex());
                    }                
                }
                else
                {
                    activeWord = "";
                }
            }		 
            return activeWord;
    }

    /**
     * Page index 0 means the first page; any other pUIs reports false.
     */
    public boolean isFirstPage(int pUIs)
    {
        return pUIs == CANDIDATE_LIST
                ? mCandidatePageIndex == 0 :
            pUIs == SPELLING_LIST
                ? mSpellingPageIndex == 0 :
                pUIs == ASSOCIATION_LIST
                ? mAssociationPageIndex == 0 : false;
    }
    
    /**
     * Moves the focused list's highlight by pStep, or turns one page in that direction when the
     * target falls outside the visible page. With page row [5, 4], items 5 to 8: active 3 with
     * pStep 1 gives 3 + 1 + 5 = 9, not below 9, so the next page is shown; active 0 with pStep -1
     * gives 4, below 5, so the previous page is shown.
     */
    public void nextIndex(int pStep)
    {
        if( mFocusIn == CANDIDATE_LIST)
        {
            int nextIndex = getBottomCurrentChildView().getActiveIndex() 
                    + pStep + mCandidatePages[mCandidatePageIndex][0];
            // A step past either edge turns exactly one page whatever pStep's size. At the first
            // or last page pageIndex does nothing, so the highlight stays where it was.
            if( nextIndex >= mCandidatePages[mCandidatePageIndex][0] + mCandidatePages[mCandidatePageIndex][1] )
            {
                pageIndex(CANDIDATE_LIST, 1);
            }
            else if( nextIndex < mCandidatePages[mCandidatePageIndex][0] )
            {
                pageIndex(CANDIDATE_LIST, -1);
            }
            else
            {
                getBottomCurrentChildView().addToActiveIndex(pStep);
            }
        }
        else if( mFocusIn == SPELLING_LIST)
        {
            CandidateView cv;
            // Spelling navigation uses whichever row currently shows the spelling list.
            if(isNoNeedTopViewFlipper())
            {
                cv = getBottomCurrentChildView();
            }
            else
            {
                cv = getTopCurrentChildView();
            }
            int nextIndex = cv.getActiveIndex()
                + pStep + mSpellingPages[mSpellingPageIndex][0];
            if( nextIndex >= mSpellingPages[mSpellingPageIndex][0] + mSpellingPages[mSpellingPageIndex][1] )
            {
                pageIndex(SPELLING_LIST, 1);
            }
            else if( nextIndex < mSpellingPages[mSpellingPageIndex][0] )
            {
                pageIndex(SPELLING_LIST, -1);
            }
            else
            {
                cv.addToActiveIndex(pStep);
            }
        }
        else if( mFocusIn == ASSOCIATION_LIST)
        {
            int nextIndex = getBottomCurrentChildView().getActiveIndex() 
                    + pStep + mAssociationPages[mAssociationPageIndex][0];
            if( nextIndex >= mAssociationPages[mAssociationPageIndex][0] + mAssociationPages[mAssociationPageIndex][1] )
            {
                pageIndex(ASSOCIATION_LIST, 1);
            }
            else if( nextIndex < mAssociationPages[mAssociationPageIndex][0] )
            {
                pageIndex(ASSOCIATION_LIST, -1);
            }
            else
            {
                getBottomCurrentChildView().addToActiveIndex(pStep);
            }
        }
    }

    /**
     * Changes the stored page index first, then calls doPageDown or doPageUp, which read that
     * index to fill the hidden child; reversing the order would show the old page. Forward stops
     * when the current page already ends at the list size, back stops at page 0, and pStep 0 or
     * another pUIs does nothing.
     */
    public void pageIndex(int pUIs, int pStep)
    {
        if( pUIs == CANDIDATE_LIST)
        {
            if( pStep > 0 )
            {
                // With a list of 10 and page [6, 4], the page ends at 10, which is not below 10,
                // so this is the last page and nothing happens.
                if( mCandidatePages[mCandidatePageIndex][0] + mCandidatePages[mCandidatePageIndex][1]
                        < mCandidateList.size() )
                {
                    mCandidatePageIndex++;
                    doPageDown(pUIs);                
                }
            }
            else if( pStep < 0)
            {
                if( mCandidatePageIndex != 0 )
                {
                    mCandidatePageIndex--;
                    doPageUp(pUIs);
                }
            }
        }
        else if( pUIs == SPELLING_LIST)
        {
            if( pStep > 0 )
            {
                if( mSpellingPages[mSpellingPageIndex][0] + mSpellingPages[mSpellingPageIndex][1]
                        < mSpellingList.size() )
                {
                    mSpellingPageIndex++;
                    doPageDown(pUIs);                
                }
            }
            else if( pStep < 0)
            {
                if( mSpellingPageIndex != 0 )
                {
                    mSpellingPageIndex--;
                    doPageUp(pUIs);
                }
            }
        }
        else if( pUIs == ASSOCIATION_LIST)	
        {
            if( pStep > 0 )
            {
                if( mAssociationPages[mAssociationPageIndex][0] + mAssociationPages[mAssociationPageIndex][1]
                        < mAssociationList.size() )
                {
                    mAssociationPageIndex++;
                    doPageDown(pUIs);                
                }
            }
            else if( pStep < 0)
            {
                if( mAssociationPageIndex != 0 )
                {
                    mAssociationPageIndex--;
                    doPageUp(pUIs);
                }
            }        
        }
    }
	
// get the selected word
    public String getActiveWordForPY(int pUIs)
	{
		// For candidates, this applies the same rules as getActiveWord's non-locale-5 wildcard
		// path, with no wildcard check: with several candidates index 0 maps to index 1, and a
		// lone candidate yields only its first character. Spelling and association lookups match
		// getActiveWord.
		String tmpactiveWord;
		String activeWord = "";
		if( pUIs == CANDIDATE_LIST )
		{
		    if( mCandidateList != null
		    && mCandidateList.size() > 0 )
		    {
			if( mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex()
			    < mCandidateList.size())
			{
			    if(mCandidateList.size() > 1)
			    {
				if( mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex() == 0 )  
				{
				    activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex() + 1);			   
				}
				else
				{
				    activeWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());			
				}							
			    }
			    else
			    {
					tmpactiveWord = mCandidateList.get(mCandidatePages[mCandidatePageIndex][0] + getBottomCurrentChildView().getActiveIndex());
					activeWord = tmpactiveWord.substring(0,1);
			    }			
			}
		    }
		    else
		    {
			activeWord = "";
		    }
		}
		else if( pUIs == SPELLING_LIST )
		{
		    if( mSpellingList != null
		    && mSpellingList.size() > 0 )
		    {
			int activeIndex;
			if(isNoNeedTopViewFlipper())
			{
			    activeIndex = getBottomCurrentChildView().getActiveIndex();
			}
			else
			{
			    activeIndex =  getTopCurrentChildView().getActiveIndex();
			}
			if( mSpellingPages[mSpellingPageIndex][0] + activeIndex
			    < mSpellingList.size() )
			{
			    activeWord = mSpellingList.get(mSpellingPages[mSpellingPageIndex][0] + activeIndex);
			}                
		    }
		    else
		    {
			activeWord = "";
		    }
		}	
		else if( pUIs == ASSOCIATION_LIST )
		{
		    if( mAssociationList != null
		    && mAssociationList.size() > 0 )
		    {
			if( mAssociationPages[mAssociationPageIndex][0] + getBottomCurrentChildView().getActiveIndex()
			    < mAssociationList.size() )
			{
			    activeWord = mAssociationList.get(mAssociationPages[mAssociationPageIndex][0] + getBottomCurrentChildView().getActiveIndex());
			}                
		    }
		    else
		    {
			activeWord = "";
		    }
		}
		return activeWord;
	}
	
    /**
     * Turns a tap in a CandidateView into the matching direct-hit event for EvvelioIME, chosen by
     * the list type the tapped view shows; other types raise no event.
     */
    @Override
    public void onTouchChoice(int pUIs, int choiceIndex)
    {
        if( pUIs == SPELLING_LIST)
        {
            ((EvvelioIME) getContext()).onEvent(
                    EVENT_SPELLING_DIRECT_HIT, "");
        }
        else if( pUIs == CANDIDATE_LIST )
        {
            ((EvvelioIME) getContext()).onEvent(
                    EVENT_CANDIDATE_DIRECT_HIT, "");
        }
        else if( pUIs == ASSOCIATION_LIST )
        {
            ((EvvelioIME) getContext()).onEvent(
                    EVENT_ASSOCIATION_DIRECT_HIT, "");
        }		
    }
        
    /**
     * index is relative to the visible candidate page, so the page start is added before reading
     * usedInStringList: with page [4, 3] and index 1 it reads entry 5. An index past the list
     * leaves mActiveUsedInput unchanged.
     */
    @Override
    public void onUpdateActiveUsedInput(int index)
    {
        if( mCandidatePages[mCandidatePageIndex][0] + index < usedInStringList.size() )
        {
	    mActiveUsedInput = usedInStringList.get(mCandidatePages[mCandidatePageIndex][0]+ index);
        }
    }

}
