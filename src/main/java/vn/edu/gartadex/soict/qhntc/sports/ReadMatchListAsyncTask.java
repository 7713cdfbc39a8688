/*
 * Fetches the match list as JSON from GLobalVariable.gLinkJson in the background and rebuilds the
 * shared gMatchesList from it, then binds a fresh NewsAdapter to the given list view. onPreExecute
 * runs first on the UI thread, showing a progress dialog and emptying the old list while telling
 * any current adapter. doInBackground then replaces the global list with a new one and fills it,
 * and onPostExecute closes the dialog and sets the adapter.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMatchListAsyncTask extends AsyncTask<String, Void, Void> {
	Activity mActivity;
	ListView mListView;
	ProgressDialog mDialog;

	public ReadMatchListAsyncTask(Activity activity, ListView listView) {
		mActivity = activity;
		mListView = listView;
		mDialog = new ProgressDialog(activity);
	}

	// Before running code in separate thread
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog.setMessage("Searching matches ...");
		mDialog.show();
		// The old list is cleared here on the UI thread, and the list view that may show it is told.
		if (GLobalVariable.gMatchesList != null
				&& GLobalVariable.gMatchesList.size() > 0) {
			GLobalVariable.gMatchesList.clear();
			if (mListView.getAdapter() != null)
				((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
		}
	}

	// The code to be executed in a background thread.
	@Override
	protected Void doInBackground(String... params) {
		// A new list is assigned before downloading so parsed entries go into a fresh list rather
		// than the one an existing adapter holds.
		GLobalVariable.gMatchesList = new ArrayList<Match>();

		downloadJson(GLobalVariable.gLinkJson);

		return null;

	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);

		// Close progress dialog
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();

		if (GLobalVariable.gMatchesList != null) {
			ArrayAdapter<Match> adapter = new NewsAdapter(mActivity,
					R.layout.list_matches, GLobalVariable.gMatchesList);
			mListView.setAdapter(adapter);

		}

	}

	public void downloadJson(String strUrl) {

		// A null result leaves the new list empty, and onPostExecute still binds that empty list.
		JSONArray jsonArr = HttpHelper.getJson(strUrl);
		if (jsonArr == null) {
			Log.d("myLog", "jsonArr == NULL");
		} else {
			int nCount = jsonArr.length();
			Log.d("myLog", "jsonArr : " + nCount);

			for (int i = 0; i < nCount; ++i) {
				// Each item is parsed on its own, so one missing field skips only that item.
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);

					Match match = new Match();

					match.match_link = jsonObject.getString("match_link");

					match.match_name = jsonObject.getString("match_name");
					// The name is cut at its first colon only when the colon is not the first
					// character; for example "A vs B: Highlights" becomes "A vs B".
					int foundIndex = match.match_name.indexOf(':');
					if(foundIndex > 0){
						match.match_name = match.match_name.substring(0, foundIndex);						
					}
					match.match_img = jsonObject.getString("match_image");
					match.video_link = jsonObject.getString("video_link");
					// A date longer than one character becomes, for example, "Time: 21:00";
					// otherwise the empty string makes NewsAdapter show its fallback text.
					if (jsonObject.getString("date").length() > 1) {
						match.date = "Time: " + jsonObject.getString("date");
					} else {
						match.date = "";
					}

					GLobalVariable.gMatchesList.add(match);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

}
