/*
 * Builds a vertical popup menu of locale buttons for the input method service and switches the
 * active locale when one is tapped. setService must run first, because building, sizing, labels
 * and clicks all reach screen size, preferences and resources through the stored service. initial
 * reads the semicolon-separated "locale_pool" preference and adds one button per entry, labeled by
 * GetPopupMenuText. Each button's click handler calls toChangeActiveIme, dismisses the service's
 * popup window and clears the buttons. toChangeActiveIme writes the chosen id to "default_locale",
 * and toInitializeImeSetting then reloads locale, key definitions, prediction engine, key mapping
 * and SIP layout from that preference.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvelio.ime.phobos.sip.HandWriteProcess;

public class PopupMenuContainer extends LinearLayout {
	

	/**
	 * Owning service; it stays null until setService runs, yet initial, the size getters,
	 * GetPopupMenuText and the click path all dereference it.
	 */
	private EvvelioIME mImeService;
	/**
	 * Passed to Button.setTextSize(float), so it is read in scaled pixels.
	 */
	public static final double TEXT_SIZE = 24.0;
	/**
	 * Upper bound reported by getPopupMenuBtnNumber only; initial still adds a button for every
	 * pool entry.
	 */
	private final static int MAX_POPUP_BUTTON_NUMBER = 6;
	/**
	 * Count of pool entries from the last initial call; it stays 0 until initial runs.
	 */
	private int numItems = 0;

    
	
	/**
	 * Locale ids as decimal strings, one per button, split from the pool preference.
	 */
	private String[] localeStringContent = null;
    
	
	public PopupMenuContainer(Context context) {
		super(context);
  
	}
	
	/**
	 * Sets wrap-content size and vertical stacking, then requests a redraw and relayout; it adds
	 * no buttons.
	 */
	public void initialize() {		
		//Initialize LinearLayout
    	setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	setOrientation(VERTICAL);
    	
        invalidate();
        requestLayout();	
	}
	
	
	/**
	 * Builds one button per locale id in the pool. It does not clear existing children first, so
	 * the click handler's removeAllViews is what empties the menu between showings.
	 */
	public void initial() {
		
        // An empty or absent pool splits to a one-element array holding an empty string, while
        // "0;3;17" gives three ids.
        localeStringContent = mImeService.imePreference.getString("locale_pool", "").split(";");
        
        // An empty first entry is replaced by the saved default locale (3 if none is stored), so
        // an empty pool still yields one button, for the current locale.
        if(localeStringContent[0].equals("")){
        	localeStringContent[0] = String.valueOf(mImeService.imePreference.getInt("default_locale", 3));
        }
            
        numItems = localeStringContent.length;
        
        //Initialize LinearLayout
    	setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	setOrientation(VERTICAL);
       
        for ( int loopCnt = 0; loopCnt < numItems; loopCnt++) {      
            
            final Button PopupMenuButton =new Button(mImeService);
            PopupMenuButton.setGravity(Gravity.CENTER);
            
        	// Each button has a fixed size; on a 720x1280 screen it is 252 px wide and 128 px
        	// tall, stacked vertically.
        	addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));
        	
        	PopupMenuButton.setBackgroundResource(R.drawable.popupmenubackgroundsetting);  
        	
        	PopupMenuButton.setTextSize((float)TEXT_SIZE);
        	
        
        	PopupMenuButton.setTextColor(Color.WHITE);

            // Every entry must parse as an integer: an empty middle entry, as in "0;;3", or any
            // non-numeric text makes this call throw NumberFormatException. The id is held in a
            // final local so each listener switches to its own entry.
            final int activeIme = Integer.valueOf(localeStringContent[loopCnt]);

            PopupMenuButton.setText(GetPopupMenuText(localeStringContent[loopCnt]));
        	
        	
    		PopupMenuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	                // The locale switch runs first, then the popup window is dismissed and this
	                // container emptied, so the next initial call starts with no buttons.
	                toChangeActiveIme(activeIme);
					
					//Dismiss popup when a popup menu item is clicked
	                mImeService.mPopupMenuWindow.dismiss();
	                
	                removeAllViews();
					
				}
			});
        }
	}

	public void setService(EvvelioIME service){
	   mImeService = service;
	}
	
	

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Caps the reported count at 6: 4 entries give 4 and 9 entries give 6, although the container
     * keeps all 9 buttons.
     */
    public int getPopupMenuBtnNumber(){
    	if(numItems <= MAX_POPUP_BUTTON_NUMBER){
    		return numItems;
    	}
    	else{
    		return MAX_POPUP_BUTTON_NUMBER;
    	}
    }
    
    
    public int getButtonHeight() {
    	// Integer division of the service's screen height; 1280 gives 128.
    	return  mImeService.getScreenHeight()/10;
    }
    
    public int getButtonWidth() {
    	// Multiplies before dividing to keep precision: 720*7 = 5040, and 5040/20 = 252.
    	return  mImeService.getScreenWidth()*7/20;
    }
    
	
	
	/**
	 * Resets the per-mode input flags, stores the chosen id as the default locale, selects the
	 * input view type, then rebuilds the whole input setup from preferences.
	 */
	private void toChangeActiveIme(int pActiveIme) {

		SharedPreferences.Editor preferenceEditor = mImeService.imePreference.edit();

		// Initiate variable value
		mImeService.mImeSetting.gIsChineseNumber = 0; // Disable Chinese number
		mImeService.mImeSetting.gIsSymbol = 0;
		mImeService.mImeSetting.gSymbolPage = 0;
		mImeService.mImeSetting.gSymbolFont = 1;
		mImeService.mImeSetting.gShiftState = 0;
		mImeService.mImeSetting.gShiftLeft = 0;
		mImeService.mImeSetting.gIsMultiTap = 0;
		mImeService.mImeSetting.gWordLast = "";

		// The view type stays 0 unless the id is 3, 4, 5, 17 or 51, which set 1 along with the
		// matching handwriting flag, or 50, which sets 4.
		int selectedInputViewType = 0;

		// Ids with no case, such as 1, 2 or 43 to 49, write nothing, so "default_locale" keeps its
		// previous value while the view type still drops to 0 and reinitialization still runs.
		switch (pActiveIme) {
		case 0:
			preferenceEditor.putInt("default_locale", 0);
			break;
		case 3:
			preferenceEditor.putInt("default_locale", 3);
			selectedInputViewType = 1;
			// HAND_WRITE_FLAG is reached through the class name, so this choice is shared by all
			// users of HandWriteProcess, not only by this menu.
			HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.ZH_TW_HANDWRITE_SETTING;
			break;
		case 4:
			preferenceEditor.putInt("default_locale", 4);
			selectedInputViewType = 1;
			HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.ZH_TW_HANDWRITE_SETTING;
			break;
		case 5:
			preferenceEditor.putInt("default_locale", 5);
			selectedInputViewType = 1;    		
			HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.ZH_CN_HANDWRITE_SETTING;
			break;
		case 6:
			preferenceEditor.putInt("default_locale", 6);
			break;
		case 7:
			preferenceEditor.putInt("default_locale", 7);
			break;
		case 8:
			preferenceEditor.putInt("default_locale", 8);
			break;
		case 9:
			preferenceEditor.putInt("default_locale", 9);
			break;
		case 10:
			preferenceEditor.putInt("default_locale", 10);
			break;
		case 11:
			preferenceEditor.putInt("default_locale", 11);
			break;	
		case 12:
			preferenceEditor.putInt("default_locale", 12);
			break;
		case 13:
			preferenceEditor.putInt("default_locale", 13);
			break;
		case 14:
			preferenceEditor.putInt("default_locale", 14);
			break;
		case 15:
			preferenceEditor.putInt("default_locale", 15);
			break;
		case 16:
			preferenceEditor.putInt("default_locale", 16);	
			break;
		case 17:	//Korean			
			preferenceEditor.putInt("default_locale", 17);
			selectedInputViewType = 1;
			HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.KO_KR_HANDWRITE_SETTING;
			break;
		case 18:
			preferenceEditor.putInt("default_locale", 18);
			break;
		case 19:
			preferenceEditor.putInt("default_locale", 19);
			break;
		case 20:
			preferenceEditor.putInt("default_locale", 20);
			break;
		case 21:
			preferenceEditor.putInt("default_locale", 21);
			break;
		case 22:
			preferenceEditor.putInt("default_locale", 22);
			break;
		case 23:
			preferenceEditor.putInt("default_locale", 23);
			break;
		case 24:
			preferenceEditor.putInt("default_locale", 24);
			break;
		case 25:
			preferenceEditor.putInt("default_locale", 25);
			break;	
		case 26:
			preferenceEditor.putInt("default_locale", 26);
			break;
		case 27:
			preferenceEditor.putInt("default_locale", 27);
			break;
		case 28:
			preferenceEditor.putInt("default_locale", 28);
			break;
		case 29:
			preferenceEditor.putInt("default_locale", 29);
			break;
		case 30:
			preferenceEditor.putInt("default_locale", 30);
			break;
		case 31:
			preferenceEditor.putInt("default_locale", 31);
			break;	
		case 32:
			preferenceEditor.putInt("default_locale", 32);
			break;
		case 33:
			preferenceEditor.putInt("default_locale", 33);
			break;
		case 34:
			preferenceEditor.putInt("default_locale", 34);
			break;
		case 35:
			preferenceEditor.putInt("default_locale", 35);
			break;
		case 36:
			preferenceEditor.putInt("default_locale", 36);
			break;	
		case 37:
			preferenceEditor.putInt("default_locale", 37);
			break;
		case 38:
			preferenceEditor.putInt("default_locale", 38);
			break;
		case 39:
			preferenceEditor.putInt("default_locale", 39);
			break;
		case 40:
			preferenceEditor.putInt("default_locale", 40);
			break;
		case 41:
			preferenceEditor.putInt("default_locale", 41);
			break;
		case 42:
			preferenceEditor.putInt("default_locale", 42);
			break;
		case 50:
			preferenceEditor.putInt("default_locale", 50);
			selectedInputViewType = 4;
			break;
		case 51:
			preferenceEditor.putInt("default_locale", 51);
			selectedInputViewType = 1;    		
			HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.JP_JP_HANDWRITE_SETTING;
			break;
		default:
			break;
		}

		// Must run before toInitializeImeSetting, which reads "default_locale" back from the same
		// preferences to set the active locale.
		preferenceEditor.commit();

		mImeService.setInputViewType(selectedInputViewType);

		toInitializeImeSetting();

		// Reload the SIP layout for locale 51
		if (mImeService.mImeSetting.gActiveLocale == 51) {	
			// For locale 51 the SIP layout is fetched and handed to the event processor once more,
			// after the full reinitialization.
			mImeService.mSipKeys = mImeService.mImeSetting.getSipLayout(mImeService);
			mImeService.mEventProcess.setKeys(mImeService.mSipKeys);
		}
	}
	
	/**
	 * Order matters here: pending text is committed and input state cleared before the locale
	 * changes, and the old prediction engine is closed before a new one is opened and its handle
	 * stored.
	 */
	private void toInitializeImeSetting() {

		// Initialize input context variables
		if (mImeService.mIsComposing) {
			// Flushes any composing text before the input and result buffers are cleared below.
			mImeService.mEventProcess.commit(EvvelioIME.COMMIT_ALL);
		}

		mImeService.mEventProcess.mInputProcess.clearInput();
		mImeService.mEventProcess.mInputProcess.clearResult();
		mImeService.setCandidatesViewShown(false);
		mImeService.mEventProcess.mInputProcess.showPopupComposing(false);

		// Initialize setting variable value
		mImeService.mImeSetting.gActiveLocale = mImeService.imePreference.getInt("default_locale", 3);
		mImeService.mImeSetting.gDefaultLocale = mImeService.imePreference.getInt("default_locale", 3);
		// Initialize variable value
		if (mImeService.mImeSetting.gIsNeedKeypad) {
			// When gIsNeedKeypad is set the full key definition is reloaded; otherwise only locale
			// 3 on a landscape or QWERTY SIP gets its portrait QWERTY definition reloaded.
			mImeService.mKeyDefine.getKeyDefinition(mImeService, mImeService.mImeSetting);
		} else {
			if (mImeService.mImeSetting.gActiveLocale == 3
					&& (mImeService.mImeSetting.gActiveKeypad == ImeDefine.SIP_LANSCAPE || mImeService.mImeSetting.gActiveKeypad == ImeDefine.SIP_QWERTY)) {
				mImeService.mKeyDefine.getZyPortraitQwertyKeyDefinition(mImeService, mImeService.mImeSetting);
			}
		}

		// Closes the engine tied to the previous settings before initPredictEngine replaces
		// gQndHandle.
		mImeService.mPredictEngine.closePredictEngine(mImeService.mImeSetting);
		mImeService.mImeSetting.gQndHandle = mImeService.mPredictEngine.initPredictEngine(mImeService, mImeService.mImeSetting);
		mImeService.mKeyMapping.loadKeyMapping(mImeService, mImeService.mImeSetting);
		mImeService.mSipKeys = mImeService.mImeSetting.getSipLayout(mImeService);
		mImeService.mEventProcess.setKeys(mImeService.mSipKeys);

		mImeService.mImeSetting.showModeIcon();
		
		// The candidate layout may not exist yet, so it is refreshed only when present.
		if(mImeService.mCandidateLayout != null){
			mImeService.mCandidateLayout.updateCandidateViewLayout();
		}

		// Refresh input view to ensure cap and vrn key refresh accordingly
		EditorInfo editorInfo = mImeService.getCurrentInputEditorInfo();
		mImeService.doFieldCheck(editorInfo, false);
		
		// Auto-capitalization is reapplied only when that setting is on.
		if (mImeService.mImeSetting.gIsAutoCap) {
			mImeService.doAutoCaps();
		}

		// Hides any toast still showing from before the switch.
		mImeService.mImetoast.hide();
	}
	
	
	/**
	 * Maps a locale id string to its summary string resource. Ids without a case return "No Text
	 * Found", and non-numeric input throws NumberFormatException from parseInt. The ids covered
	 * here match the cases in toChangeActiveIme.
	 */
	public String GetPopupMenuText(String pString) {
		String mText = "No Text Found";
		
		switch (Integer.parseInt(pString)) {
			case 0: 
				mText = mImeService.getResources().getString(R.string.en_us_summary);
				break;
			case 3:
				mText = mImeService.getResources().getString(R.string.tw_zy_summary);
				break;
			case 4:
				mText = mImeService.getResources().getString(R.string.tw_cj_summary);
				break;
			case 5:
				mText = mImeService.getResources().getString(R.string.cn_py_summary);
				break;
			case 6:				
				mText = mImeService.getResources().getString(R.string.nl_be_summary);
				break;
			case 7:				
				mText = mImeService.getResources().getString(R.string.nl_nl_summary);
				break;
			case 8:				
				mText = mImeService.getResources().getString(R.string.en_uk_summary);
				break;
			case 9:				
				mText = mImeService.getResources().getString(R.string.fr_be_summary);
				break;
			case 10:				
				mText = mImeService.getResources().getString(R.string.fr_ca_summary);
				break;
			case 11:				
				mText = mImeService.getResources().getString(R.string.fr_fr_summary);
				break;
			case 12:				
				mText = mImeService.getResources().getString(R.string.fr_ch_summary);
				break;
			case 13:				
				mText = mImeService.getResources().getString(R.string.de_de_summary);
				break;
			case 14:				
				mText = mImeService.getResources().getString(R.string.de_ch_summary);
				break;
			case 15:				
				mText = mImeService.getResources().getString(R.string.it_it_summary);
				break;
			case 16:				
				mText = mImeService.getResources().getString(R.string.it_ch_summary);
				break;
			case 17:	//Korean			
				mText = mImeService.getResources().getString(R.string.ko_kr_summary);
				break;
			case 18:				
				mText = mImeService.getResources().getString(R.string.ru_ru_summary);
				break;
			case 19:				
				mText = mImeService.getResources().getString(R.string.es_es_summary);
				break;
			case 20:				
				mText = mImeService.getResources().getString(R.string.es_la_summary);
				break;
			case 21:				
				mText = mImeService.getResources().getString(R.string.da_dk_summary);
				break;
			case 22:				
				mText = mImeService.getResources().getString(R.string.cs_cz_summary);
				break;
			case 23:				
				mText = mImeService.getResources().getString(R.string.tr_tr_summary);
				break;
			case 24:				
				mText = mImeService.getResources().getString(R.string.no_no_summary);
				break;
			case 25:				
				mText = mImeService.getResources().getString(R.string.pl_pl_summary);
				break;
			case 26:           
				mText = mImeService.getResources().getString(R.string.pt_pt_summary);
				break;
			case 27:           
				mText = mImeService.getResources().getString(R.string.pt_br_summary);
				break;
			case 28:           
				mText = mImeService.getResources().getString(R.string.sk_sk_summary);
				break;
			case 29:           
				mText = mImeService.getResources().getString(R.string.sl_sl_summary);
				break;
			case 30:           
				mText = mImeService.getResources().getString(R.string.hu_hu_summary);
				break;
			case 31:           
				mText = mImeService.getResources().getString(R.string.sv_se_summary);
				break;
			case 32:           
				mText = mImeService.getResources().getString(R.string.fi_fi_summary);
				break;
			case 33:           
				mText = mImeService.getResources().getString(R.string.hr_hr_summary);
				break;
			case 34:           
				mText = mImeService.getResources().getString(R.string.el_gr_summary);
				break;
			case 35:           
				mText = mImeService.getResources().getString(R.string.de_be_summary);
				break;
			case 36:           
				mText = mImeService.getResources().getString(R.string.cs_csq_summary);
				break;
			case 37:           
				mText = mImeService.getResources().getString(R.string.cs_csp_summary);
				break;						
			case 38:           
				mText = mImeService.getResources().getString(R.string.pl_plp_summary);
				break;
			case 39:           
				mText = mImeService.getResources().getString(R.string.ar_eg_summary);
				break;
			case 40:           
				mText = mImeService.getResources().getString(R.string.he_il_summary);
				break;
			case 41:           
				mText = mImeService.getResources().getString(R.string.ca_es_summary);
				break;
			case 42:           
				mText = mImeService.getResources().getString(R.string.th_th_summary);
				break;			
			case 50:      
				mText = mImeService.getResources().getString(R.string.hw_summary);
				break;	
			case 51:      
				mText = mImeService.getResources().getString(R.string.popupmenu_ja_jp_summary);
				break;				
			default:
				break;
		}	
		return mText;
	}
     
  @Override
  public void removeAllViews() {
      removeAllViewsInLayout();
  }
  
}
