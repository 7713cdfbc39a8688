package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's info text, the same one that the clip screens show in a dialog when offline.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code, with no layout file. The clip tests read the text as child 0 of the
		// content view, so the TextView must stay the ScrollView's only, direct child.
		TextView tvInfo = new TextView(this);
		tvInfo.setText(R.string.info);
		// The padding is in pixels, not dp.
		tvInfo.setPadding(32, 32, 32, 32);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(tvInfo);
		setContentView(scrollView);
	}
}
