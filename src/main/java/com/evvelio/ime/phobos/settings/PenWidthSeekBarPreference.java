/*
 * Keeps a pen width as an integer, chosen in a dialog that shows a number above a seek bar running
 * from 0 to mMax. The constructor fixes the default and the maximum, onCreateDialogView builds the
 * bar and loads the stored width, onBindDialogView sets the bar's range and position, and
 * onDialogClosed stores the bar position only when the user confirms. setProgress and setMax
 * change the held values from code.
 */
package com.evvelio.ime.phobos.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class PenWidthSeekBarPreference extends DialogPreference{
	/**
	 * Upper end of the bar; without a max attribute it is 9, so widths run from 0 to 9.
	 */
	private int mMax;
	private int mValue 			= 0;
	private SeekBar mPenWidthSeekBar;
	private TextView mProgressText;
	private Context mContext;

	private static final String androidns = "http://schemas.android.com/apk/res/android";

	private int mDefault;

	public PenWidthSeekBarPreference(Context context, AttributeSet attrs) {
		super(context,attrs); 
		this.mContext = context;

		// Uses the defaultValue and max attributes in the android namespace, or 4 and 9 when they
		// are absent. mValue starts at that default.
		mDefault = attrs.getAttributeIntValue(androidns,"defaultValue", 4);
		mMax = attrs.getAttributeIntValue(androidns,"max", 9);
		mValue = mDefault;
	}

    @Override 
    protected View onCreateDialogView() {	
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);

        mProgressText = new TextView(mContext);
        layout.addView(mProgressText);
        mProgressText.setTextSize(24);	
        mProgressText.setTextColor(Color.WHITE);
        mProgressText.setText(String.valueOf(mValue));
        
        mPenWidthSeekBar = new SeekBar(mContext);
        layout.addView(mPenWidthSeekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Replaces mValue with the stored width, falling back to mDefault when nothing is stored
        // yet.
        if (shouldPersist())
        	mValue = getPersistedInt(mDefault);
        
    	mPenWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
	        }  
	  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        }  
	  
	        // Show the chosen width once the user lets go of the bar.
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	            // The label changes only on release, because onProgressChanged in this listener
	            // does nothing; dragging from 3 to 7 leaves the label at 3 until the finger lifts.
	            mProgressText.setText(String.valueOf(mPenWidthSeekBar.getProgress()));
	        }  
	  	});
        
        // setMax comes before setProgress because a progress bar clamps progress to its current
        // max, which starts at 100; a larger stored width set first would be cut down.
        mPenWidthSeekBar.setMax(mMax);
        mPenWidthSeekBar.setProgress(mValue);
        return layout;
	}

	@Override 
	protected void onBindDialogView(View v) {
	 	super.onBindDialogView(v);
		mPenWidthSeekBar.setMax(mMax);
	 	mPenWidthSeekBar.setProgress(mValue);
	}

    @Override 
    protected void onSetInitialValue(boolean restore, Object defaultValue) {	
        super.onSetInitialValue(restore, defaultValue);
        // On restore the stored width is used, or 0 if this preference does not persist; otherwise
        // defaultValue is taken as an Integer.
        if (restore) 
        	mValue = shouldPersist() ? getPersistedInt(mDefault) : 0;
        else 
        	mValue = (Integer)defaultValue;
	}

    @Override 
    protected void onDialogClosed(boolean positiveResult) {

        // A cancelled dialog changes nothing, so mValue and the stored width keep their earlier
        // values.
        if (positiveResult) {
	        mValue = mPenWidthSeekBar.getProgress();
	        persistInt(mPenWidthSeekBar.getProgress());
        }
    }

    /**
     * Stores each value at once when persisting is on, then hands it to any change listener as an
     * Integer.
     */
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
    	if(shouldPersist())
    		persistInt(value);
        callChangeListener(new Integer(value));
    }

    public void onStartTrackingTouch(SeekBar seek) {}
    public void onStopTrackingTouch(SeekBar seek) {}
	
	/**
	 * A bar that is already built keeps its old bound until the next onBindDialogView applies this
	 * one.
	 */
	public void setMax(int max) { mMax = max; }
	public int getMax() { return mMax; }

	public void setProgress(int progress) { 
		mValue = progress;
		// The bar exists only after onCreateDialogView, so before that only mValue changes.
		if (mPenWidthSeekBar != null)
			mPenWidthSeekBar.setProgress(progress); 
	}
	
	public int getProgress() { return mValue; }
	public void setPersistValue(int value){
		persistInt(value);
	}
}
