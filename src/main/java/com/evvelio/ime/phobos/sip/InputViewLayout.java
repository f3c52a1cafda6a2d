/*
 * Builds and sizes the input method's keyboard area. doLayout clears the view tree and the shared
 * SipController, then builds a layout for the requested mode and orientation: a SipAnimationView
 * (a ViewFlipper) wraps a SipLayout, which places a SipView keyboard and, in some modes, a
 * handwrite drag view and a handwrite sketch view at explicit sizes and offsets. The views built
 * are also registered with the controller. The controller receives every touch from onTouchEvent
 * and serves the public handwrite and cleanup calls. Each layout routine stores the height it
 * needs, and onMeasure later applies that height exactly, so the view measures zero tall until
 * doLayout has run.
 */
package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evvelio.ime.phobos.R;

public class InputViewLayout extends RelativeLayout implements
		OnSipController {

	public static final String TAG = "InputViewLayout";

	/**
	 * Created once per instance and kept for its whole life; doLayout empties its lists rather
	 * than replacing it, so references held elsewhere stay valid.
	 */
	private SipController mSipController = null;
	/**
	 * Used only to inflate the SipView from the orientation-specific layout resource; views are
	 * inflated without a parent and added by hand later.
	 */
	private LayoutInflater mInflater = null;

	// InputViewType
	public static final int INPUT_VIEW_TYPE_ONLY_SIPVIEW = 0;
	public static final int INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW = 1;
	public static final int INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE = 2;
	public static final int INPUT_VIEW_TYPE_DRAGABLE_HANDWRITE = 3;
	/**
	 * doLayout's switch matches these values. A value outside 0 to 4 matches no case, so the
	 * layout is left empty with the controller cleared.
	 */
	public static final int INPUT_VIEW_TYPE_ONLY_HANDWRITE = 4;

	// InputViewLayout height
	private int inputViewLayoutHeight = 0;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            The input method service
	 */
	public InputViewLayout(Context context) {
		super(context);

		// Both constructors share this setup, so the controller and inflater exist before any
		// touch or doLayout call reaches the view.
		doInputViewLayout(context);
	}

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            The input method service
	 * @param attrs
	 *            The attributes for layout
	 */
	public InputViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		doInputViewLayout(context);
	}

	/**
	 * Initialize the controller, the inflater and the background
	 * 
	 * @param context
	 *            The input method service
	 */
	private void doInputViewLayout(Context context) {
		// onTouchEvent dereferences this controller directly, so it must exist before the view can
		// receive touches.
		mSipController = new SipController();

		// getContext() returns the same context handed to super, so the explicit parameter is not
		// needed here.
		this.mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		this.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on this view goes to the controller, which fans it out to the registered
		// views. Its return value tells Android whether the gesture was consumed and further
		// events should keep coming here.
		return mSipController.dispatchEvent(event);
	}

	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		// As an OnSipController this layout handles nothing itself and always reports the event as
		// unhandled.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = getScreenWidth();
		int heightSize = getScreenHeight() / 2;

		// Both incoming specs are ignored. Width is forced to the full screen width and height to
		// the value stored by the last doLayout, both EXACTLY. For example, a 240 px keyboard in
		// portrait sip-with-handwrite mode measures 480 px tall.
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				this.inputViewLayoutHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * Get screen width
	 * 
	 * @return screen width
	 */
	private int getScreenWidth() {
		// Metrics are read from the default display on every call, so the pixel width follows the
		// current orientation rather than a cached value.
		WindowManager mWindowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * Get screen height
	 * 
	 * @return screen height
	 */
	private int getScreenHeight() {
		WindowManager mWindowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * Create the InputView
	 * 
	 * @param sipKeyboard
	 *            sip keyboard
	 * @param InputViewType
	 *            the type of inputview
	 * @param isLandscape
	 *            orientation
	 */
	public void doLayout(Keyboard sipKeyboard, final int InputViewType,
			boolean isLandscape) {

		// The order matters. Old children and their controller registrations are removed first,
		// and the ignore flag is set before any new view is registered, so the controller never
		// holds views from two layouts at once.
		this.removeAllViews();
		mSipController.clearAllControllerList();
		mSipController.setIsIgnoreEvent(true);

		// Only the SipView resource depends on orientation here; every mode receives the same
		// resource id.
		int sipViewResId;
		if (isLandscape)
			sipViewResId = R.layout.sip_view_landscape;
		else
			sipViewResId = R.layout.sip_view_portrait;

		switch (InputViewType) {
		case INPUT_VIEW_TYPE_ONLY_SIPVIEW:
			doOnlySipViewLayout(sipViewResId, sipKeyboard, isLandscape);
			break;

		case INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW:
			doDragableSipViewLayout(sipViewResId, sipKeyboard, isLandscape);
			break;

		case INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE:
			doSipViewWithHandwriteLayout(sipViewResId, sipKeyboard, isLandscape);
			break;

		case INPUT_VIEW_TYPE_DRAGABLE_HANDWRITE:
			doDragableHandwriteLayout(sipViewResId, sipKeyboard, isLandscape);
			break;

		case INPUT_VIEW_TYPE_ONLY_HANDWRITE:
			doOnlyHandwriteLayout(sipViewResId, sipKeyboard, isLandscape);
			break;

		}
	}

	/**
	 * Create the inputview of onlysip mode
	 * 
	 * @param sipViewResId
	 * @param keyboard
	 * @param isLandscape
	 */
	private void doOnlySipViewLayout(int sipViewResId, final Keyboard keyboard,
			boolean isLandscape) {
		// Same nesting in every mode: this layout holds the animation view, which holds the
		// SipLayout, which positions the keyboard and any handwrite views by absolute offset.
		SipAnimationView mySipAnimationView = new SipAnimationView(getContext());
		SipLayout mySipLayout = new SipLayout(getContext());
		SipView mySipView = (SipView) mInflater.inflate(sipViewResId, null);
		// The context is cast to the listener interface, so a context that does not implement it
		// throws ClassCastException here.
		mySipView.setOnSipViewListener((OnSipViewListener) getContext());

		mySipView.setKeyboard(keyboard);

		// Registration order is animation view, SipLayout, then keyboard. The keyboard is also
		// registered separately as the SipView controller, which the SipView-specific queries rely
		// on.
		mSipController.addSipController(mySipAnimationView);
		mSipController.addSipController(mySipLayout);
		mSipController.addSipController(mySipView);

		mSipController.addSipViewController(mySipView);

		// handwrite background and icon
		setHandwriteDragViewIconAndBackground(isLandscape,
				R.drawable.handwrite_hide_icon_normal);
		// Both sketch colours are given as the sketch view's default marker. No sketch view is
		// registered in this mode, so the call has nothing to apply it to.
		mSipController.setHandwriteSketchViewBackgroundAndStrokeColor(
				HandwriteSketchView.USE_DEFAULT_SETTING, HandwriteSketchView.USE_DEFAULT_SETTING);

		// Both orientations build the same tree here: a full-width keyboard at the origin, with
		// the layout height equal to the keyboard height.
		if (isLandscape) {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// The four SipLayout arguments are used in this file as width, height, x and y.
			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					getScreenWidth(), keyboard.getHeight(), 0, 0));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();
		} else {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					getScreenWidth(), keyboard.getHeight(), 0, 0));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();
		}

	}

	/**
	 * Create the inputview of sip with dragable handwrite view
	 * 
	 * @param sipViewResId
	 * @param keyboard
	 * @param isLandscape
	 */
	private void doDragableSipViewLayout(int sipViewResId,
			final Keyboard keyboard, boolean isLandscape) {

		// initiate view
		SipAnimationView mySipAnimationView = new SipAnimationView(getContext());
		SipLayout mySipLayout = new SipLayout(getContext());
		SipView mySipView = (SipView) mInflater.inflate(sipViewResId, null);
		mySipView.setOnSipViewListener((OnSipViewListener) getContext());
		// The drag view reports drags and clicks to the context, so the context must also
		// implement OnHandwriteDragViewListener.
		HandwriteDragView myHandwriteDragView = new HandwriteDragView(
				getContext());
		myHandwriteDragView
				.setOnHandwriteDragViewListener((OnHandwriteDragViewListener) getContext());

		mySipView.setKeyboard(keyboard);

		// set the sipcontroller
		mSipController.addSipController(mySipAnimationView);
		mSipController.addSipController(mySipLayout);
		mSipController.addSipController(mySipView);
		mSipController.addSipController(myHandwriteDragView);

		mSipController.addSipViewController(mySipView);
		// The drag view is registered twice: in the general list for touch fan-out, and in the
		// drag-view list used for the icon and background setting.
		mSipController.addHandwriteDragViewController(myHandwriteDragView);

		// handwrite background and icon
		setHandwriteDragViewIconAndBackground(isLandscape,
				R.drawable.handwrite_show_icon_normal);
		mSipController.setHandwriteSketchViewBackgroundAndStrokeColor(
				HandwriteSketchView.USE_DEFAULT_SETTING, HandwriteSketchView.USE_DEFAULT_SETTING);

		// placing view
		if (isLandscape) {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			int mySipViewWidth = getScreenWidth();
			int mySipViewHeight = keyboard.getHeight();
			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					mySipViewWidth, mySipViewHeight, 0, 0));

			// The drag view is sized and placed from the first key, so a keyboard with no keys
			// throws here. With a 60 px key: width = 120/3 + 60/10 + 1 = 47, and x = 600 + 20 =
			// 620. The multiplication runs before the division, so no fraction is lost early.
			int mHandwriteDragViewWidth = keyboard.getKeys().get(0).width * 2
					/ 3 + keyboard.getKeys().get(0).width / 10 + 1;
			int mHandwriteDragViewHeight = keyboard.getKeys().get(0).height;
			int mHandwriteDragViewX = keyboard.getKeys().get(0).width * 10
					+ keyboard.getKeys().get(0).width / 3;
			int mHandwriteDragViewY = 0;
			mySipLayout.addView(myHandwriteDragView, new SipLayout.LayoutParams(
					mHandwriteDragViewWidth, mHandwriteDragViewHeight,
					mHandwriteDragViewX, mHandwriteDragViewY));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();
		} else {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			int mySipViewWidth = getScreenWidth();
			int mySipViewHeight = keyboard.getHeight();
			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					mySipViewWidth, mySipViewHeight, 0, 0));

			// Portrait uses wider fractions than landscape. With a 60 px key: width = 40 + 10 + 1
			// = 51, and x = 600 + 15 = 615. The view is one key tall at the top of the keyboard.
			int mHandwriteDragViewWidth = keyboard.getKeys().get(0).width * 2
					/ 3 + keyboard.getKeys().get(0).width / 6 + 1;
			int mHandwriteDragViewHeight = keyboard.getKeys().get(0).height;
			int mHandwriteDragViewX = keyboard.getKeys().get(0).width * 10
					+ keyboard.getKeys().get(0).width / 4;
			int mHandwriteDragViewY = 0;
			mySipLayout.addView(myHandwriteDragView, new SipLayout.LayoutParams(
					mHandwriteDragViewWidth, mHandwriteDragViewHeight,
					mHandwriteDragViewX, mHandwriteDragViewY));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();
		}

	}

	/**
	 * Create the inputview of sip with handwrite view
	 * 
	 * @param sipViewResId
	 * @param keyboard
	 * @param isLandscape
	 */
	private void doSipViewWithHandwriteLayout(int sipViewResId,
			final Keyboard keyboard, boolean isLandscape) {

		// initiate view
		SipAnimationView mySipAnimationView = new SipAnimationView(getContext());
		SipLayout mySipLayout = new SipLayout(getContext());
		SipView mySipView = (SipView) mInflater.inflate(sipViewResId, null);
		mySipView.setOnSipViewListener((OnSipViewListener) getContext());
		HandwriteDragView myHandwriteDragView = new HandwriteDragView(
				getContext());
		myHandwriteDragView
				.setOnHandwriteDragViewListener((OnHandwriteDragViewListener) getContext());
		// The sketch view reports strokes and recognition results to the context, which must
		// implement OnHandwriteSketchViewListener.
		HandwriteSketchView myHandwriteSketchView = new HandwriteSketchView(
				getContext());
		myHandwriteSketchView
				.setOnHandwriteSketchViewListener((OnHandwriteSketchViewListener) getContext());

		// set sip keyboard
		mySipView.setKeyboard(keyboard);

		// set the sipcontroller
		mSipController.addSipController(mySipAnimationView);
		mSipController.addSipController(mySipLayout);
		mSipController.addSipController(mySipView);
		mSipController.addSipController(myHandwriteDragView);
		mSipController.addSipController(myHandwriteSketchView);

		mSipController.addSipViewController(mySipView);
		mSipController.addHandwriteDragViewController(myHandwriteDragView);
		// This mode registers all three view kinds, so the stroke-count and bitmap-clearing calls
		// have a sketch view to act on.
		mSipController.addHandwriteSketchViewController(myHandwriteSketchView);

		// handwrite background and icon
		setHandwriteDragViewIconAndBackground(isLandscape,
				R.drawable.handwrite_hide_icon_normal);
		mSipController.setHandwriteSketchViewBackgroundAndStrokeColor(
				HandwriteSketchView.USE_DEFAULT_SETTING, HandwriteSketchView.USE_DEFAULT_SETTING);

		if (isLandscape) {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// In landscape the views sit side by side. On an 800 px screen the keyboard takes 560
			// px from x = 0 and the sketch takes 240 px from x = 560.
			int mySipViewWidth = getScreenWidth() * 7 / 10;
			int mySipViewHeight = keyboard.getHeight();
			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					mySipViewWidth, mySipViewHeight, 0, 0));

			int mHandwriteDragViewWidth = keyboard.getKeys().get(0).width * 2
					/ 3 + keyboard.getKeys().get(0).width / 10 + 1;
			int mHandwriteDragViewHeight = keyboard.getKeys().get(0).height;
			// The drag view's x comes from the screen width, not the keyboard. On 800 px with a 60
			// px key: 5600/11 = 509, plus 15, gives 524.
			int mHandwriteDragViewX = getScreenWidth() * 7 / 11
					+ keyboard.getKeys().get(0).width / 4;
			int mHandwriteDragViewY = 0;
			mySipLayout.addView(myHandwriteDragView, new SipLayout.LayoutParams(
					mHandwriteDragViewWidth, mHandwriteDragViewHeight,
					mHandwriteDragViewX, mHandwriteDragViewY));

			int mHandwriteSketchViewWidth = getScreenWidth() * 30 / 100;
			int mHandwriteSketchViewHeight = keyboard.getHeight();
			int mHandwriteSketchViewX = getScreenWidth() * 70 / 100;
			int mHandwriteSketchViewY = 0;
			mySipLayout.addView(myHandwriteSketchView,
					new SipLayout.LayoutParams(mHandwriteSketchViewWidth,
							mHandwriteSketchViewHeight, mHandwriteSketchViewX,
							mHandwriteSketchViewY));
			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();

		} else {

			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// In portrait the views are stacked. The sketch fills the top band of one keyboard
			// height, and the keyboard and drag view start one keyboard height down. The total
			// height is therefore twice the keyboard height, for example 2 × 240 = 480.
			int mySipViewWidth = getScreenWidth();
			int mySipViewHeight = keyboard.getHeight();
			int mySipViewX = 0;
			int mySipViewY = keyboard.getHeight();
			mySipLayout.addView(mySipView, new SipLayout.LayoutParams(
					mySipViewWidth, mySipViewHeight, mySipViewX, mySipViewY));

			int mHandwriteDragViewWidth = keyboard.getKeys().get(0).width * 2
					/ 3 + keyboard.getKeys().get(0).width / 6 + 1;
			int mHandwriteDragViewHeight = keyboard.getKeys().get(0).height;
			int mHandwriteDragViewX = keyboard.getKeys().get(0).width * 10
					+ keyboard.getKeys().get(0).width / 4;
			// The drag view shares the keyboard's y offset, so it overlays the keyboard's top row
			// rather than the sketch area.
			int mHandwriteDragViewY = keyboard.getHeight();
			mySipLayout.addView(myHandwriteDragView, new SipLayout.LayoutParams(
					mHandwriteDragViewWidth, mHandwriteDragViewHeight,
					mHandwriteDragViewX, mHandwriteDragViewY));

			int mHandwriteSketchViewWidth = getScreenWidth();
			int mHandwriteSketchViewHeight = keyboard.getHeight();
			int mHandwriteSketchViewX = 0;
			int mHandwriteSketchViewY = 0;
			mySipLayout.addView(myHandwriteSketchView,
					new SipLayout.LayoutParams(mHandwriteSketchViewWidth,
							mHandwriteSketchViewHeight, mHandwriteSketchViewX,
							mHandwriteSketchViewY));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight() * 2;
		}

	}

	/**
	 * Create the inputview of handwrite with dragable handwrite view
	 * 
	 * @param sipViewResId
	 * @param sipKeyboard
	 * @param isLandscape
	 */
	private void doDragableHandwriteLayout(int sipViewResId,
			Keyboard sipKeyboard, boolean isLandscape) {

	}

	/**
	 * Create the inputview of only handwrite mode
	 * 
	 * @param sipViewResId
	 * @param keyboard
	 * @param isLandscape
	 */
	private void doOnlyHandwriteLayout(int sipViewResId,
			final Keyboard keyboard, boolean isLandscape) {
		// No drag view exists in this mode. Only the keyboard and sketch view are built and
		// registered, alongside the container views.
		SipAnimationView mySipAnimationView = new SipAnimationView(getContext());
		SipLayout mySipLayout = new SipLayout(getContext());
		SipView mySipView = (SipView) mInflater.inflate(sipViewResId, null);
		mySipView.setOnSipViewListener((OnSipViewListener) getContext());
		HandwriteSketchView myHandwriteSketchView = new HandwriteSketchView(
				getContext());
		myHandwriteSketchView
				.setOnHandwriteSketchViewListener((OnHandwriteSketchViewListener) getContext());

		mySipView.setKeyboard(keyboard);

		mSipController.addSipController(mySipAnimationView);
		mSipController.addSipController(mySipLayout);
		mSipController.addSipController(mySipView);
		mSipController.addSipController(myHandwriteSketchView);

		mSipController.addSipViewController(mySipView);
		mSipController
				.addHandwriteSketchViewController(myHandwriteSketchView);

		// handwrite background and icon
		setHandwriteDragViewIconAndBackground(isLandscape,
				R.drawable.handwrite_hide_icon_normal);
		mSipController.setHandwriteSketchViewBackgroundAndStrokeColor(
				HandwriteSketchView.USE_DEFAULT_SETTING, HandwriteSketchView.USE_DEFAULT_SETTING);

		if (isLandscape) {
			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// In landscape the sketch takes the left 70% and the keyboard the right 30%. On 800 px
			// that gives a sketch of 0 to 560 and a keyboard of 240 px at x = 560.
			mySipLayout.addView(
					mySipView,
					new SipLayout.LayoutParams(getScreenWidth() * 3 / 10,
							keyboard.getHeight(), getScreenWidth() * 7 / 10, 0));

			mySipLayout.addView(myHandwriteSketchView,
					new SipLayout.LayoutParams(getScreenWidth() * 7 / 10,
							keyboard.getHeight(), 0, 0));

			// inputViewLayout Height
			inputViewLayoutHeight = keyboard.getHeight();

		} else {

			addView(mySipAnimationView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			mySipAnimationView.addView(mySipLayout, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// In portrait the sketch is three keyboard heights tall on top, with the keyboard
			// beneath at y = 3h. With h = 200 the keyboard sits at 600.
			mySipLayout.addView(
					mySipView,
					new SipLayout.LayoutParams(getScreenWidth(), keyboard
							.getHeight(), 0, keyboard.getHeight() * 3));

			mySipLayout.addView(myHandwriteSketchView,
					new SipLayout.LayoutParams(getScreenWidth(), keyboard
							.getHeight() * 3, 0, 0));

			// Four keyboard heights cover the sketch plus the keyboard below it, for example 800
			// px when h = 200.
			inputViewLayoutHeight = keyboard.getHeight() * 4;
		}

	}

	/**
	 * Set Handwrite Drag View Icon and Background.
	 * 
	 * @param isLandscape
	 *            the current mode is portrait or landscape
	 * @param iconId
	 *            the icon resource of the drag view
	 */
	private void setHandwriteDragViewIconAndBackground(boolean isLandscape,
			int iconId) {
		// Only the background depends on orientation; the icon id is passed through unchanged.
		if (isLandscape) {
			mSipController.setHandwriteDragViewIconAndBackground(iconId,
					R.drawable.handwritedragview_background_ls);
		} else {
			mSipController.setHandwriteDragViewIconAndBackground(iconId,
					R.drawable.handwritedragview_background_pt);
		}

	}

	/**
	 * Clear HandwriteSketchView's bitmap
	 */
	public void clearHandwriteSketchViewBitmap() {
		// The sketch-view calls below are forwarded to the controller, so they only affect the
		// views registered by the most recent doLayout.
		mSipController.clearHandwriteSketchBitmap();

	}

	/**
	 * Get the stroke number from HandwriteSketchView
	 * 
	 * @return Stroke number
	 */
	public int getHandwriteStrokeNum() {
		return mSipController.getHandwriteStrokeNum();
	}

	/**
	 * Call the finishAllView of sipcontroller
	 */
	public void finishInputView() {
		// Cleanup of every registered view is delegated to the controller; this layout's own
		// children are not removed.
		mSipController.finishAllView();
	}

	/**
	 * Get the finger part
	 * 
	 * @return finger part
	 */
	public int getNowKeyInSipWhichPart() {
		// The answer comes from the SipView controller registered by the last doLayout.
		return mSipController.getNowKeyInSipWhichPart();
	}

}
