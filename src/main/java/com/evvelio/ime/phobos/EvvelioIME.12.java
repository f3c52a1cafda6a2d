package com.evvelio.ime.phobos;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evvelio.ime.phobos.sip.HandWriteProcess;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * EvvelioIME (Input method service)
 * @see ImeSetting
 * @see InputViewLayout
 */
public class EvvelioIME extends InputMethodService implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener
{
    /** Input view and candidate layouts*/
    public InputViewLayout mInputViewLayout = null;
    public CandidateLayout mCandidateLayout = null;

    /** Setting for layout*/
    public ImeSetting mImeSetting = null;

    public EventProcess mEventProcess = null;
    public SipKeys mSipKeys = null;
    public PopupWindow mPopupKeyboardWindow = null;
    public PopupSipView mPopupSipView = null;

    /**1. The flag doing composing or NOT */
    public boolean mIsComposing = false;
    /**2. if is Association,true,false*/
    public boolean mIsAssociation = false;
	/**0. preference**/
    public SharedPreferences imePreference = null; 
    public boolean gIsNeed2DoShiftTemp = false;
    public boolean isCandidateFromHandWrite = false;
	
	private boolean mIsRecognizing; //voice recognize 
	private Handler mVoiceInputHandler;
	private Dialog mRecognitionDialog;
	
	@Override
	public boolean isLocaleJAJP(){
        return mImeSetting.gActiveLocale == 51;
    }
	
    @Override
    public boolean isPhoneNumberMode()
    {
        return mImeSetting.gIsPhoneNumber == 1;
    }
    
    public void clearMetaAndOtherStatus()
    {
        mImeSetting.gAltLeft = 0;
        mImeSetting.gAltRight = 0;
        mImeSetting.gCtrlLeft = 0;
        mImeSetting.gCtrlRight = 0;
        mImeSetting.gIsAddWord = 0;
        mImeSetting.gIsChineseNumber = 0;
        mImeSetting.gIsPhoneNumber = 0;
        mImeSetting.gIsSymbol = 0;
        mImeSetting.gShiftLeft = 0;
        mImeSetting.gShiftRight = 0;
        mImeSetting.gWordLast = "";
        // Symbol font and page restart at 1, not 0.
        mImeSetting.gSymbolFont = 1;
        mImeSetting.gSymbolPage = 1;
        mImeSetting.gShiftState = 0;
    }

    private AudioManager mAudioManager = null;
    private void playKeyClick(int primaryCode)
    {
        // Codes -3, -2 and -1 select AudioManager effects 7, 6 and 8; every other code uses 5, the
        // standard keypress. Volume -1 uses the default effect volume.
        int returnVal = 5;
        switch (primaryCode)
        {
            case -3:
                returnVal = 7;
                break;
            case -2:
                returnVal = 6;
                break;
            case -1:
                returnVal = 8;
                break;
            default:
                break;
        }
        mAudioManager.playSoundEffect(returnVal, -1);
    }

    public void doAutoCaps()
    {
        if (mImeSetting.isCanAutoCapsLocale(mImeSetting.gActiveLocale))
        {
            InputConnection ic = getCurrentInputConnection();
            EditorInfo ei = getCurrentInputEditorInfo();
            if ((ic != null) && (ei != null))
            {
                int caps = ic.getCursorCapsMode(ei.inputType);
                // Only shift states 0 and 1 are switched; any other state is left as is, and the
                // layout is rebuilt only when the state changes.
                if ((caps != 0) && (mImeSetting.gShiftState == 0))
                {
                    mImeSetting.gShiftState = 1;
                    mSipKeys = mImeSetting.getSipLayout(this);
                    mEventProcess.setKeys(mSipKeys);
                }
                else if ((caps == 0) && (mImeSetting.gShiftState == 1))
                {
                    mImeSetting.gShiftState = 0;
                    mSipKeys = mImeSetting.getSipLayout(this);
                    mEventProcess.setKeys(mSipKeys);
                }
            }
        }
    }

