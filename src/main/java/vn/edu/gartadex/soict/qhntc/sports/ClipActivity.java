/*
 * Shows a list of match highlight clips and lets the user search it, pick a date, or open a clip.
 * On create, if online, it starts a task that fills the list view, then loads a banner ad, starts
 * a configuration download and adds one to a launch counter kept in preferences. Tapping a row
 * stores the chosen match in GLobalVariable and opens MatchActivity. Search narrows
 * GLobalVariable.gMatchesList into currentMatchesList, and clearing the query restores the full
 * list. The config task may show a dialog promoting another app, and once the counter passes five,
 * pressing back asks for a rating unless one was already given.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipActivity extends Activity {
    /**
     * Rows on screen are indexed through this list: search results replace it, and it is reset to
     * the global list when the query is cleared. Click handling reads it before falling back to
     * the global list.
     */
    ArrayList<Match> currentMatchesList;

    TextView mDtTextView;
    SearchView mSearchView;
    ListView mListView;
    /**
     * True only while a filtered adapter is displayed, so an empty query rebuilds the full adapter
     * once rather than on every change.
     */
    boolean isSearching = false;

    /**
     * These three strings are written by LoadConfigAsyncTask on its background thread and read by
     * showAdsforOtherApp from onPostExecute, after the task has finished.
     */
    public String mAppName;
    public String mAppLink;
    public String mAppDesc;
    /**
     * Preference file that holds the launch counter "app_count" and the rating flag "is_voted".
     */
    public static final String PREFS_NAME = "FootballClips";

    /**
     * Launch count including the current one, set in onCreate; onBackPressed compares it with 5.
     */
    public int count_time = 0;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);

        // Get data (news list) into AsynchTask to make a connection to server
        mListView = (ListView) findViewById(R.id.main_listview);
        mListView.setOnItemClickListener(onListClick);
        GLobalVariable.gLinkJson = "http://sopcast-us.example/24h/24hclip2.php";
        if(isConnected()) {
            // With no connection nothing is fetched and currentMatchesList stays null, so row
            // clicks fall back to the global list.
            new ReadMatchListAsyncTask(this, mListView).execute();
            currentMatchesList = GLobalVariable.gMatchesList;
        }else{
            Toast.makeText(this,"Please connect to Internet!", Toast.LENGTH_SHORT).show();
        }
        //Ads banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The config task runs whether or not the device is online; when offline it only clears
        // the interstitial flag.
        new LoadConfigAsyncTask().execute();

        //get times: 5 times
        count_time = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt("app_count", 0);
        count_time += 1;
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("app_count", count_time);
        editor.apply();
    }
    /**
     * Shown only from LoadConfigAsyncTask.onPostExecute, once all three config strings have been
     * read.
     */
    public void showAdsforOtherApp(){
        //show dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_layout);
        //setting size of panel
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = (int)(dm.widthPixels * 0.6);
        int y = (int)(dm.heightPixels * 0.8);
        // The size is 60% of screen width and 80% of height: on a 1080x1920 display this is
        // 648x1536. It is set after setContentView and before show.
        dialog.getWindow().setLayout(x,y);

        Button btnExit = (Button)dialog.findViewById(R.id.ads_btn_exit);
        btnExit.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        Button btnDetail = (Button)dialog.findViewById(R.id.ads_btn_detail);
        btnDetail.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mAppLink));
                startActivity(intent);
            }
        });
        //set item
        TextView tvAppName = (TextView)dialog.findViewById(R.id.ads_app_name);
        tvAppName.setText(mAppName);
        TextView tvDescription = (TextView)dialog.findViewById(R.id.ads_app_desc);
        tvDescription.setText(mAppDesc);
        //show dialog
        dialog.show();
    }
    /**
     * mSearchView and mDtTextView stay null until the menu is created here, because both are
     * action views taken from menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clip, menu);

        //Search
        mSearchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        mSearchView.setOnQueryTextListener(new ProcessSearchView());

        //Date Time Picker
        mDtTextView = (TextView)menu.findItem(R.id.dtTextview).getActionView();
        // Starts the date label on today's date in yyyy/MM/dd form. The date picker changes it
        // later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String currentDateTime = sdf.format(new Date());
        mDtTextView.setText(currentDateTime);
        mDtTextView.setOnClickListener(tvOnClickListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens InfoActivity only when online. Offline, the R.string.info text is shown in an
        // alert instead.
        if(item.getItemId() == R.id.action_help){
            if(isConnected()) {
                Intent myIntentGioiThieu = new Intent(this, InfoActivity.class);
                startActivity(myIntentGioiThieu);
            }else{
                showInfoAlertDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    public void showInfoAlertDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Information");
        String msg = getResources().getString(R.string.info);
        dialog.setMessage(msg);
        dialog.setPositiveButton("OK",null);
        dialog.show();
    }
    //Function check connection
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection. A network that is still connecting counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    //Process when click the tv date time
    View.OnClickListener tvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isConnected()){
                Toast.makeText(ClipActivity.this,"Please connect to Internet!", Toast.LENGTH_SHORT).show();
            }else{
                // The picker gets the list view and the date label so it can update both. The
                // title change marks that the list now shows date-based results.
                DateTimePicker dtPicker = new DateTimePicker(ClipActivity.this,
                        mListView,mDtTextView);
                dtPicker.processTextViewDatetime();
                getActionBar().setTitle("Searching Highlight");
            }
        }
    };
    //Check the user click on 1 item in list view
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //Set the selected item
            Match match;
            // Uses the displayed list when it covers the position, and otherwise the global list,
            // for example before any search when currentMatchesList is still null.
            if(currentMatchesList != null && currentMatchesList.size() > position) {
                match = currentMatchesList.get(position);
            }else{
                match = GLobalVariable.gMatchesList.get(position);
            }
            // The selection is stored before the connectivity check, so it changes even when the
            // match screen does not open.
            GLobalVariable.gSelectedMatch = match;
            if(isConnected()) {
                // A video link of five characters or fewer counts as unavailable, so an empty
                // string or "none" gets the toast instead of opening the match.
                if (match.video_link.length() > 5 ) {
                    Intent myIntent = new Intent(ClipActivity.this, MatchActivity.class);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(ClipActivity.this,"The Video is now not available now", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(ClipActivity.this,"Please connect to the Internet to watch the clip!", Toast.LENGTH_SHORT).show();
            }

        }
    };
    //Process searching
    public class ProcessSearchView implements SearchView.OnQueryTextListener{
        public ProcessSearchView() {
        }

        @Override
        public boolean onQueryTextSubmit(String searchText) {
            // When offline, the submit is consumed and the list is left unchanged.
            if(!isConnected()){
                return true;
            }
            if(!TextUtils.isEmpty(searchText)) {
                ArrayList<Match> searchingList = new ArrayList<Match>();
                // Upper-casing both sides gives a case-insensitive substring match, so "arsenal"
                // finds "Arsenal - Chelsea".
                String searchTextInUpperCase = searchText.toUpperCase();
                // The null check runs on every pass. A null global list ends the loop at once and
                // gives no matches.
                for(int i = 0; GLobalVariable.gMatchesList != null && i < GLobalVariable.gMatchesList.size(); i ++){
                    Match match = GLobalVariable.gMatchesList.get(i);
                    if(match.match_name.toUpperCase().contains(searchTextInUpperCase)){
                        searchingList.add(match);
                    }
                }
                // With zero matches, neither the list nor isSearching changes, so the previous
                // rows stay on screen.
                if(searchingList.size() > 0) {
                    Log.d("myLog", searchText + " : " + searchingList.size());
                    currentMatchesList = searchingList;
                    ArrayAdapter<Match> adapter = new NewsAdapter(ClipActivity.this, R.layout.list_matches, currentMatchesList);
                    mListView.setAdapter(adapter);
                    isSearching = true;
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if(isConnected()) {
                // processing searching
                if( !TextUtils.isEmpty(newText)){
                    // Typing only records the keyword in GLobalVariable.gKeyWord. Filtering
                    // happens on submit.
                    GLobalVariable.gKeyWord = newText;
                }else{
                    // Clearing the query restores the full global list, but only if a filtered
                    // adapter is on screen.
                    if(isSearching) {
                        currentMatchesList = GLobalVariable.gMatchesList;
                        ArrayAdapter<Match> adapter = new NewsAdapter(ClipActivity.this, R.layout.list_matches, GLobalVariable.gMatchesList);
                        mListView.setAdapter(adapter);
                        isSearching = false;
                    }
                }
            }
            return true;
        }
    }



    @Override
    public void onBackPressed() {

        // Back works normally for the first five launches, when count_time is 1 to 5. From the
        // sixth launch on, the rating dialog appears unless is_voted is true.
        if(count_time <= 5){
            super.onBackPressed();
        }else{
            //check for vote (rate the app)
            final boolean isVoted = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("is_voted", false);
            //if no vote, show the dialog
            if(!isVoted) {
                //Else: show dialog notify to vote this app
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Highlight Clips")
                        .setMessage("If you like this app, please Rate for this app?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Ratting", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //process vote
                                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                                // The flag is saved before the store is opened, so the prompt does
                                // not come back even if no store app handles the intent.
                                editor.putBoolean("is_voted", true);
                                editor.apply();
                                // Start the app for voting:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(GLobalVariable.STR_LINK_THIS_APP));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ClipActivity.this, "No app store is installed!", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //set times = 0 when exit app
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                        // Exit resets the counter to 0, so the next five launches count 1 to 5
                        // with no prompt and the sixth shows it again.
                        editor.putInt("app_count", 0);
                        editor.apply();
                        //finish app
                        ClipActivity.this.finish();
                    }
                });

                AlertDialog alert = builder.create();
                // Touching outside or cancelling closes the dialog without finishing the activity,
                // and the counter stays as it is.
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }else{
                super.onBackPressed();
            }

        }

    }
    /**
     * Downloads the remote configuration off the main thread. It sets the global interstitial flag
     * and gathers the promoted app's name, link and description. isShowAds ends true only when all
     * three strings are read and the name is longer than two characters.
     */
    public class LoadConfigAsyncTask extends AsyncTask<Void,Void, Void> {
        boolean isShowAds = false;

        @Override
        protected Void doInBackground(Void... params) {
            if(!isConnected()){
                GLobalVariable.gIsInerAds = false;
            }else {
                JSONObject jsonObj = HttpHelper.getJSONFromUrl("http://sopcast-us.example/24h/config.php");
                if (jsonObj != null) {
                    try {
                        // The "interstitial" value is read as text and parsed: "1" turns the flag
                        // on, and any other number leaves it as it was. A missing key or text that
                        // is not a number sets it to false.
                        int tmp = Integer.parseInt(jsonObj.getString("interstitial"));
                        if (tmp == 1) {
                            GLobalVariable.gIsInerAds = true;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        GLobalVariable.gIsInerAds = false;
                    }

                    try {
                        mAppName = jsonObj.getString("app_name");
                        // A name of two characters or fewer means there is nothing to promote. The
                        // early return skips the link and description reads.
                        if (mAppName.length() <= 2) {
                            isShowAds = false;
                            return null;
                        }
                    } catch (JSONException e) {
                        isShowAds = false;
                        e.printStackTrace();
                        return null;
                    }
                    try {
                        mAppLink = jsonObj.getString("app_link");
                    } catch (JSONException e) {
                        isShowAds = false;
                        e.printStackTrace();
                        return null;
                    }
                    try {
                        mAppDesc = jsonObj.getString("app_descript");
                    } catch (JSONException e) {
                        isShowAds = false;
                        e.printStackTrace();
                        return null;
                    }
                    isShowAds = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, which is why the dialog can be built and
            // shown from here.
            super.onPostExecute(aVoid);
            // Nothing is shown once the user has left the screen.
            if(isShowAds && !isFinishing()){
                showAdsforOtherApp();
            }
        }
    }
}
