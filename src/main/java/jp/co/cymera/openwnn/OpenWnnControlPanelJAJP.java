/*
 * Shows the Japanese preference screen and keeps its keyboard-layout choice in step with the
 * default shared preferences. onCreate loads the stored layout number into mDefaultKbLayout and
 * the list, then hooks a listener that updates that field and the summary on each pick. onResume
 * pushes the field back into the list, and onPause saves the list's value.
 */
package jp.co.cymera.openwnn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.R;

public class OpenWnnControlPanelJAJP extends PreferenceActivity {
	private static SharedPreferences	mSharedPref = null;
	private PreferenceScreen prefScreen;
	private int mDefaultKbLayout;
	private ListPreference mKeyboardList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes sure an OpenWnnJAJP instance exists before the preferences load; the new object is
		// not kept here.
		if(OpenWnnJAJP.getInstance() == null) {
			new OpenWnnJAJP(this);
		}

		addPreferencesFromResource(R.xml.openwnn_pref_ja);

		this.prefScreen = getPreferenceScreen();

		mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		initialItems();
		onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateItems();
	}

	@Override
	protected void onDestroy(){
   		super.onDestroy();
	}

	@Override
	protected void onPause() {
  		super.onPause();
  		commitItems();
	}

	private void initialItems() {
	   // A missing entry reads as 1, the 106 layout; a stored value that is not a number makes
	   // parseInt throw.
	   mDefaultKbLayout = Integer.parseInt(
				   mSharedPref.getString("default_kb_layout",String.valueOf(1)));
	   mKeyboardList = (ListPreference)this.prefScreen.findPreference("default_kb_layout");

	   setKbLayoutSummary(mDefaultKbLayout);
	}

	private void updateItems() {
		mKeyboardList = (ListPreference)this.prefScreen.findPreference("default_kb_layout");
		mKeyboardList.setValue(Integer.toString(mDefaultKbLayout));
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString("default_kb_layout", mKeyboardList.getValue());
		// commit writes synchronously, so the choice is stored before the activity leaves the
		// foreground.
		editor.commit();
	}

	private void setKbLayoutSummary(int selectKbLayout) {

		switch (selectKbLayout) {
		case 1: /* 106 */
			mKeyboardList.setSummary(R.string.keyboard_106_summary);
			mKeyboardList.setValue(Integer.toString(selectKbLayout));
			break;

		case 2: /* 101 */
			mKeyboardList.setSummary(R.string.keyboard_101_summary);
			mKeyboardList.setValue(Integer.toString(selectKbLayout));
			break;

		// Any other number leaves the list value as it is and only shows this fallback summary.
		default:
			mKeyboardList.setSummary("Keyboard Layout Not Selected!!");
			break;
		}
	}

	private void onPreferenceChange() {
		mKeyboardList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int mSelectKbLayout = Integer.parseInt((String) newValue);
				mDefaultKbLayout = mSelectKbLayout;
				setKbLayoutSummary(mSelectKbLayout);
				// Returning true lets the ListPreference accept the new value.
				return true;
			}
		 });
	}
}
