package com.evvelio.ime.phobos;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;
import java.util.List;

public class EvvelioIME extends InputMethodService implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener {

	public boolean IS_INITIAL_LIB = true;
	public InputViewLayout mInputViewLayout = null;
	public CandidateLayout mCandidateLayout = null;
	
	public ImeSetting mImeSetting = null;
	public EventProcess mEventProcess = null;
	public SipKeys mSipKeys = null;
	public KeyProcess mKeyProcess = null;

	public PopupWindow mPopupKeyboardWindow = null;
	public PopupSipView mPopupSipView = null;
	
	public boolean mIsComposing = false;
	private boolean mIsPlaySound = false;

	public String mPopoutText = null;
	public SharedPreferences imePreference = null;
	
	public boolean gIsNeed2DoShiftTemp = false;
	
	@Override
	public void onText(CharSequence text) {
		// Stored before the initialisation check, so mPopoutText holds the last text even when
		// IS_INITIAL_LIB is false. A null text throws here.
		mPopoutText = text.toString();
		
		if(IS_INITIAL_LIB != true) return;
		
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		int editorInfoInputType = editorInfo.inputType;
		
		// In symbol mode, or in a URI or email field when the locale is not 39, the whole label is
		// committed as it is and skips key processing and the shift reset below.
		if(mImeSetting.gIsSymbol == 1 || (mImeSetting.gActiveLocale != 39
				&& ((editorInfoInputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI
				|| (editorInfoInputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)))
		{
			mEventProcess.sipCommitLabel(text.toString());
		}
		else
		{
			// Each UTF-16 char of the text becomes one near-key code, and the first char is the
			// primary code. For example, "ab" gives nearKeys {97, 98} and primaryKeyCode 97. Empty
			// text throws at charAt(0).
			int len = text.length();
	        int[] nearKeys = new int[len];
	        for (int i = 0; i < len; i++) {
	            nearKeys[i] = text.charAt(i);          
	        }
	        int primaryKeyCode = text.charAt(0);
	        mKeyProcess.processSipKey(primaryKeyCode, nearKeys);
	        
	        boolean isArHeTh = false;
	        if(mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40 || mImeSetting.gActiveLocale == 42)
	        {
	        	isArHeTh = true;
	        }
	        // Shift state 1 drops to 0 for locales 39, 40 and 42, or when the cursor caps state is
	        // 0. State 3 always drops to 2. The layout is fetched again after the state change, so
	        // mSipKeys and mEventProcess both get the layout for the new state.
	        if ((mImeSetting.gShiftState == 1) && (isArHeTh
	        		|| getCurrentCursorCapsState() == 0)) {
	          clearMetaAndOtherStatus();
	          mImeSetting.gShiftState = 0;
	          mSipKeys = mImeSetting.getSipLayout(this);
	          mEventProcess.setKeys(mSipKeys);
	        } else if (mImeSetting.gShiftState == 3) {
	          clearMetaAndOtherStatus();
	          mImeSetting.gShiftState = 2;
	          mSipKeys = mImeSetting.getSipLayout(this);
	          mEventProcess.setKeys(mSipKeys);
	        }
	        

	        // Runs after the shift reset, so any shift state it sets is not undone later in this
	        // call.
	        if(mImeSetting.gIsAutoCap == true) {
            	doAutoCaps();
            }
		}
	}

	@Override
	public void onPress(int primaryCode) {
		if(IS_INITIAL_LIB != true) return;
		
		// When strokes are pending, a key with a non-negative code, -2 or -16 throws away the
		// handwriting. That means the sketch bitmap, the composing text in the editor, the compose
		// buffer and all three candidate lists. Other negative codes leave the strokes in place.
		if(this.getHandwriteStrokeNum() > 0 && (primaryCode >= 0 || primaryCode == -2 || primaryCode == -16))
        {
			mInputViewLayout.clearHandwriteSketchViewBitmap();
			
			InputConnection ic = getCurrentInputConnection();
			// The input connection is null when no editor is bound. The local buffers are still
			// cleared.
			if(ic != null) ic.setComposingText("", 0);
			
			mEventProcess.mInputProcess.mComposeText.setLength(0);
			mIsComposing = false;
			setCandidatesViewShown(false);
			if(mCandidateLayout != null) {
				mCandidateLayout.clearCandidateList();
				mCandidateLayout.clearSpellingList();
				mCandidateLayout.clearAssociationList();
			}
        }
		
		if(mIsPlaySound) playKeyClick(primaryCode);
		// Only cancelled in multi-tap mode, so a timer started by the previous tap does not run
		// after this press.
		if(mImeSetting.gIsMultiTap == 1)
		{
			mKeyProcess.mMultiTapTimer.cancel();
		}
		
		switch(primaryCode)
		{
			// Both codes set the temporary-shift flag and the matching side. Code -20 sets only
			// the left side and leaves gIsNeed2DoShiftTemp as it was.
			case -28:
			case -27:
				gIsNeed2DoShiftTemp = true;
				if(primaryCode == -27) mImeSetting.gShiftLeft = 1;
				else if(primaryCode == -28) mImeSetting.gShiftRight = 1;

				break;
			case -20:
				mImeSetting.gShiftLeft = 1;
				break;
			// These two codes use the array popup. All other codes use the single-symbol popup.
			// Both need symbol mode, a non-empty map entry, and no popup already on screen.
			case 46:
			case 64:
				String popupSymbol = mImeSetting.mSymbolPopupMap.get(primaryCode);
				if((mPopupKeyboardWindow == null || !mPopupKeyboardWindow.isShowing())
						&& popupSymbol != null && !popupSymbol.equals("") && mImeSetting.gIsSymbol == 1
						)
				{
					doPopupForSymbolArray(popupSymbol);
				}
				break;
			default:
				popupSymbol = mImeSetting.mSymbolPopupMap.get(primaryCode);
				if((mPopupKeyboardWindow == null || !mPopupKeyboardWindow.isShowing())
						&& popupSymbol != null && !popupSymbol.equals("") && mImeSetting.gIsSymbol == 1
						)
				{
					doPopupForSymbol(popupSymbol);
				}
		}
	}

	/**
	 * Builds a one-row popup keyboard with one key per character of popupSymbol and shows it above
	 * the input view. Column count -1 lets Keyboard place as many keys per row as fit.
	 */
	private void doPopupForSymbol(String popupSymbol)
	{
		// A popup window that is already showing is dismissed before it is replaced, so it does
		// not stay on screen unreferenced.
		if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
		{
			mPopupKeyboardWindow.dismiss();
		}
		mPopupSipView = null;
		mPopupSipView = (PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null);
		mPopupSipView.setOnKeyboardActionListener(this);
		mPopupSipView.setService(this);
		
		mPopupSipView.setBackgroundColor(Color.TRANSPARENT);
		Keyboard keyboard = new Keyboard(
				this, R.xml.qwerty_popup, 
				popupSymbol, -1, 
				mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		
		keyboard.setShifted(false);
		
		// Right-to-left locales swap the opening and closing bracket popups
		if( (mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40) &&
			(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(40)) || popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(41))))
		{
			List<Keyboard.Key> keys = keyboard.getKeys();
			int keyNum = keys.size();
			String convertBracketSymbol = "";
			if(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(40)))
			{
				convertBracketSymbol = mImeSetting.mSymbolPopupMap.get(41);
			}
			else if(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(41)))
			{
				convertBracketSymbol = mImeSetting.mSymbolPopupMap.get(40);
			}
			
			// Only the key codes are overwritten, so each key keeps its label but sends the char
			// at the same index of the other bracket entry. The other entry needs at least as many
			// chars as there are keys.
			if(!convertBracketSymbol.equals(""))
			{
				for(int k = 0;k < keyNum;k++)
				{
					Keyboard.Key tKey = keys.get(k);
					tKey.codes[0] = convertBracketSymbol.charAt(k);
				}
			}
		}

