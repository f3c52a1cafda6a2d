package com.evvelio.ime.phobos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvelio.ime.phobos.sip.HandWriteProcess;

/**
 * Container class to add PopupMenuButton which should be gathered in linear layout.
 */
public class HandwritePopupMenuContainer extends LinearLayout {

    //Setting Menu Items
    public static final int SIMPLIFIED_CHINESE_ENGLISH= 1;
    public static final int JAPANESE_ENGLISH = 2;
    public static final int KOREAN_ENGLISH = 3;
    public static final int ENGLISH_DIGIT = 4;
    public static final int DIGIT = 5;
    public static final int TRADITIONAL_CHINESE_ENGLISH = 0;

    // setting items
    public static final int SETTING_ITEMS = 6;
    // Text size of items
    public static final double TEXT_SIZE = 24.0;
    // flag of traditional chinese(0x0003)
    public static final char TRADITIONAL_CHINESE_FLAG = '\u0003';
    // flag of japanese(0x0500)
    public static final char JAPANESE_FLAG = '\u0500';
    // flag of korean(0x4800)
    public static final char KOREAN_FLAG = '\u4800';
    // flag of simplified chinese(0x0200)
    public static final char SIMPLIFIED_CHINESE_FLAG = '\u0200';
    // flag of hongkong(0x1000)
    public static final char HONGKONG_FLAG = '\u1000';
    // flag of digit(0x0010)
    public static final char DIGIT_FLAG = '\u0010';
    // flag of english(0x0020)
    public static final char ENGLISH_FLAG = ' ';
    // flag of symbol(0x0040)
    public static final char SYMBOL_FLAG = '@';
    // flag of english-NB(0x0070)
    public static final char EN_US_HANDWRITE_SETTING = 'p';
    // flag of jp-jp-NB(0x0570)
    public static final char JP_JP_HANDWRITE_SETTING = '\u0570';
    // flag of ko-kr-NB(0x4870)
    public static final char KO_KR_HANDWRITE_SETTING = '\u4870';
    // flag of zh-cn-NB(0x1270)
    public static final char ZH_CN_HANDWRITE_SETTING = '\u1270';
    // flag of zh-tw-NB(0x1073)
    public static final char ZH_TW_HANDWRITE_SETTING = '\u1073';
    // The IME service
    private EvvelioIME mImeService;
    // If the current Popupmenu item is selected, this item is prefixed with a check mark
    public static final String HANDWRITE_ITEM_SELECTED = "\u2713   ";

    /**
     * Constructor of HandwritePopupMenuContainer.
     * @param context context of this container.
     */
    public HandwritePopupMenuContainer(Context context) {
        super(context);
    }

