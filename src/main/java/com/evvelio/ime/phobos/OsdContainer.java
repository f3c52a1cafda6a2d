/*
 * Shows an on-screen panel that switches the input locale with four buttons. The service is set
 * with setService, initialize binds the views and touch listeners, then initialLocalePool copies
 * the setting's locale pool and setOsdBtnsTitle labels the up, left and right buttons with the
 * next three locales. The down button, labelled Next, pages on, and a press on a locale button
 * passes the locale in the matching mActivePool slot to doImeGoto.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OsdContainer extends RelativeLayout implements View.OnTouchListener {
	

	private ImageButton mOsdLeftBtn;
	private ImageButton mOsdRightBtn;
	private ImageButton mOsdUpBtn;
	private ImageButton mOsdDownBtn;
	private TextView mOsdDownText;
	private TextView mOsdUpText;
	private TextView mOsdLeftText;
	private TextView mOsdRightText;
	private EvvelioIME mImeService;
	/**
	 * Index of the next locale to show; setOsdBtnsTitle advances it and wraps it to 0.
	 */
	private int activeLocaleIdx = 0;
	private ArrayList<Integer> mLocalePool = new ArrayList<Integer>(128);
	/**
	 * Locales behind the up, left and right buttons in that order, -1 for an empty slot.
	 */
	public ArrayList<Integer> mActivePool = new ArrayList<Integer>(3);
	public static final int OSD_UP = 0;
	public static final int OSD_DOWN = 1;
	public static final int OSD_LEFT = 2;
	public static final int OSD_RIGHT = 3;
	
	public
	OsdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs after inflation, since it looks up child views.
	 */
	public void
	initialize() {
		mOsdLeftBtn = (ImageButton) findViewById(R.id.osd_left_btn);
		mOsdRightBtn = (ImageButton) findViewById(R.id.osd_right_btn);
		mOsdDownBtn = (ImageButton) findViewById(R.id.osd_down_btn);
		mOsdUpBtn = (ImageButton) findViewById(R.id.osd_up_btn);
		mOsdUpText = (TextView)findViewById(R.id.osd_up_text);
		mOsdDownText = (TextView)findViewById(R.id.osd_down_text);
		mOsdLeftText = (TextView)findViewById(R.id.osd_left_text);
		mOsdRightText = (TextView)findViewById(R.id.osd_right_text);
		mOsdLeftBtn.setOnTouchListener(this);
		mOsdRightBtn.setOnTouchListener(this);
		mOsdDownBtn.setOnTouchListener(this);
		mOsdUpBtn.setOnTouchListener(this);
		activeLocaleIdx = 0;
		invalidate();
		requestLayout();
	}
	
	/**
	 * Needs setService and initialize first; an empty setting pool leaves the local pool empty, so
	 * button presses are then ignored.
	 */
	public void
	initialLocalePool() {
		mOsdDownText.setText("Next");
		mOsdUpText.setText("");
		mOsdLeftText.setText("");
		mOsdRightText.setText("");
		mLocalePool.clear();
		if (mImeService.mImeSetting.gLocalePool.size() > 0) {
			for (int loopCnt = 0; loopCnt < mImeService.mImeSetting.gLocalePool.size(); loopCnt++) {
				mLocalePool.add(mImeService.mImeSetting.gLocalePool.get(loopCnt));
			}
			activeLocaleIdx = 0;
		} else {
			return;
		}
	}
	
	/**
	 * With five locales, the first call shows 0, 1, 2 and leaves the index at 3; the next shows 3
	 * and 4, reaches the end, resets to 0 and leaves the right slot -1 with a blank label; the
	 * third starts over.
	 */
	public void
	setOsdBtnsTitle() {
		mOsdDownText.setText("Next");
		mOsdUpText.setText("");
		mOsdLeftText.setText("");
		mOsdRightText.setText("");
		if (mLocalePool.size() > 0) {
			mActivePool.clear();
			for (int loopCnt = 0; loopCnt < 3; loopCnt++) {
				mActivePool.add(-1);
			}
			for (int loopCnt = 0; loopCnt < 3; loopCnt++) {
				if (activeLocaleIdx >= mLocalePool.size()) {
					activeLocaleIdx = 0;
					break;
				}
				if (loopCnt == 0) {
					mOsdUpText.setText(mImeService.mImeSetting.locale2Title(mLocalePool.get(activeLocaleIdx)));
				} else if (loopCnt == 1) {
					mOsdLeftText.setText(mImeService.mImeSetting.locale2Title(mLocalePool.get(activeLocaleIdx)));
				} else if (loopCnt == 2) {
					mOsdRightText.setText(mImeService.mImeSetting.locale2Title(mLocalePool.get(activeLocaleIdx)));
				}
				mActivePool.set(loopCnt,mLocalePool.get(activeLocaleIdx));
				activeLocaleIdx++;
			}
			if (activeLocaleIdx >= mLocalePool.size()) {
				activeLocaleIdx = 0;
			}
		} else {
			return;
		}
	}
	
	public void
	setService(EvvelioIME service) {
		mImeService = service;
	}
	
	@Override
	protected void
	onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	/**
	 * Returning false lets each button keep its own touch handling.
	 */
	@Override
	public boolean
	onTouch(View v, MotionEvent event) {
		if (mLocalePool.size() > 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == mOsdDownBtn) {
					doBtnDown(OSD_DOWN);
				} else if (v == mOsdUpBtn) {
					doBtnDown(OSD_UP);
				} else if (v == mOsdLeftBtn) {
					doBtnDown(OSD_LEFT);
				} else if (v == mOsdRightBtn) {
					doBtnDown(OSD_RIGHT);
				}
			}
		}
		return false;
	}
	
	public void
	doBtnDown(int pBtnID) {
		if (mLocalePool.size() > 0) {
			switch(pBtnID) {
				case OSD_UP: {
					if (mActivePool.get(0) != -1) {
						mImeService.doImeGoto(mActivePool.get(0));
					}
					break;
				}
				case OSD_DOWN: {
					setOsdBtnsTitle();
					break;
				}
				case OSD_LEFT: {
					if (mActivePool.get(1) != -1) {
						mImeService.doImeGoto(mActivePool.get(1));
					}
					break;
				}
				case OSD_RIGHT: {
					if (mActivePool.get(2) != -1) {
						mImeService.doImeGoto(mActivePool.get(2));
					}
					break;
				}
				default: break;
			}
		}
	}

	/**
	 * Consumes touches on the panel itself so they don't reach the parent.
	 */
	@Override
	public boolean
	onTouchEvent(MotionEvent event) {
		return true;
	}

}
