package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows SettingsFragment, where the server of the JSON lists is chosen.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is placed in android.R.id.content because the tests find it there with
		// findFragmentById.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment())
				.commit();
	}
}
