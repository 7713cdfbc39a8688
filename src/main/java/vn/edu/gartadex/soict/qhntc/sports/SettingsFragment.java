/*
 * Shows the preference screen, built from the preferences XML resource when the fragment is
 * created.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {

	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    // Load the preferences from an XML resource
	    addPreferencesFromResource(R.xml.preferences);
	  }
}
