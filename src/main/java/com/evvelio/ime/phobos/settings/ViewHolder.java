/*
 * Holds one row's check box or radio button so it can be reused.
 */
package com.evvelio.ime.phobos.settings;

import android.widget.CheckBox;
import android.widget.RadioButton;

public class ViewHolder{
    public CheckBox cb = null;
    public RadioButton rb = null;
   }
