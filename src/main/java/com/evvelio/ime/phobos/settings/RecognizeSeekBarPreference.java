/*
 * A dialog preference that stores an integer step count chosen on a seek bar. The constructor
 * reads the default and the maximum from the element's android attributes, using 2 and 8 when they
 * are absent. onCreateDialogView builds a vertical layout with a label and the bar, loads the
 * persisted value and positions the bar. onDialogClosed stores the bar's position only when the
 * dialog is confirmed. The label shows the step count as seconds.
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

public class RecognizeSeekBarPreference extends DialogPreference {

/**
 * The namespace under which the android: attributes on the XML element are looked up.
 */
private static final String androidns="http://schemas.android.com/apk/res/android";

private SeekBar mRecognizeSeekBar;
private TextView mProgressText;
private Context mContext;

/**
 * Only mValue gets the explicit 0; the constructor then sets all three fields.
 */
private int mDefault, mMax, mValue = 0;

public RecognizeSeekBarPreference(Context context, AttributeSet attrs) { 
super(context,attrs); 
mContext = context;

mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 2);
mMax = attrs.getAttributeIntValue(androidns, "max", 8);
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
// Shown in seconds: each step is 200 ms on top of a base of four steps
mProgressText.setText(String.valueOf((4+mValue)*200/1000.0f) + "s");

mRecognizeSeekBar = new SeekBar(mContext);
layout.addView(mRecognizeSeekBar, new LinearLayout.LayoutParams(
LinearLayout.LayoutParams.FILL_PARENT,
LinearLayout.LayoutParams.WRAP_CONTENT));
mRecognizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromTouch) {
	
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
	
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	// The label refreshes when the thumb is released, not while it moves. For progress 8 it reads
	// (4+8)*200/1000 = 2.4s.
	mProgressText.setText(String.valueOf((4+seekBar.getProgress())*200/1000.0f) + "s");	
}
});

// When persistence is on, the stored value replaces mValue each time the dialog is built, falling
// back to mDefault if nothing is stored yet.
if (shouldPersist())
mValue = getPersistedInt(mDefault);


mRecognizeSeekBar.setMax(mMax);
mRecognizeSeekBar.setProgress(mValue);
return layout; 
} 

@Override 
protected void onBindDialogView(View v) {
super.onBindDialogView(v);
mRecognizeSeekBar.setMax(mMax);
mRecognizeSeekBar.setProgress(mValue);
} 

@Override
protected void onSetInitialValue(boolean restore, Object defaultValue) { 
super.onSetInitialValue(restore, defaultValue); 
if (restore) 
mValue = shouldPersist() ? getPersistedInt(mDefault) : 4; 
else 
mValue = (Integer)defaultValue;
}

@Override
protected void onDialogClosed(boolean positiveResult) { 

// A cancelled dialog leaves both mValue and the stored int unchanged.
if (positiveResult) {
mValue = mRecognizeSeekBar.getProgress();
persistInt(mRecognizeSeekBar.getProgress());
} 
}

public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) { 
if (shouldPersist()) 
persistInt(value); 
callChangeListener(new Integer(value));
}

public void onStartTrackingTouch(SeekBar seek) {}

public void onStopTrackingTouch(SeekBar seek) {} 

public void setMax(int max) { mMax = max; } 

public int getMax() { return mMax; } 

/**
 * Moves the bar only once the dialog view has been built. This method does not persist the value.
 */
public void setProgress(int progress) { 
mValue = progress; 
if (mRecognizeSeekBar != null) 
mRecognizeSeekBar.setProgress(progress);
} 


public int getProgress() { return mValue; } 

/**
 * Writes to storage without touching mValue or the bar, so an open dialog keeps showing the old
 * position.
 */
public void setPersistValue(int value) {
	persistInt(value);
}
}
