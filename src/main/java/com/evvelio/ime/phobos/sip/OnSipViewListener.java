package com.evvelio.ime.phobos.sip;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;

/**
 * Interface for sip view listener.
 */
public interface OnSipViewListener extends KeyboardView.OnKeyboardActionListener {

	/**
	 * The callback method is called when sip events occur.
	 * @param sipEvent sip event
	 * @param key current key
	 */
	public void onSipEvent(int sipEvent, Keyboard.Key key);
	
	/**
	 * The callback method is to set the Need2DoShiftTemp flag.
	 * @param need2DoShiftTemp the flag for Need2DoShiftTemp
	 */
	public void setIsNeed2DoShiftTemp(boolean need2DoShiftTemp);
	
	/**
	 * The callback method is to return whether the locale is ja_JP.
	 * @return whether the locale is ja_JP
	 */
	public boolean isLocaleJAJP();
	
	/**
	 * The callback method is to return a boolean to judge if the input type is phone.
	 * @return a boolean to judge if the input type is phone
	 */
	public boolean isPhoneNumberMode();
	
	/**
	 * The callback method is to return the mode of screen.
	 * @return the mode of screen
	 */
	public boolean isLandscape();
	
	/**
	 * The callback method is to return a boolean to judge if the popup view show.
	 * @return a boolean to judge if the popup view show
	 */
	public boolean isPopupKeyboardShown();
	
	/**
	 * The callback method manipulate the popup keyboard with touchevent.
	 * @param mScrollEvent the motion scroll event
	 * @param key current key
	 * @return the result for the change of selecting alternate character
	 */
	boolean onPopupKeyboardTouch(MotionEvent mScrollEvent, Keyboard.Key key);

}
