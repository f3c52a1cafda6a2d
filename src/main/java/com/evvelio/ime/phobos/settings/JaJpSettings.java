/*
 * Loads the openwnn_pref_ja screen into this preference activity and takes the app's default
 * SharedPreferences. The same lifecycle order as the other settings screens is kept: onCreate sets
 * up, onResume refreshes, onPause commits. Here the setup, refresh and listener hooks are empty,
 * and the pause commit writes no keys.
 */
package com.evvelio.ime.phobos.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.R;

public class JaJpSettings extends PreferenceActivity {
    private PreferenceScreen prefScreen; 
    /**
     * Static handle shared across instances; commitItems depends on onCreate having set it.
     */
    private static SharedPreferences mSharedPref = null;
    
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // The XML must be added before the screen is read, or getPreferenceScreen returns null.
        setPreference();       
        prefScreen = this.getPreferenceScreen();        
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());        
        
        initialItems();
        onPreferenceChange();
    }

    protected void onResume() {
        super.onResume();       
        updateItems();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        // Opens an editor and commits it with no edits, so stored values stay unchanged.
        commitItems();
    }

    private void initialItems() {        
        //Todo: Add your own preference.
    }
    private void updateItems() {
        //Todo: Add your own preference.
    }
    
    private void commitItems() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        
        //Todo: Add your own preference.
  
        editor.commit();
    }

    private void onPreferenceChange() {
        //Todo: Add your own preference.
    }
    
    public void setPreference() {
        addPreferencesFromResource(R.xml.openwnn_pref_ja);
    }
}
