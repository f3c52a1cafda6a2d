/*
 * Shows a single-choice list of ten entries, the last being handwriting, and saves the picked one
 * as an integer id under default_locale in the default shared preferences. fillArray fixes the row
 * order, onListItemClick turns a row position into its id, and initialItems turns the stored id
 * back into a checked row, so all three must keep the same order. A click also stores
 * setting_modified as 1, sets ImeMenu.IS_MODIFY_ACTIVE_LOCALE and closes the activity.
 */
package com.evvelio.ime.phobos.settings;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.evvelio.ime.phobos.ImeMenu;
import com.evvelio.ime.phobos.R;

import java.util.ArrayList;
import java.util.List;

public class PrimaryIMEList extends ListActivity {

    private listAdapter mAdapter = null;
    private SharedPreferences mSharedPref = null;
    /**
     * Made once in onCreate and reused; each click commits what it holds.
     */
    private SharedPreferences.Editor editor = null;
    private ListView lv = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        lv = getListView();
        List<String> items = fillArray();
        mAdapter = new listAdapter(this, items);
        // Single choice mode is needed for setItemChecked in initialItems to mark a row.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListAdapter(mAdapter);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPref.edit();
        initialItems();
        // Asks the list to redraw so the row checked by initialItems appears checked.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Checks the clicked row through its holder and, when the position differs from
    	// mAdapter.previousSelectedId, unchecks mAdapter.previousHolder if one is set.
    	ViewHolder holder = (ViewHolder)v.getTag();
    	holder.rb.setChecked(true);
    	if(position != mAdapter.previousSelectedId){
    		if(mAdapter.previousHolder!= null){
    			mAdapter.previousHolder.rb.setChecked(false);
    		}
    	}
    	// Maps row position to stored id; for example, tapping row 3 stores 42, and initialItems
    	// maps 42 back to row 3. A position outside 0 to 9 stores no id but still sets
    	// setting_modified below.
    	switch(position){
    	case 0:		// English (United States)
    		editor.putInt("default_locale", 0);
    		break;
    	case 1:		// Hebrew (Israel)
    		editor.putInt("default_locale", 40);
    		break;
    	case 2:		// العربية (مصر)
    		editor.putInt("default_locale", 39);
    		break;
    	case 3:		// ไทย (ประเทศไทย)
    		editor.putInt("default_locale", 42);
    		break;
    	case 4:		// Korean (Korea)
    		editor.putInt("default_locale", 17);
    		break;
    	case 5:		// Chinese (Simplified-PinYin)
    		editor.putInt("default_locale", 5);
    		break;
    	case 6:		// Chinese (Traditional-CJ)
    		editor.putInt("default_locale", 4);
    		break;
    	case 7:		// Chinese (Traditional-ZY)
    		editor.putInt("default_locale", 3);
    		break;
    	case 8:		// 日本語
    		editor.putInt("default_locale", 51);
    		break;
    	case 9:		// Handwriting
    		editor.putInt("default_locale", 50);
    		break;
    	}
    	editor.putInt("setting_modified", 1);
    	editor.commit();
        // Raised after the commit, so code that reacts to this flag finds the new id already
        // stored.
        ImeMenu.IS_MODIFY_ACTIVE_LOCALE = true;
        // One tap both saves and closes the list; there is no separate confirm step.
        finish();
    }

	// Check the list row that belongs to the stored locale id.
	private void initialItems(){
		// The id defaults to 0 when none is stored, and any id not listed below also checks row 0.
		int index = mSharedPref.getInt("default_locale", 0);
		switch(index){
        case 0:		// English (United States)
        	lv.setItemChecked(0, true);
    		break;
        case 3:			// Chinese (Traditional-ZY)
        	lv.setItemChecked(7, true);
    		break;
        case 4:			// Chinese (Traditional-CJ)
        	lv.setItemChecked(6, true);
    		break;
        case 5:			// Chinese (Simplified-PinYin)
        	lv.setItemChecked(5, true);
    		break;
        case 17:			// Korean (Korea)
        	lv.setItemChecked(4, true);
    		break;
        case 39:		// العربية (مصر)
        	lv.setItemChecked(2, true);
    		break;
        case 40:		// Hebrew (Israel)
        	lv.setItemChecked(1, true);
    		break;
        case 42:		// ไทย (ประเทศไทย)
        	lv.setItemChecked(3, true);
    		break;
        case 50:			// Handwriting
        	lv.setItemChecked(9, true);
    		break;
        case 51:			// 日本語
        	lv.setItemChecked(8, true);
    		break;
        default:
        	lv.setItemChecked(0, true);
        	break;
		}
	}
    /**
     * The position numbers in onListItemClick and initialItems refer to this order; adding or
     * moving a row means changing both switches to match.
     */
    private List<String> fillArray() {
        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.en_us_summary));		// English (United States)
        items.add(getResources().getString(R.string.he_il_summary));			// Hebrew (Israel)
        items.add(getResources().getString(R.string.ar_eg_summary));		// العربية (مصر)
        items.add(getResources().getString(R.string.th_th_summary));		// ไทย (ประเทศไทย)
        items.add(getResources().getString(R.string.ko_kr_summary));			// Korean (Korea)
        items.add(getResources().getString(R.string.cn_py_summary));			// Chinese (Simplified-PinYin)
        items.add(getResources().getString(R.string.tw_cj_summary));			// Chinese (Traditional-CJ)
        items.add(getResources().getString(R.string.tw_zy_summary));			// Chinese (Traditional-ZY)
        items.add(getResources().getString(R.string.ja_jp_summary));		// 日本語
        items.add(getResources().getString(R.string.hw_summary));			// Handwriting
        return items;
    }
}