		mPopupSipView.setKeyboard(keyboard);
		mPopupSipView.setPopupParent(mInputViewLayout);
		mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());
		
		// AT_MOST keeps the popup no larger than the input view in either direction.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), View.MeasureSpec.AT_MOST);
        mPopupSipView.measure(widthSpec, heightSpec);

        int[] locationSipView = new int[2];
        mInputViewLayout.getLocationInWindow(locationSipView);
        int popupLocationX = 0;
        
        int popupLocationY = 0;
        // The popup is shifted left and up by its own size, so it sits above the top of the input
        // view. For example, width 300, paddingRight 10 and view x 0 give X -290. Only the value
        // passed to setPopupOffset is clamped to 0.
        popupLocationX -= mPopupSipView.getMeasuredWidth();
        popupLocationY -= mPopupSipView.getMeasuredHeight();

        popupLocationX += mPopupSipView.getPaddingRight() + locationSipView[0];
        
        mPopupSipView.setPopupOffset(popupLocationX < 0 ? 0 : popupLocationX, popupLocationY);
		mPopupSipView.setPreviewEnabled(false);
		if(mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
		{
			mPopupKeyboardWindow.dismiss();
		}
		mPopupKeyboardWindow = new PopupWindow(this);
		mPopupKeyboardWindow.setContentView(mPopupSipView);
		// The window size is the measured size plus padding on both sides of each axis.
		mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
		mPopupKeyboardWindow.showAtLocation(mInputViewLayout, Gravity.NO_GRAVITY, popupLocationX, popupLocationY);
	}
	
    /**
     * Resets the symbol, phone number and Chinese number layouts and adapts
     * the keyboard to the class of the focused field.
     */
    public void doFieldCheck(EditorInfo attribute, boolean isNotFromSipIME) {
    	// The three "last" layouts are captured before the toggles below change the layout.
    	mImeSetting.gSipKeysChineseNumberLast = mImeSetting.getSipLayout(this);
    	mImeSetting.gSipKeysSymbolLast = mImeSetting.getSipLayout(this);
    	mImeSetting.gSipKeysPhoneNumberLast = mImeSetting.getSipLayout(this);
    	// Any active symbol, phone number or Chinese number mode is toggled so each field starts
    	// from the same base before its class is checked.
    	if(mImeSetting.gIsSymbol == 1) mEventProcess.symbolToggle(this);
    	if(mImeSetting.gIsPhoneNumber == 1) mEventProcess.phoneNumberToggle(this);
    	if(mImeSetting.gIsChineseNumber == 1) mEventProcess.chineseNumberToggle(this);
    	
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT:
				doTextTypeCheck(attribute, isNotFromSipIME);
				
				break;
				
			case InputType.TYPE_CLASS_NUMBER:
			case InputType.TYPE_CLASS_DATETIME:
				// Number and date fields switch to symbols only when the call does not come from
				// the SIP.
				if(isNotFromSipIME == true) mEventProcess.symbolToggle(this);
				break;
				
			case InputType.TYPE_CLASS_PHONE:
				// Phone fields always toggle the phone number layout.
				mEventProcess.phoneNumberToggle(this);
				break;
			
			default:
				
		}
		
	}
	
    private void doTextTypeCheck(EditorInfo attribute, boolean isNeedCheckEmailAndUri)
    {
    	// Read again on every text field, so a changed preference applies at the next focus. The
    	// default is 0.
    	mImeSetting.gIsMultiTap = imePreference.getInt("is_multi_tap_flag", 0);
			
			mImeSetting.gIsMultiTapLongPress = 0;
			
			// This is 0 for ordinary text fields and 2 for password fields.
			mImeSetting.gIsPredictField = 0;
			boolean isSwitchToEnUs = false;
			boolean isSwitchToNoPredict = false;
			
    			int editorInfoInputType = (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION);
            {
    			// Prediction defaults to on and word correction to off when a preference has never
    			// been written.
    			mImeSetting.gIsKoKrPredict = imePreference.getBoolean("prediction_flag_ko_kr", true);
    			
    			mImeSetting.gIsEnUsPredict = imePreference.getBoolean("prediction_flag_en_us", true);
    			mImeSetting.gIsPtPtPredict = imePreference.getBoolean("prediction_flag_pt_pt", true);
    			mImeSetting.gIsEsEsPredict = imePreference.getBoolean("prediction_flag_es_es", true);
    			mImeSetting.gIsFrFrPredict = imePreference.getBoolean("prediction_flag_fr_fr", true);
    			mImeSetting.gIsDeDePredict = imePreference.getBoolean("prediction_flag_de_de", true);
    			mImeSetting.gIsRuRuPredict = imePreference.getBoolean("prediction_flag_ru_ru", true);
    			
    			mImeSetting.gIsPtBrPredict = imePreference.getBoolean("prediction_flag_pt_br", true);
    			mImeSetting.gIsEsLaPredict = imePreference.getBoolean("prediction_flag_es_la", true);
    			mImeSetting.gIsDeBePredict = imePreference.getBoolean("prediction_flag_de_be", true);
    			mImeSetting.gIsFrCaPredict = imePreference.getBoolean("prediction_flag_fr_ca", true);
    			mImeSetting.gIsFrBePredict = imePreference.getBoolean("prediction_flag_fr_be", true);
    			mImeSetting.gIsEnUkPredict = imePreference.getBoolean("prediction_flag_en_uk", true);
    			mImeSetting.gIsItItPredict = imePreference.getBoolean("prediction_flag_it_it", true);
    			mImeSetting.gIsDaDkPredict = imePreference.getBoolean("prediction_flag_da_dk", true);
    			mImeSetting.gIsNlNlPredict = imePreference.getBoolean("prediction_flag_nl_nl", true);
    			
    			mImeSetting.gIsCsCsPredict = imePreference.getBoolean("prediction_flag_cs_cs", true);
    			mImeSetting.gIsElElPredict = imePreference.getBoolean("prediction_flag_el_el", true);
    			mImeSetting.gIsHuHuPredict = imePreference.getBoolean("prediction_flag_hu_hu", true);
    			mImeSetting.gIsPlPlPredict = imePreference.getBoolean("prediction_flag_pl_pl", true);
    			mImeSetting.gIsSkSkPredict = imePreference.getBoolean("prediction_flag_sk_sk", true);
    			mImeSetting.gIsTrTrPredict = imePreference.getBoolean("prediction_flag_tr_tr", true);
    			
    			mImeSetting.gIsNoNoPredict = imePreference.getBoolean("prediction_flag_no_no", true);
    			mImeSetting.gIsCsCspPredict = imePreference.getBoolean("prediction_flag_cs_csp", true);
    			mImeSetting.gIsCsCsqPredict = imePreference.getBoolean("prediction_flag_cs_csq", true);
    			mImeSetting.gIsPlPlpPredict = imePreference.getBoolean("prediction_flag_pl_plp", true);
    			mImeSetting.gIsFiFiPredict = imePreference.getBoolean("prediction_flag_fi_fi", true);
    			mImeSetting.gIsSvSePredict = imePreference.getBoolean("prediction_flag_sv_se", true);
    			
    			mImeSetting.gIsFrChPredict = imePreference.getBoolean("prediction_flag_fr_ch", true);
    			mImeSetting.gIsCaEsPredict = imePreference.getBoolean("prediction_flag_ca_es", true);
    			mImeSetting.gIsItChPredict = imePreference.getBoolean("prediction_flag_it_ch", true);
    			mImeSetting.gIsDeChPredict = imePreference.getBoolean("prediction_flag_de_ch", true);
    			mImeSetting.gIsNlBePredict = imePreference.getBoolean("prediction_flag_nl_be", true);
    			mImeSetting.gIsHrHrPredict = imePreference.getBoolean("prediction_flag_hr_hr", true);
    			mImeSetting.gIsSlSlPredict = imePreference.getBoolean("prediction_flag_sl_sl", true);
    			
    			mImeSetting.gIsArEgPredict = imePreference.getBoolean("prediction_flag_ar_eg", true);
    			mImeSetting.gIsHeIlPredict = imePreference.getBoolean("prediction_flag_he_il", true);
    			mImeSetting.gIsThThPredict = imePreference.getBoolean("prediction_flag_th_th", true);
    			
    			mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean("correction_flag_en_us", false);
    			mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean("correction_flag_pt_pt", false);
    			mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean("correction_flag_es_es", false);
    			mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean("correction_flag_fr_fr", false);
    			mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean("correction_flag_de_de", false);
    			mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean("correction_flag_ru_ru", false);
    			
    			mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean("correction_flag_pt_br", false);
    			mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean("correction_flag_es_la", false);
    			mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean("correction_flag_de_be", false);
    			mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean("correction_flag_fr_ca", false);
    			mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean("correction_flag_fr_be", false);
    			mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean("correction_flag_en_uk", false);
    			mImeSetting.gIsItItWordCorrection = imePreference.getBoolean("correction_flag_it_it", false);
    			mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean("correction_flag_da_dk", false);
    			mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean("correction_flag_nl_nl", false);
    			
    			mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean("correction_flag_cs_cs", false);
    			mImeSetting.gIsElElWordCorrection = imePreference.getBoolean("correction_flag_el_el", false);
    			mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean("correction_flag_hu_hu", false);
    			mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean("correction_flag_pl_pl", false);
    			mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean("correction_flag_sk_sk", false);
    			mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean("correction_flag_tr_tr", false);
    			
    			mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean("correction_flag_no_no", false);
    			mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean("correction_flag_cs_csp", false);
    			mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean("correction_flag_cs_csq", false);
    			mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean("correction_flag_pl_plp", false);
    			mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean("correction_flag_fi_fi", false);
    			mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean("correction_flag_sv_se", false);
    			
    			mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean("correction_flag_fr_ch", false);
    			mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean("correction_flag_ca_es", false);
    			mImeSetting.gIsItChWordCorrection = imePreference.getBoolean("correction_flag_it_ch", false);
    			mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean("correction_flag_de_ch", false);
    			mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean("correction_flag_nl_be", false);
    			mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean("correction_flag_hr_hr", false);
    			mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean("correction_flag_sl_sl", false);
            }
            // Password fields always turn prediction off, except for locale 51. Locales that
            // cannot run without prediction also set isSwitchToEnUs.
            if((editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            		|| editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) && mImeSetting.gActiveLocale != 51)
            {
            	if(mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale) == false)
            	{
            		isSwitchToEnUs = true;
            	}
            	isSwitchToNoPredict = true;
            	mImeSetting.gIsPredictField = 2;
            }
            else if((editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
            		&& isNeedCheckEmailAndUri == true  && mImeSetting.gActiveLocale != 51)
            {
            	if(mImeSetting.isNonLatinLocale(mImeSetting.gActiveLocale))
            	{
            		isSwitchToEnUs = true;
            	}
            }
            else if(editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_URI
            		&& isNeedCheckEmailAndUri == true && mImeSetting.gActiveLocale != 51
            		&& mImeSetting.isNonLatinLocale(mImeSetting.gActiveLocale))
            {
            	isSwitchToEnUs = true;
            }
    	
    		// sipIME runs before switchNoPredict, so the no-predict switch applies to the layout
    		// chosen by sipIME.
    		if(isSwitchToEnUs) mEventProcess.sipIME(this);
    		if(isSwitchToNoPredict) mEventProcess.switchNoPredict();
    }
	
}
