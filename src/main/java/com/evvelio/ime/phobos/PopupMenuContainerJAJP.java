/*
 * Builds a two-row popup menu for switching Japanese input modes and forwards the chosen mode to
 * the input method service as a key code. setService must run before initial. initial clears old
 * children, adds two horizontal rows to this vertical container and fills each row with four
 * buttons: full-width hiragana, katakana, alphabet and number on top, and a 12-key switch plus
 * half-width katakana, alphabet and number below. Each button's click dismisses the service's
 * mPopupMenuWindowJAJP, empties the menu and calls onKeyJAJP with its KEYCODE_SWITCH constant and
 * a shared array of twelve -1 values.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PopupMenuContainerJAJP extends LinearLayout {
	

	private EvvelioIME mImeService;
	/**
	 * Text size in scaled pixels for the top row of full-width modes.
	 */
	public static final double FULL_TEXT_SIZE = 24.0;
	/**
	 * Smaller text size for the bottom row.
	 */
	public static final double HALF_TEXT_SIZE = 18.0;
	
    //popup menu item indexes
    public static final int items_key_12key_switch_full_hiragana 			= 0;
    public static final int items_key_12key_switch_full_katakana 			= 1;
    public static final int items_key_12key_switch_full_alphabet 			= 2;
    public static final int items_key_12key_switch_full_number 				= 3;
    /**
     * Index 4 starts the second row's loop in initial. The first loop covers 0 to 3 and the second
     * 4 to 7, so renumbering an index moves its button to the other row or drops it.
     */
    public static final int items_key_mode_panel_kbd_12key 					= 4;
	public static final int items_key_12key_switch_half_katakana 			= 5;
	public static final int items_key_12key_switch_half_alphabet 			= 6;
	public static final int items_key_12key_switch_half_number 				= 7;

    /**
     * Total button count; getPopupMenuBtnNumber returns it unchanged.
     */
    public static final int numItems = 8;


    /**
     * Negative codes passed to onKeyJAJP, one per menu item; the half-width number button, for
     * example, sends -308.
     */
    private static final int KEYCODE_SWITCH_FULL_HIRAGANA                   = -301;
    private static final int KEYCODE_SWITCH_FULL_KATAKANA                   = -302;
    private static final int KEYCODE_SWITCH_FULL_ALPHABET                   = -303;
    private static final int KEYCODE_SWITCH_FULL_NUMBER                   	= -304;
    private static final int KEYCODE_SWITCH_QWERTY_12KEY                    = -305;
    private static final int KEYCODE_SWITCH_HALF_KATAKANA                   = -306;
    private static final int KEYCODE_SWITCH_HALF_ALPHABET                   = -307;
    private static final int KEYCODE_SWITCH_HALF_NUMBER                   	= -308;


	public PopupMenuContainerJAJP(Context context) {
		super(context);
  
	}
	
	public void initialize() {		
		//Initialize LinearLayout
    	setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	setOrientation(VERTICAL);
    	
        invalidate();
        requestLayout();	
	}
	
	
	/**
	 * Calls removeAllViews first, so each call rebuilds exactly eight buttons however often the
	 * menu is shown.
	 */
	public void initial() {

		removeAllViews();
		
        //Initialize LinearLayout
    	setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	setOrientation(VERTICAL);

    	
    	// First horizontal row; it is added to this vertical container before the second row, so
    	// it appears above it.
    	LinearLayout LLFirst = new LinearLayout(mImeService);
    	
    	LLFirst.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	LLFirst.setOrientation(HORIZONTAL);
    	
    	addView(LLFirst);
    	
    	
    	LinearLayout LLSecond = new LinearLayout(mImeService);
    	
    	LLSecond.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	LLSecond.setOrientation(HORIZONTAL);
    	
    	addView(LLSecond);
       	
    	// One array shared by every listener and passed to onKeyJAJP with all twelve slots set to
    	// -1.
    	final int[] keyCodes = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		// Sets the service's isSIPInput flag when the menu is built, before any button is clicked.
		mImeService.isSIPInput = true;
    	

    	
           
        // Top row: loop values 0 to 3 choose the full-width labels and listeners through the index
        // constants.
        for (int loopCnt = 0; loopCnt < 4; loopCnt++) {
            final Button PopupMenuButton =new Button(mImeService);
            PopupMenuButton.setGravity(Gravity.CENTER);
        	PopupMenuButton.setBackgroundResource(R.drawable.popupmenubackgroundsetting);  
        	PopupMenuButton.setTextSize((float)FULL_TEXT_SIZE);
        	PopupMenuButton.setTextColor(Color.WHITE);

            switch(loopCnt) {
	            case items_key_12key_switch_full_hiragana:	//Shift Hiragana
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_full_hiragana));	
		        	break;	            				
	            case items_key_12key_switch_full_katakana:	//Shift Katakana
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_full_katakana));	
		        	break;
	            case items_key_12key_switch_full_alphabet:	//Shift Alphabet
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_full_alphabet));	
		        	break;		        	
	            case items_key_12key_switch_full_number:		//Shift Number
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_full_number));
		            break;

	            default:
	            	break;
            }
            
            
            // A second switch on the same index attaches the listener, and each case sends its own
            // key code.
            switch(loopCnt) {
	            case items_key_12key_switch_full_hiragana:	// To Hiragana
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							// Dismiss and clear run before the key is sent, so the mode switch
							// happens with the menu already gone.
							mImeService.onKeyJAJP(KEYCODE_SWITCH_FULL_HIRAGANA, keyCodes);	                
						}
					});
		        	break;	            
	            case items_key_12key_switch_full_katakana:	// To Katakana
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_FULL_KATAKANA, keyCodes);	                
						}
					});
		        	break;   
	            case items_key_12key_switch_full_alphabet:	// To Alphabet
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_FULL_ALPHABET, keyCodes);	                
						}
					});
		        	break;	
		        	
	            case items_key_12key_switch_full_number:	// To Number
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_FULL_NUMBER, keyCodes);	                
						}
					});
		        	break;
	            default:
	            	break;
            }
            
	    	// Added after both switches for every value, so each top-row button lands in the first
	    	// row in index order.
	    	LLFirst.addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));

        }
        
        
        // Bottom row: indexes 4 to 7 with smaller text. Here each case adds its own button, so an
        // index without a case would add nothing.
        for (int loopCnt = 4; loopCnt < 8; loopCnt++) {
            final Button PopupMenuButton =new Button(mImeService);
            PopupMenuButton.setGravity(Gravity.CENTER);

        	PopupMenuButton.setBackgroundResource(R.drawable.popupmenubackgroundsetting);  

        	
        	PopupMenuButton.setTextSize((float)HALF_TEXT_SIZE);
        	
        
        	PopupMenuButton.setTextColor(Color.WHITE);

            switch(loopCnt) {
	            case items_key_mode_panel_kbd_12key:				//Shift to 12Key

					// The 12-key switch button shows the literal label "X" rather than a string
					// resource.
					PopupMenuButton.setText("X");	
		        	break;		            
	            case items_key_12key_switch_half_katakana:	//Shift Half-Katakana
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_half_katakana));	
		        	break;	            
	            case items_key_12key_switch_half_alphabet:	//Shift Half-Alphabet
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_half_alphabet));	
		        	break;	            
	            case items_key_12key_switch_half_number:		//Shift Half-Number
					PopupMenuButton.setText(mImeService.getResources().getString(R.string.key_12key_switch_half_number));
		            break;
	            default:
	            	break;
            }
            
            
            switch(loopCnt) {
	            case items_key_mode_panel_kbd_12key:	// To 12key
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_QWERTY_12KEY, keyCodes);	                
						}
					});
	            	LLSecond.addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));
		        	break;		            
	            case items_key_12key_switch_half_katakana:	// To HalfKatakana
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_HALF_KATAKANA, keyCodes);	                
						}
					});
	            	LLSecond.addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));
		        	break;	            
	            case items_key_12key_switch_half_alphabet:	// To HalfAlphabet
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_HALF_ALPHABET, keyCodes);	                
						}
					});
					LLSecond.addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));
		        	break;	            
	            case items_key_12key_switch_half_number:	// To HalfNumber
					PopupMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//Dismiss popup when a popup menu item is clicked
			                mImeService.mPopupMenuWindowJAJP.dismiss();
							removeAllViews();
							mImeService.onKeyJAJP(KEYCODE_SWITCH_HALF_NUMBER, keyCodes);	                
						}
					});
	            	LLSecond.addView(PopupMenuButton, new LinearLayout.LayoutParams(getButtonWidth(), getButtonHeight()));
		        	break;	           
		        	
	            default:
	            	break;
            }
            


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
     * Always returns 8, however many buttons are currently attached.
     */
    public int getPopupMenuBtnNumber(){
    	return numItems;
    }
    
    
    public int getButtonHeight() {
    	// A screen height of 1280 px gives 128 px per button.
    	return  mImeService.getScreenHeight()/10;
    }
    
    public int getButtonWidth() {
    	// One tenth of the screen width; 720 gives 72, so a four-button row is 288 px wide.
    	return  mImeService.getScreenWidth()/10;
    }    
     
  @Override
  public void removeAllViews() {
      // Uses removeAllViewsInLayout, so no relayout or redraw is requested; initial and every
      // click handler call this to empty the menu.
      removeAllViewsInLayout();
  }
  
}