    private int getCurrentCursorCapsState()
    {
        InputConnection ic = getCurrentInputConnection();
        EditorInfo ei = getCurrentInputEditorInfo();
        if ((ic != null) && (ei != null))
        {
            int caps = ic.getCursorCapsMode(ei.inputType);
            return caps;
        }
        // No connection or editor counts as no caps mode.
        return 0;
    }

    private void hideRecognitionView(){
		Runnable hideRecognitionDialogTask = new Runnable() {
			@Override
			public void run() {
				mIsRecognizing = false;
				mRecognitionDialog.dismiss();
			}
		};
		// Posting runs the dismiss on the handler's thread rather than the caller's.
		mVoiceInputHandler.post(hideRecognitionDialogTask);		
	}


	@Override
	public void removeHandwriteMessage() {
		// message 3: delayed handwriting candidate
		mHandler.removeMessages(3);
	}

	@Override
	public void sendHandwriteMessage() {
		 // The delay is gHandWriteTimes milliseconds; removeHandwriteMessage cancels a pending
		 // one.
		 mHandler.sendMessageDelayed(
                 mHandler.obtainMessage(3),
                 mImeSetting.gHandWriteTimes);
	}
	

    @Override
    public void onSipEvent(int pMessage, Keyboard.Key pKey)
    {
        switch (pMessage)
        {
            case 1:
            {
                // The long-press flag is set before doLongPress so it sees the multi-tap long
                // press.
                mImeSetting.gIsMultiTapLongPress = 1;
                doLongPress(pKey);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public boolean isPopupKeyboardShown()
    {
        // False when no popup window exists yet.
        return (mPopupKeyboardWindow != null) && (mPopupKeyboardWindow.isShowing());
    }
    
    public String mPopoutText = null;
    @Override
    public boolean onPopupKeyboardTouch(MotionEvent me , Keyboard.Key key)
    {
        mPopoutText = null;
        if (isPopupKeyboardShown())
        {
            float [] newXY = translateXY(me, key);
            // The event is moved in place into popup coordinates before it is forwarded; returning
            // true consumes it.
            me.setLocation(newXY[0], newXY[1]);
            mPopupSipView.onTouchEvent(me);
            return true;
        }
        return false;
    }

    /** Center X and Y of the key that opened the popup keyboard, -99 when unset*/
    private int[] mLongPressShowPopupKeyboardXY;
    private int mTranslateXOffset;
    
    // newXY[0] is X ; newXY[1] is Y
    private float [] translateXY(MotionEvent me , Keyboard.Key key)
    {
        float [] newXY = new float [2];
        int popupWindowWidth = mPopupKeyboardWindow.getWidth() - mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight();
        int popupWindowKeySize = mPopupSipView.getKeyboard().getKeys().size();
        int popupWindowHalfKeyWidth = popupWindowWidth/popupWindowKeySize / 2;

        int touchX = (int)me.getX(0);

        // -99 in both slots marks a new gesture, so the anchor and offset are taken once from the
        // pressed key and kept until ACTION_UP.
        if(mLongPressShowPopupKeyboardXY[0] == -99 && mLongPressShowPopupKeyboardXY[1] == -99 && key != null)
        {
            Keyboard.Key popupKey = key;
            mLongPressShowPopupKeyboardXY[0] = popupKey.x+popupKey.width/2;
            mLongPressShowPopupKeyboardXY[1] = popupKey.y;
            mTranslateXOffset = mLongPressShowPopupKeyboardXY[0] - touchX;
        }

        // The start point follows the anchor's screen third. Example: 300 px popup with 5 keys
        // gives a half key of 30, so left starts at 30, right at 270, and the middle at 150 (odd
        // count) or 150 minus a half key (even count).
        if(mLongPressShowPopupKeyboardXY[0] <= getScreenWidth()/3)//left of the screen, one edge
        {
            newXY[0] = popupWindowHalfKeyWidth;
        }
        else if(mLongPressShowPopupKeyboardXY[0] >= getScreenWidth()*2/3)//right of the screen, one edge
        {
            newXY[0] = popupWindowWidth - popupWindowHalfKeyWidth;
        }
        else
        {
            if (popupWindowKeySize % 2 == 0) 
            {
                newXY[0] = (popupWindowWidth/2) - popupWindowHalfKeyWidth;
            }
            else
            {
                newXY[0] = popupWindowWidth/2;
            }
        }

        // The added term equals the finger's travel since the first touch, times 3. Example: first
        // touch 400 with key centre 410 gives offset 10; a later touch at 420 adds (420-410+10)*3
        // = 60 px.
        newXY[0] +=(touchX-mLongPressShowPopupKeyboardXY[0] + mTranslateXOffset)*3;
        List<Keyboard.Key> keyList = mPopupSipView.getKeyboard().getKeys();

        // Clamped to the left padding, or to the last key's centre when past its right edge, so
        // the event always lands on a key row.
        if(newXY[0] < mPopupSipView.getPaddingLeft())
        {
            newXY[0] = mPopupSipView.getPaddingLeft();
        }
        else if(newXY[0] > (keyList.get(keyList.size()-1).x+keyList.get(keyList.size()-1).width))
        {
            newXY[0] = (keyList.get(keyList.size()-1).x+(keyList.get(keyList.size()-1).width/2));//get center position
        }

        // Y is always the popup's vertical middle, so only horizontal motion picks a popup key.
        newXY[1] = mPopupKeyboardWindow.getHeight() / 2f;
        // Resetting on ACTION_UP makes the next popup recompute its anchor.
        if (me.getAction() == MotionEvent.ACTION_UP)
        {
            mLongPressShowPopupKeyboardXY[0] = -99;
            mLongPressShowPopupKeyboardXY[1] = -99;
        }
        return newXY;
    }


	public int getHandwriteStrokeNum() {
		return mInputViewLayout.getHandwriteStrokeNum();
	}

	/**
	 * @return the input view type to use for the current mode and locale
	 */
    public int getInputViewType()
    {
    	// Mode overrides are checked before the locale preference; neither changes mInputViewType.
    	int inputViewType = mInputViewType;
    	
    	// phone number, symbol and Chinese number modes always use view type 0
    	if(isPhoneNumberMode() || mImeSetting.gIsSymbol == 1 || mImeSetting.gIsChineseNumber == 1){
    		return 0; 
    	}
    	
    	int defaultLocale = imePreference.getInt("default_locale", 0);
    	
    	// Note: default locale 50 with another active locale forces view type 0
    	if (defaultLocale == 50 && mImeSetting.gActiveLocale != 50) {
    		inputViewType = 0;
    	}

    	return inputViewType;
    }

    private int mInputViewType; 
    
    /**
     * @return inputViewType without the mode and locale overrides
     */
    public int getOriginalInputViewType()
    {
    	return mInputViewType;
    }
    
    /**
     * Reset InputViewType with @param inputViewType
     * @param inputViewType
     */
    public void setInputViewType(int inputViewType){
    	mInputViewType = inputViewType;
    }

	@Override
    public boolean isLandscape() {
        return mImeSetting.gIsLanscape;
	}

	@Override
	public void setIsNeed2DoShiftTemp(boolean pIsNeed2DoShiftTemp) {
		gIsNeed2DoShiftTemp = pIsNeed2DoShiftTemp;
	}
	
	/**
	 * Returns 1 for handwriting IMEs and also sets the shared HandWriteProcess.HAND_WRITE_FLAG as
	 * a side effect. 50 returns 4 and other values return 0, both leaving the flag unchanged.
	 */
	public int translateIme2InputType(int pActiveIme){
		int type = 0; 
		switch(pActiveIme){
			case 3:
			case 4:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u1073';
				break;
			case 5:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u1270';
				break;			
			case 17:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u4870';
				break;
			case 50:
				type = 4;
				break;
			case 51:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u0570';
				break;
			default:
				break;
		}
		return type; 
	}
	
	private InputManager mInputManager;
	InputDevice mDevice = null;
	String mInputDeviceDescriptor = null;
	private int [] mDeviceIds = null;

    private void checkCurrentPhysicalKeyboardLayout(){
        String currentKeyboardLayout = "";
        mInputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
        getDeviceId_2();
        
        currentKeyboardLayout = getCurrentKeyboardLayout(mInputDeviceDescriptor);
        
        // Any layout not containing the English US name is overwritten with it. With no descriptor
        // the write is skipped.
        if(currentKeyboardLayout != null && !currentKeyboardLayout.contains("keyboard_layout_english_us")){
        	setCurrentKeyboardLayout(mInputDeviceDescriptor, "com.android.inputdevices/com.android.inputdevices.InputDeviceReceiver/keyboard_layout_english_us");
        }
	}
    
	/**
	 * Runs only when the configuration reports a QWERTY keyboard. mDevice must be set before
	 * isFullKeyboard, which reads it. The last matching non-virtual full keyboard wins, but the
	 * returned mDevice is the last device checked, matching or not.
	 */
	private InputDevice getDeviceId_2(){
		if(this.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY){
	        mDeviceIds = mInputManager.getInputDeviceIds();
		    
	        for(int i=0; i<mDeviceIds.length; i++){
	    	    mDevice = mInputManager.getInputDevice(mDeviceIds[i]);
	    	    if(mDevice!=null&&!mDevice.isVirtual()&&isFullKeyboard()){
	    	    	// The descriptor field is never cleared here, so one found on an earlier call
	    	    	// is reused.
	    	    	mInputDeviceDescriptor = mDevice.getDescriptor();
	    	    }
	        }
		}
	    return mDevice;
	}
	
	/**
	 * @return the current layout descriptor, or "" if it cannot be read
	 */
	private String getCurrentKeyboardLayout(String pDescriptor){
		String currentLayout = "";
		if (pDescriptor != null) {
			try {
				// Called through reflection; every failure is printed and the method returns "".
				Method method = mInputManager.getClass().getMethod("getCurrentKeyboardLayoutForInputDevice", new Class[] {String.class});
				currentLayout = (String) method.invoke(mInputManager, pDescriptor);
	
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			} catch( InvocationTargetException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return currentLayout;
	}
	
	/**
	 * set physical keyboard language layout as @param pLayout
	 * @param pDescriptor
	 * @param pLayout
	 */
	private void setCurrentKeyboardLayout(String pDescriptor, String pLayout){
		if(pDescriptor!=null && pLayout!=null){
			try {
				// Reflection failures are printed and leave the layout unchanged.
				Method method = mInputManager.getClass().getMethod("setCurrentKeyboardLayoutForInputDevice", new Class[] {String.class, String.class});
				method.invoke(mInputManager, pDescriptor, pLayout);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			} catch( InvocationTargetException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isFullKeyboard(){
		boolean retVal = false;
		try {
			Method method = mDevice.getClass().getMethod("isFullKeyboard");
			retVal = (Boolean) method.invoke(mDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	private class ResultAdapter extends BaseAdapter {
		class holder {
			TextView text;
		}

		private Context mContext;
		private int mCurrentPosition;
		private Vector<String> mResultList;

		public ResultAdapter(Context context) {
			mContext = context;
			mResultList = new Vector<String>();
		}

		@Override
		public int getCount() {
			return mResultList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mResultList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is the position, so ids shift when results change.
			return arg0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			holder holder;
			// Reuses the TextView through its tag; a new one is made only when none is passed in.
			if (contentView == null) {
				holder = new holder();
				contentView = new TextView(mContext);
				holder.text = (TextView) contentView;
				contentView.setTag(holder);
			} else {
				holder = (holder) contentView.getTag();
			}
			// setTextSize(float) takes scaled pixels.
			holder.text.setTextSize(20);
			holder.text.setGravity(Gravity.CENTER);
			holder.text.setText(mResultList.get(position));
			return contentView;
		}

		public void addResult(String result) {
			mResultList.add(result);
		}

		public void clearResult() {
			mResultList.clear();
		}

	};
	
	private boolean isTimeExpired(){
		Time today = new Time(Time.getCurrentTimezone()); 
		today.setToNow(); 
	
		int day = (int)today.monthDay;
		int month = (int)today.month;
		int year = (int)today.year;
		if(year>2013 || month+1>6 || day>30){
			return true;
		}
		return false;
	}

    @Override
    public void onUpdateByHandwriteInfo(ArrayList<String> pList) {
        // The flags and list are set before message 1 so the handler sees the new candidates.
        isCandidateFromHandWrite = true;
        mIsComposing = true;
        mCandidateLayout.setUIsShow(1);
        mCandidateLayout.setUIsFocus(2);
        mCandidateLayout.setCandidateList(pList);
        // message 1: show the candidate results
        mHandler.sendEmptyMessage(1);
        mCandidateLayout.postInvalidate();
    }

    @Override
    public int getHandWritePixels() {
        return mImeSetting.gHandWritePixels;
    }

    @Override
    public void clearAssociationForHandwrite() {
        // Results are cleared only while association is active.
        if (mIsAssociation) {
            mEventProcess.mInputProcess.clearResult();
            setCandidatesViewShown(false);
        }
    }

	@Override
    public void onDragDown() {
        // Portrait only. Type steps 3 to 2 to 1, clearing input first and rebuilding the layout
        // after the type changes.
        if(!isLandscape()){       
        	if((mInputViewType == 3 || mInputViewType == 2)){
        		doClearInput();
        		if(mInputViewType == 3){
        			mInputViewType = 2; 
        		}else if(mInputViewType == 2){
        			mInputViewType = 1; 
        		}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
	}

	@Override
    public void onDragLeft() {
        // Landscape only. Type 1 becomes 2; type 2 is cleared and rebuilt without changing type.
        if(isLandscape()){       
        	if((mInputViewType == 1 || mInputViewType == 2)){
        		doClearInput();
    			if(mInputViewType == 1){
    				mInputViewType = 2; 
    			}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
    }

	@Override
    public void onDragRight() {
        if(isLandscape()){       
        	// Landscape only. Same 3 to 2 to 1 stepping as onDragDown.
        	if((mInputViewType == 3 || mInputViewType == 2)){
        		doClearInput();
        		if(mInputViewType == 3){
        			mInputViewType = 2; 
        		}else if(mInputViewType == 2){
        			mInputViewType = 1; 
        		}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
    }

	@Override
    public void onDragUp() {
		if(!isLandscape()){
			// Portrait only. Type 1 becomes 2; type 2 is cleared and rebuilt unchanged.
			if((mInputViewType == 1|| mInputViewType == 2)){
				doClearInput();
				if(mInputViewType == 1){
					mInputViewType = 2; 
				}
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
			}
		}
    }

	@Override
	public void onFirstTouchDownInHandwriteSketchView() {
		doClearInput();
	}

    @Override
    public void onClickHandwriteDragView() {
    	// toggle between input view types 1 and 2
    	if(mInputViewType == 1){
    		doClearInput();
    		mInputViewType = 2; 
    		mSipKeys = mImeSetting.getSipLayout(this);
    		mEventProcess.setKeys(mSipKeys);
    	}else if(mInputViewType == 2){
    		doClearInput();
    		mInputViewType = 1; 
    		mSipKeys = mImeSetting.getSipLayout(this);
    		mEventProcess.setKeys(mSipKeys);
    	}
	}

}