    /**
     * Initializes the layout of the container.
     */
    public void initialize() {
        // Initializes the layout
        setLayoutParams(
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        invalidate();
        requestLayout();
    }

    /**
     * Store layout, properties of the settings of PopupMenu Buttons.
     */
    public void initial() {
        setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        for (int btnNum = 0; btnNum < SETTING_ITEMS; ++btnNum) {
        	Button PopupMenuButton = new Button(mImeService);
        	PopupMenuButton.setGravity(Gravity.CENTER);
            addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(),
                    getButtonHeight()));
            PopupMenuButton.setBackgroundResource(R.drawable.popupmenubackgroundsetting);
            PopupMenuButton.setTextSize((float) TEXT_SIZE);
            PopupMenuButton.setTextColor(Color.WHITE);

            // Initializes the settings
            switch (btnNum) {
            case TRADITIONAL_CHINESE_ENGLISH:
            	if (HandWriteProcess.HAND_WRITE_FLAG == ZH_TW_HANDWRITE_SETTING) {
                    PopupMenuButton
                            .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
                                    R.string.hw_ch_tw_us));
            	} else {
                    PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_ch_tw_us));
            	}
                PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                   	    HandWriteProcess.HAND_WRITE_FLAG = ZH_TW_HANDWRITE_SETTING;
                        toInitializeImeSetting();
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;

            case SIMPLIFIED_CHINESE_ENGLISH:
            	if (HandWriteProcess.HAND_WRITE_FLAG == ZH_CN_HANDWRITE_SETTING) {
	                PopupMenuButton
	                        .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
	                                R.string.hw_ch_cn_us));
            	} else {
            		PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_ch_cn_us));
            	}
                PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                        HandWriteProcess.HAND_WRITE_FLAG = ZH_CN_HANDWRITE_SETTING;
                        toInitializeImeSetting();
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;

            case JAPANESE_ENGLISH:
            	if (HandWriteProcess.HAND_WRITE_FLAG == JP_JP_HANDWRITE_SETTING) {
                    PopupMenuButton
                            .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
                                    R.string.hw_jp_us));
            	} else {
            		PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_jp_us));
            	}
            	PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                        HandWriteProcess.HAND_WRITE_FLAG = JP_JP_HANDWRITE_SETTING;
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;

            case KOREAN_ENGLISH:
            	if (HandWriteProcess.HAND_WRITE_FLAG == KO_KR_HANDWRITE_SETTING) {
                    PopupMenuButton
                            .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
                                    R.string.hw_ko_us));
            	} else {
            		PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_ko_us));
            	}
                PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                    	HandWriteProcess.HAND_WRITE_FLAG = KO_KR_HANDWRITE_SETTING;
                        toInitializeImeSetting();
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;

            case ENGLISH_DIGIT:
            	if (HandWriteProcess.HAND_WRITE_FLAG == EN_US_HANDWRITE_SETTING) {
                    PopupMenuButton
                            .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
                                    R.string.hw_us_nb));
            	} else {
            		PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_us_nb));
            	}
                PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                        HandWriteProcess.HAND_WRITE_FLAG = EN_US_HANDWRITE_SETTING;
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;
            case DIGIT:
            	if (HandWriteProcess.HAND_WRITE_FLAG == DIGIT_FLAG) {
                    PopupMenuButton
                            .setText(HANDWRITE_ITEM_SELECTED + mImeService.getResources().getString(
                                    R.string.hw_nb));
            	} else {
            		PopupMenuButton.setText(mImeService.getResources().getString(R.string.hw_nb));
            	}
                PopupMenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Update for HandWriteFlag
                    	HandWriteProcess.HAND_WRITE_FLAG = DIGIT_FLAG;
                        mImeService.mHandwritePopupMenuWindow.dismiss();
                        removeAllViews();
                    }
                });
                break;
            default:
                break;
            }
        }
        mImeService.mImetoast.hide();
    }

    /**
     * Set service of this container.
     * @param service the IME service.
     */
    public void setService(EvvelioIME service) {
        mImeService = service;
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height.
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get row number of how many PopupMenuButtons.
     * @return the row number of this container.
     */
    public int getPopupMenuBtnNumber() {
        return SETTING_ITEMS;
    }

    /**
     * Gets height of button.
     * @return Height of button.
     */
    public int getButtonHeight() {
        return mImeService.getScreenHeight() / 10;
    }

    /**
     * Gets width of button.
     * @return Width of button.
     */
    public int getButtonWidth() {
        return mImeService.getScreenWidth() * 3 / 10;
    }

    /**
     * Reinitializes the IME settings, prediction engine and key layout.
     */
    private void toInitializeImeSetting() {
        if (mImeService.mIsComposing) {
            mImeService.mEventProcess.commit(EvvelioIME.COMMIT_ALL);
        }
        mImeService.mEventProcess.mInputProcess.clearInput();
        mImeService.mEventProcess.mInputProcess.clearResult();
        mImeService.setCandidatesViewShown(false);
        mImeService.mEventProcess.mInputProcess.showPopupComposing(false);
        mImeService.mImeSetting.gActiveLocale = mImeService.imePreference.getInt(
                "default_locale",
                ImeDefine.LOCALE_TW_ZY);
        mImeService.mImeSetting.gDefaultLocale = mImeService.imePreference.getInt(
                "default_locale",
                ImeDefine.LOCALE_TW_ZY);
        if ((mImeService.mImeSetting.gActiveLocale == ImeDefine.LOCALE_TW_ZY)
                && (mImeService.mImeSetting.gActiveKeypad == ImeDefine.SIP_LANSCAPE
                || mImeService.mImeSetting.gActiveKeypad == ImeDefine.SIP_QWERTY)) {
            mImeService.mKeyDefine.getZyPortraitQwertyKeyDefinition(mImeService,
                    mImeService.mImeSetting);
        }
        mImeService.mPredictEngine.closePredictEngine(mImeService.mImeSetting);
        mImeService.mImeSetting.gQndHandle = mImeService.mPredictEngine
                .initPredictEngine(mImeService, mImeService.mImeSetting);
        mImeService.mKeyMapping.loadKeyMapping(mImeService, mImeService.mImeSetting);
        mImeService.mSipKeys =  mImeService.mImeSetting.getSipLayout(mImeService);

        mImeService.mEventProcess.setKeys(mImeService.mSipKeys);
        mImeService.mImeSetting.showModeIcon();
        if (mImeService.mCandidateLayout != null) {
            mImeService.mCandidateLayout.updateCandidateViewLayout();
        }
        EditorInfo editorInfo = mImeService.getCurrentInputEditorInfo();
        mImeService.doFieldCheck(editorInfo, false);
        if (mImeService.mImeSetting.gIsAutoCap == true) {
            mImeService.doAutoCaps();
        }
    }

    /**
     * Removes all view in this layout.
     */
    @Override
    public void removeAllViews() {
        removeAllViewsInLayout();
    }
}
