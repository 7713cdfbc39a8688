/*
 * Shows a video player above a list of matches taken from the shared GLobalVariable.gMatchesList,
 * playing GLobalVariable.gSelectedMatch on start and whichever row is tapped afterwards. The
 * action bar search filters the shared list by name into mCurrentMatchesList, and the row click
 * handler reads that list so a tapped position maps to the visible row; clearing the query puts
 * the full list back. A date text view in the action bar hands the list view to DateTimePicker. A
 * banner and an interstitial ad are requested in onCreate, and the interstitial is shown on pause
 * when a global flag is set.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MatchActivity extends Activity {
	TextView mCurrMatch;
	VideoView mVideoView;
	ListView mListView;
	ProgressBar mProgressbar;
	SearchView mSearchView;
	/**
	 * True while the adapter holds a filtered list, so an emptied query rebuilds the full-list
	 * adapter only once instead of on every empty change event.
	 */
	boolean isSearching = false;
	TextView mDtTextView;

	/**
	 * Starts as the same reference as the global list; the click listener resolves row positions
	 * against it.
	 */
	ArrayList<Match> mCurrentMatchesList; //danh sach co the khac voi GLobalVariable.gMatchesList khi thuc hien search
	/**
	 * Stays "" until a match with a link is chosen; a link of five characters or fewer is treated
	 * as having no video.
	 */
	public String mVideoLink = ""; // Link tran dau hien tai

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
        // Orientation is checked only at creation; onConfigurationChanged later toggles the info
        // panel but does not touch the action bar.
        int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActionBar().hide();
		}
		mCurrMatch = (TextView) findViewById(R.id.sopcast_fragment_tv_tran_dau);
		mVideoView = (VideoView) findViewById(R.id.video_player);
		mListView = (ListView) findViewById(R.id.lv_matches_list);
		mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);

		mListView.setOnItemClickListener(onListClick);
		// Single choice mode keeps the last tapped row marked as checked.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The controller and the video view are wired both ways so the on-screen controls drive
		// this player.
		MediaController mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(mVideoView);

		Match match = GLobalVariable.gSelectedMatch;
		mCurrentMatchesList = GLobalVariable.gMatchesList;
         if (match != null) { 
			
			// The adapter is set here only when a selected match exists and the list is non-empty;
			// otherwise the list view is left without an adapter.
			if (GLobalVariable.gMatchesList != null && GLobalVariable.gMatchesList.size() > 0) {
				ArrayAdapter<Match> adapter = new NewsAdapter(this,
						R.layout.list_matches, GLobalVariable.gMatchesList);
				mListView.setAdapter(adapter);
				Log.d("myLog", "setAdapter gDanhSachTranDau");

			}

 			mVideoLink = match.video_link;
			// Both a usable link and a network are required; for example an empty link gives
			// length 0, so the toast is shown and the progress bar hidden.
			if (mVideoLink.length() > 5 && isConnected()) {
				mCurrMatch.setText(match.match_name);
				mProgressbar.setVisibility(View.VISIBLE);
				// --Play video
				mVideoView.stopPlayback();
				mVideoView.setVideoURI(Uri.parse(mVideoLink));
				// Playback starts only from this callback, after preparation ends, which is also
				// when the progress bar is hidden.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// Cài đặt Listener lắng nghe sự kiện "Được chuẩn bị xong"
					@Override
					public void onPrepared(MediaPlayer mp) {
						mProgressbar.setVisibility(View.GONE);
						mVideoView.start();
					}

				});

			} else {
				Toast.makeText(this, "Video is not available now",
						Toast.LENGTH_LONG).show();
				mProgressbar.setVisibility(View.GONE);
			}

		}
		
		// Quảng cáo Local
		AdView mAdView = (AdView) findViewById(R.id.adView2);
		// The banner request is built with default settings and loaded at once.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Nạp quảng cáo giữa màn hình
		interstitial = new InterstitialAd(this);
		// The interstitial is only loaded here; displayInterstitial shows it later if loading has
		// finished.
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		AdRequest intersAdRequest = new AdRequest.Builder().build();
		interstitial.loadAd(intersAdRequest);

	}

	

	/*
	 * Tạo menu: thanh tìm kiếm trên Action Bar (chỉ tìm trên biến
	 * gMatchesList) và ô chọn ngày
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_clip, menu);

		// The search view comes from the inflated menu, so it and mDtTextView exist only after
		// this method has run.
		mSearchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		mSearchView.setOnQueryTextListener(new ProcessSearchView());

		mDtTextView = (TextView) menu.findItem(R.id.dtTextview).getActionView();

		// Shows today's date as a four-digit year, month and day separated by slashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String currentDateTime = sdf.format(new Date());
		mDtTextView.setText(currentDateTime);
		mDtTextView.setOnClickListener(tvOnClickListener);

		return true;
	}

	/**
	 * Opens the date picker only when online; offline a tap does nothing.
	 */
	View.OnClickListener tvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v){
			if (isConnected()) {
				DateTimePicker dtPicker = new DateTimePicker(MatchActivity.this, mListView, mDtTextView);

				// --Gọi lại giao diện lịch
				dtPicker.processTextViewDatetime();

				getActionBar().setTitle("Videos searching");

			}
		}
	};

	/**
	 * Help opens InfoActivity when online and falls back to an offline dialog; every item still
	 * goes through the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_help) {
			if (isConnected()) {

				Intent myIntentGioiThieu = new Intent(this,
						InfoActivity.class);
				startActivity(myIntentGioiThieu);
			} else {

				showInfoAlertDialog();

			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the dialog from the info string resource; the OK button has no listener, so it just
	 * closes the dialog.
	 */
	public void showInfoAlertDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Information");
		String msg =  getResources().getString(R.string.info);
		dialog.setMessage(msg);
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}

	/**
	 * Counts a network that is still connecting as connected; no active network gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}

	/**************************************************************************/
	/************************ Quảng cáo *************************/

	private InterstitialAd interstitial; // Quảng cáo hiển thị giữa màn hình

	// Phương thức hiển thị quảng cáo
	// Xác nhận có load thành công hay không ?
	public void displayInterstitial() {

		// If loading has not finished, nothing is shown and the attempt is only logged.
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			Log.d("myLog", "Khong load duoc quang cao");
		}
	}

	// Gọi khi màn hình thoát, hiển thị quảng cáo nếu đã load được
	@Override
	protected void onPause() {
		super.onPause();

		if (GLobalVariable.gIsInerAds) {
			displayInterstitial();
		}
	}

	/**
	 * Submitting a query filters the list; typing only records the keyword, and an empty query
	 * restores the full list.
	 */
	public class ProcessSearchView implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextSubmit(String query) {
			if (isConnected()) {
                if (!TextUtils.isEmpty(query)) {
					
					ArrayList<Match> searchingList = new ArrayList<Match>();
					// Both name and keyword are upper-cased, so "ars" matches a name such as
					// "Arsenal vs X".
					String keywordInUpperCase = query.toUpperCase();
					// The filter always runs over the full global list, so a new search replaces
					// an earlier result instead of narrowing it.
					for (int i = 0; i < GLobalVariable.gMatchesList.size(); ++i) {
						Match match = GLobalVariable.gMatchesList.get(i);
						if (match.match_name.toUpperCase().contains(keywordInUpperCase)) 
							searchingList.add(match);
						
					}
					
					// With no hits the current list and isSearching stay as they were.
					if (searchingList.size() > 0) {
						Log.d("myLog", query + " : " + searchingList.size());
						mCurrentMatchesList = searchingList;
						ArrayAdapter<Match> adapter = new NewsAdapter(
								MatchActivity.this, R.layout.list_matches,
								mCurrentMatchesList
								);
						mListView.setAdapter(adapter);
						isSearching = true;
					}
					
				}

				// The event is reported as handled in every case; offline the query is ignored.
				return true;
			} else {
				return true;
			}
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			if (isConnected()) {
				
				// user nhap keyword
				if (!TextUtils.isEmpty(newText)) {
					// Non-empty text is only stored in the global keyword; no filtering happens
					// until submit.
					GLobalVariable.gKeyWord = newText;
				} else {
					if (isSearching) {
						// Trả lại danh sách đầy đủ
						mCurrentMatchesList = GLobalVariable.gMatchesList;
						ArrayAdapter<Match> adapter = new NewsAdapter(
								MatchActivity.this, R.layout.list_matches,
								GLobalVariable.gMatchesList
								);
						mListView.setAdapter(adapter);
						isSearching = false;
					}
					
				}

				return true;
			} else {
				
				return true;
			}
		}
	}

	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Match match = null;
			
			// trong trường hợp có kết quả search
			if (mCurrentMatchesList != null
					&& mCurrentMatchesList.size() > position) {
				match = mCurrentMatchesList.get(position);
			} else {

				match = GLobalVariable.gMatchesList.get(position);

			}
			GLobalVariable.gSelectedMatch = match;
			
			if (match != null) {
				mVideoLink = match.video_link;
				
				// Unlike onCreate, this path does not check connectivity before starting the
				// stream.
				if (mVideoLink.length() > 5) {
					mCurrMatch.setText(match.match_name);
					mProgressbar.setVisibility(View.VISIBLE);
					mVideoView.stopPlayback();

					mVideoView.setVideoURI(Uri.parse(mVideoLink));
					mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						// Cài đặt Listener lắng nghe sự kiện "Được chuẩn bị xong"
						@Override
						public void onPrepared(MediaPlayer mp) {
							mProgressbar.setVisibility(View.GONE);
							mVideoView.start();
						}

					});

				} else {
					Toast.makeText(MatchActivity.this, "Video is not available now", Toast.LENGTH_LONG).show();
					mProgressbar.setVisibility(View.GONE);
				}
			}
		}

	};

	// Bắt sự kiện xoay màn hình
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LinearLayout mLlInfo = (LinearLayout)findViewById(R.id.clip_match_info);

		

			int orientation = this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mLlInfo.setVisibility(View.GONE);
			} else {
				mLlInfo.setVisibility(View.VISIBLE);
			}
		
		
	}
}
