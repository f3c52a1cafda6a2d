package com.evvelio.ime.phobos;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;

import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * Input method service that routes hardware keys and SIP events either to its own input processing
 * or, in locale 51, to OpenWnn.
 */
public class EvvelioIME
	extends InputMethodService implements OnSipViewListener,
		OnHandwriteSketchViewListener, OnHandwriteDragViewListener
{

	// Toast
	public ImeToast	mImetoast;

	// True : Initilize finish, False : Initilize not finish
	public boolean	IS_INITIAL_LIB		= true;

	// True : SIP input False : Physical keyboard input
	public boolean	isSIPInput			= false;

	// Input layout : View
	public InputViewLayout			mInputViewLayout	= null;
	// Candidate layout : View
	public CandidateLayout			mCandidateLayout	= null;
	// IME setting
	public ImeSetting				mImeSetting			= null;
	// Event process
	public EventProcess				mEventProcess		= null;
	// SIP layout
	public SipKeys					mSipKeys			= null;
	// OpenWnn class
	public OpenWnnJAJP				mOpenWnnJAJP		= null;
	/**
	 * Last insets given to onComputeInsets. null until the first call.
	 */
	public Insets					mOutInsets			= null;
	/**
	 * Last code received by onKeyJAJP.
	 */
	public int						mprimaryCode		= 0;

	public boolean					mIsComposing		= false;

	public boolean					mIsAssociation		= false;

	// Menu popup window
	public PopupWindow				mPopupMenuWindow	= null;
	public PopupWindow				mHandwritePopupMenuWindow = null;
	// for Japanese
	public PopupWindow				mPopupMenuWindowJAJP	= null;
	// Key ignore Flag
	private int	mIsKeyIgnore		= 0;
	private boolean					mIsCtrlShiftAltCaps;

	/**
	 * doOnFinishInput
	 * 
	 * @return void
	 */
	private void doOnFinishInput()
	{
		// Pending composition is committed before the views are torn down, so typed text is not
		// lost. initialAll runs last.
		if (mIsComposing == true)
		{
			mEventProcess.commit(3);
		}
		if (mCandidateLayout != null)
		{
			setCandidatesViewShown(false);
			mEventProcess.mInputProcess.showPopupComposing(false);
		}
		if(mInputViewLayout != null)
		{
			mInputViewLayout.finishInputView();
		}
        initialAll();
	}

	/**
	 * onFinishInput()
	 * 
	 * @return void
	 */
	@Override
	public void onFinishInput()
	{
		// While the library is not initialized, these callbacks do nothing, including the super
		// call.
		if (IS_INITIAL_LIB == true)
		{
			doOnFinishInput();
			mOpenWnnJAJP.onFinishInput();

			super.onFinishInput();
		}
	}

	/**
	 * onFinishCandidatesView()
	 * 
	 * @param finishingInput
	 * @return void
	 */
	@Override
	public void onFinishCandidatesView(boolean finishingInput)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onFinishCandidatesView(finishingInput);
		}
	}

	/**
	 * onFinishInputView()
	 * 
	 * @param finishingInput
	 * @return void
	 */
	@Override
	public void onFinishInputView(boolean finishingInput)
	{
		if (IS_INITIAL_LIB == true)
		{
			isSIPInput = false;
			if (mImetoast != null)
			{
				mImetoast.hide();
			}
			if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
			{
				mPopupMenuWindow.dismiss();
			}
			if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
			{
				mPopupMenuWindowJAJP.dismiss();
			}
			if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
			{
				mHandwritePopupMenuWindow.dismiss();
			}
			if (mInputViewLayout != null)
			{
				mInputViewLayout.clearHandwriteSketchViewBitmap();
			}
			// mImeSetting is used without a null check here, unlike the views.
			mImeSetting.showModeIcon();
		}
	}

	/**
	 * showCandidateView()
	 * 
	 * @param pIsShow
	 * @return void
	 */
	public void showCandidateView(boolean pIsShow)
	{
		setCandidatesViewShown(pIsShow);
	}

	/**
	 * doOnStartInputView
	 * 
	 * @param pAttribute
	 * @return void
	 */
	private void doOnStartInputView(EditorInfo pAttribute)
	{
		setImeOrientation(getSystemOrientation());
		setLocalePool();
		// The SIP layout is fetched again on every start and handed to mEventProcess, so both use
		// the same keys.
		mSipKeys = mImeSetting.getSipLayout(this);
		mEventProcess.setKeys(mSipKeys);
		// In locale 50 the candidate focus is reset to 2 on each start.
		if(mImeSetting.gActiveLocale == 50 && mCandidateLayout != null) {
			
			mCandidateLayout.setUIsFocus(2);
			mCandidateLayout.updateCandidateViewLayout();
			mCandidateLayout.invalidate();
		}
		if (mInputViewLayout != null)
		{
			// Locale 51 skips the field check
			if(mImeSetting.gActiveLocale != 51)
				doFieldCheck(pAttribute, true);			
			setInputView(mInputViewLayout);
		}
		if (mCandidateLayout != null)
		{
			//Define canditate view
			setCandidatesView(mCandidateLayout);
		}

		// Auto-caps is evaluated on start and again after each selection change.
		if (mImeSetting.gIsAutoCap == true)
		{
			doAutoCaps();
		}
	}

	/**
	 * onStartInputView
	 * 
	 * @param attribute
	 * @param restarting
	 * @return void
	 */
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting)
	{
		if (IS_INITIAL_LIB == true)
		{
			isSIPInput = true;			

			// OpenWnn must get the current input connection before its onStartInputView runs.
			mOpenWnnJAJP.mInputConnection = getCurrentInputConnection();
			mOpenWnnJAJP.onStartInputView(attribute,restarting);

			
			// The converter is dropped only here. onKeyDown puts mConverterEN back before OpenWnn
			// processes a key.
			if (mImeSetting.gActiveLocale == 51)
			{
				if (mOpenWnnJAJP.getActiveInputMode() == 1 || mOpenWnnJAJP.getActiveInputMode() == 2)
				{
					if(mOpenWnnJAJP.mConverter != null)
					{
						mOpenWnnJAJP.mConverter = null;
					}
				}
			}
			
			doOnStartInputView(attribute);
			super.onStartInputView(attribute,restarting);
		}
	}

	/**
	 * onStartCandidatesView
	 * 
	 * @param attribute
	 * @param restarting
	 * @return void
	 */
	@Override
	public void onStartCandidatesView(EditorInfo attribute, boolean restarting)
	{
		if (IS_INITIAL_LIB == true)
		{
			if (mCandidateLayout != null)
			{
				//Define canditate view
				setCandidatesView(mCandidateLayout);
			}
			super.onStartCandidatesView(attribute, restarting);
		}
	}

	/**
	 * getScreenWidth
	 * 
	 * @return int
	 */
	public int getScreenWidth()
	{
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * getScreenHeight
	 * 
	 * @return int
	 */
	public int getScreenHeight()
	{
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * onEvaluateInputViewShown
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onEvaluateInputViewShown()
	{
		Configuration config = getResources().getConfiguration();
		// The SIP is shown only while no hardware keyboard is exposed.
		return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
	}

	/**
	 * onEvaluateFullscreenMode
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onEvaluateFullscreenMode()
	{
		// Fullscreen (extract) mode is never used.
		return false;
	}

	/**
	 * onUpdateSelection
	 * 
	 * @param oldSelStart
	 * @param oldSelEnd
	 * @param newSelStart
	 * @param newSelEnd
	 * @param candidatesStart
	 * @param candidatesEnd
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
			if (mImeSetting.gIsAutoCap == true)
			{
				doAutoCaps();
			}
		}
	}

	@Override
	public void onComputeInsets(Insets outInsets)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onComputeInsets(outInsets);
			// The latest insets are kept for other code to read, and then passed to OpenWnn.
			mOutInsets = outInsets;
			mOpenWnnJAJP.onComputeInsets(outInsets);
		}
	}

	/**
	 * isAction()
	 */
	private boolean isAction(KeyEvent pEvent)
	{
		return pEvent.getAction() == KeyEvent.ACTION_UP;
	}

	/**
	 * processKey()
	 * 
	 * @param pEvent
	 * @return boolean
	 */
	private boolean processKey(KeyEvent pEvent)
	{
		// If SIP showing, Close it firstly.
		if(mInputViewLayout != null && mInputViewLayout.isShown())
		{
            // A physical key other than the D-pad keys and BACK commits pending text and hides the
            // SIP, so input continues from the hardware keyboard.
            if((pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)
                && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_BACK))
            {
    			commitText(null, true, false);
    			mInputViewLayout.finishInputView();
    			doClearInput();
    			mEventProcess.sipHide();
    			mCandidateLayout.setUIsShow(1);
    			mCandidateLayout.setUIsFocus(2);
    			mCandidateLayout.updateCandidateViewLayout();
    			if(mImeSetting.gActiveLocale == 50)
    			{
    				doImeChange();
    			}
            }
		}
		if(mInputViewLayout != null && !mInputViewLayout.isShown())
		{
			if(mImeSetting.gActiveLocale == 50)
			{
				doImeChange();
			}
		}
		
		switch (pEvent.getKeyCode())
		{
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mIsComposing == true || mIsAssociation == true)
					{
						doClearInput();						
					}
					// After popups are closed and the composition is cleared, these keys still go
					// to the system.
					return false;
				}
			case KeyEvent.KEYCODE_MENU:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					if (doMenu(pEvent) == true)
					{
						return true;
					}
					else
					{
						return false;
					}					
				}

			// gCapsOn reflects the caps state reported by the event in onKeyDown. The key is
			// returned unhandled so the system also toggles caps.
			case KeyEvent.KEYCODE_CAPS_LOCK:
				{
					if (mImeSetting.gCapsOn == 1)
					{
						doCapsUnLock(pEvent);
					}
					else
					{
						doCapsLock(pEvent);
					}
					return false;
				}

			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				doAlt(pEvent);
				return true;

			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				doShift(pEvent);
				return true;

			// Ctrl is consumed without any action here. Its state is only tracked in
			// setMetaStatus.
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				return true;

			case KeyEvent.KEYCODE_BACK:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					// When isCombinationKey reports a combination, the key is left to the system.
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doHandleBack(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorLeft(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorRight(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_UP:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorUp(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorDown(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_SPACE:
				{
					if (doSpace(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			case KeyEvent.KEYCODE_DEL:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doBackspace(pEvent))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				{
					if (doEnter(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			case KeyEvent.KEYCODE_BUTTON_R1:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doDelete(pEvent))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_UNKNOWN:
				{
					if (doUnknownKey(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			// Ctrl+C, Ctrl+V and Ctrl+X go to the system. Without Ctrl these letters fall through
			// to normal key handling.
			case KeyEvent.KEYCODE_C:
			case KeyEvent.KEYCODE_V:
			case KeyEvent.KEYCODE_X:
				{
					// Ctrl combinations are left to the system
					if (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)
					{
						return false;
					}
					break;
				}
			default:
				break;
		}
		// checkKey returns flags. When bit 0 is set, the key is handed back to the system before
		// the length limits and doKey are applied.
		mIsKeyIgnore = checkKey();
		if ((mIsKeyIgnore & 1) == 1)
		{
			return false;
		}
		//Max key limit check
		if (mEventProcess.mInputProcess.mActiveInput.size() >= 124)
		{
			return true;
		}
		else if (mImeSetting.isPinyinZhuYin(mImeSetting.gActiveLocale) && mEventProcess.mInputProcess.mActiveInput.size() > 40)
		{
			return true;
		}
		else if ((mImeSetting.gActiveLocale == 3)
				&& (mEventProcess.mInputProcess.mActiveInput.size() <= 0))
		{
			if ((pEvent.getKeyCode() == KeyEvent.KEYCODE_3)
					|| (pEvent.getKeyCode() == KeyEvent.KEYCODE_4) || (pEvent.getKeyCode() == KeyEvent.KEYCODE_6)
					|| (pEvent.getKeyCode() == KeyEvent.KEYCODE_7))
			{
				return true;
			}
		}
		if (doKey(pEvent) == true)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * onKeyDown()
	 * 
	 * @param int keyCode, KeyEvent event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isFinishing = false;

		// Until the library is initialized, every key except BACK is reported as consumed. BACK is
		// left to the system.
		if (IS_INITIAL_LIB == false)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				isFinishing = false;
			}
			else
			{
				isFinishing = true;
			}
		}
		else
		{
	        // The physical keyboard layout is checked on API 16 and above only.
	        if (Build.VERSION.SDK_INT >= 16)
	            checkCurrentPhysicalKeyboardLayout();
	        
			// Key codes 143 to 160 inclusive skip all other handling, including caps and modifier
			// tracking. gWordLast is cleared and pending text is committed, and the event is
			// reported as not consumed.
			if((event.getKeyCode()>=143)&&(event.getKeyCode()<=160))
			{
				mImeSetting.gWordLast = "";
				commitText(null, true, false); // Commit the syllabus that I input.
			}
			else
			{

				//CAPSLOCK check
				if (event.isCapsLockOn())
				{
					mImeSetting.gCapsOn = 1;
				}
				else
				{
					mImeSetting.gCapsOn = 0;
				}

				setMetaStatus(event);

				// ctrl+shift+alt+caps
				if(((mImeSetting.gAltLeft == 1 || mImeSetting.gAltRight == 1) || (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)) 
					&& ((mImeSetting.gShiftLeft == 1 || mImeSetting.gShiftRight == 1)) && event.getKeyCode() == KeyEvent.KEYCODE_CAPS_LOCK)
				{
					mIsCtrlShiftAltCaps = true;
				}
				else
					mIsCtrlShiftAltCaps = false;

					
				if (mImeSetting.gActiveLocale == 51)
				{
					if(mInputViewLayout != null && mInputViewLayout.isShown() && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
						&& (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)
						&& (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) && (event.getKeyCode() != KeyEvent.KEYCODE_BACK))
					{
						commitText(null, true, false);
						mInputViewLayout.finishInputView();
						doClearInput();
						mEventProcess.sipHide();
						mCandidateLayout.setUIsShow(1);
						mCandidateLayout.setUIsFocus(2);
						mCandidateLayout.updateCandidateViewLayout();
						if(mImeSetting.gActiveLocale == 50)
						{
							doImeChange();
						}
					}

					// onStartInputView drops the converter for input modes 1 and 2. The first key
					// down in those modes restores the English converter, so mConverter is never
					// null while OpenWnn handles the key.
					if ((mOpenWnnJAJP.getActiveInputMode() == 1 || mOpenWnnJAJP.getActiveInputMode() == 2))
					{
						if(mOpenWnnJAJP.mConverter == null)
						{
							mOpenWnnJAJP.mConverter = mOpenWnnJAJP.mConverterEN;
						}
					}
					// Ctrl+C, Ctrl+V and Ctrl+X are returned unhandled, so OpenWnn never sees
					// them.
					if (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)
					{
						switch(event.getKeyCode())
						{
							case KeyEvent.KEYCODE_C:
							case KeyEvent.KEYCODE_V:	
							case KeyEvent.KEYCODE_X:
								return false;
							default:
								break;
						}
					}
					if(mInputViewLayout != null && !mInputViewLayout.isShown() && mImeSetting.gActiveLocale == 50)
					{
						doImeChange();
					}
					
					isFinishing = mOpenWnnJAJP.onKeyDown(keyCode, event);
				}
				else
				{ 	
					// In the calculator app, locale 3 is switched before the key is handled
					EditorInfo editorAttribute = getCurrentInputEditorInfo();
					// For the calculator package in locale 3, the IME is switched before the key
					// is processed.
					if(editorAttribute.packageName.compareTo("com.android.calculator2") == 0 && mImeSetting.gActiveLocale == 3)
					{
						doImeChange();
					}
					event.getRepeatCount();
					isFinishing = processKey(event);
					if (!isFinishing)
					{
						isFinishing = super.onKeyDown(keyCode, event);
					}
				}
			}
		}

		return isFinishing;
	}

	/**
	 * onKeyUp()
	 * 
	 * @param keyCode,
	 *            event
	 * @return boolean
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean isFinishing = false;

		if (IS_INITIAL_LIB == false)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				isFinishing = false;
			}
			else
			{
				isFinishing = true;
			}
		}
		else
		{
	        if (Build.VERSION.SDK_INT >= 16)
	            checkCurrentPhysicalKeyboardLayout();
	        
			// Meta flags are updated before dispatch, so handlers already see the released
			// modifier as 0.
			setMetaStatus(event);

			 if(mImeSetting.gActiveLocale == 51)
			 {
			 mOpenWnnJAJP.mEditorInfo = getCurrentInputEditorInfo();
			 if (event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT &&
			 event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT)
			 {
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 else if (event.isAltPressed() && event.getKeyCode() !=
			 KeyEvent.KEYCODE_CAPS_LOCK) // ctrl+alt+caps
			 {
			 commitText(null, true, false);	
			 if(!mIsCtrlShiftAltCaps)
				doImeToggle();
			 mOpenWnnJAJP.onKeyUp(KeyEvent.KEYCODE_ALT_LEFT,new
			 KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ALT_LEFT));
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 else
			 {
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 }
			 else
			 { 	isFinishing = processKey(event);
				 if (!isFinishing)
				 { isFinishing = super.onKeyUp(keyCode,event); }//system handle onKeyUp
			 }
		}
		return isFinishing;
	}

	/**
	 * setMetaStatus()
	 * 
	 * @param pEvent
	 * @return void
	 */
	private void setMetaStatus(KeyEvent pEvent)
	{
		// Each flag is 1 after ACTION_DOWN and 0 after ACTION_UP. Any other action leaves it
		// unchanged.
		int action = pEvent.getAction();
		int keyCode = pEvent.getKeyCode();
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_ALT_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gAltLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gAltLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_ALT_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gAltRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gAltRight = 0;
				}
				break;
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gShiftLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gShiftLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gShiftRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gShiftRight = 0;
				}
				break;
			case KeyEvent.KEYCODE_CTRL_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gCtrlLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gCtrlLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gCtrlRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gCtrlRight = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * sipMenu()
	 * 
	 * @return void
	 */
	private void sipMenu()
	{
		// Pending text is committed and the input, result and candidates are cleared, so the menu
		// opens with no composition in progress.
		if (mIsComposing == true)
		{
			mEventProcess.commit(3);
		}
		mEventProcess.mInputProcess.clearInput();
		mEventProcess.mInputProcess.clearResult();
		setCandidatesViewShown(false);
		mEventProcess.mInputProcess.showPopupComposing(false);
		showImeMenu();
	}
	
	/**
	 * Codes -301 to -308 (except -305), -230 and -1 are forwarded to OpenWnn, and the SIP layout
	 * is rebuilt afterwards. -305 is ignored. -309 only toggles kana mode and rebuilds the layout.
	 * Every other code is forwarded.
	 */
	public void onKeyJAJP(int primaryCode, int[] keyCodes)
	{
		mprimaryCode = primaryCode;
		switch(primaryCode)
		{
		
		case -308:
		case -307:
		case -306:
		case -304:
		case -303:
		case -302:
		case -301:
			{
				mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
				break;
			}	
		case -305:
			break;
		case -309:
			if (mImeSetting.is_enable_keymode_ja_kana_mode)
			{
				mImeSetting.is_enable_keymode_ja_kana_mode = false;
				
			}
			else
			{
				mImeSetting.is_enable_keymode_ja_kana_mode = true;				
			}			
			mSipKeys = mImeSetting.getSipLayout(this);
			mEventProcess.setKeys(mSipKeys);
			break;
			
		// Pending handwriting strokes are cleared so they do not carry over into the new layout.
		case -230:
		case -1:
			{
				mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
				if (getHandwriteStrokeNum() > 0)
				{
					doClearInput();
				}
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
				break;
			}						
	        // With handwriting strokes pending, -100 removes one through sipBackspace before the
	        // key is also forwarded.
	        case -100:
	        	
	        if (getHandwriteStrokeNum() > 0)
	        {
	        	mEventProcess.sipBackspace(false);	        	
	        } 
	        // falls through to the default handling
	        default:
	        	mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
		}
		
	}

}
