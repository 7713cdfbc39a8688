/*
 * Loads a list of matches on a background task into the shared static list
 * GLobalVariable.gDanhSachTranDau and shows it in a ListView through a row adapter.
 * GLobalVariable.menuSelect picks the source: 0 scrapes an HTML page with Jsoup and splits each
 * link title into a match, while 1 and 2 fetch a JSON array from one of two servers chosen by the
 * "choose_server" preference. Each load first swaps in a new empty shared list and, once finished,
 * binds a new TranDauAdapter to it; onCreateView instead shows a non-empty list left by an earlier
 * load. Tapping a row stores that match in GLobalVariable.tranDauDangChon and, when online, swaps
 * in ListLinkSopcastFragment. The search action scrolls to the first row whose name contains the
 * query.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DanhSachTranDauFragment extends Fragment {
	
	/**
	 * Holds href and title pairs, each followed by a newline, from the last scrape; it keeps its
	 * old value when the scrape throws.
	 */
	String 		textFromUrl = "";
	ListView 	listView = null;
	ArrayAdapter<TranDau> adapter = null;
	/**
	 * Set in onAttach; onCreate runs after onAttach, so the task's ProgressDialog and the adapters
	 * get a non-null context.
	 */
	MainActivity activity;
	SearchView mSearchView;
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the list of the adapter shown, which a reload running in the
			// background does not touch.
			TranDau td = (TranDau) parent.getItemAtPosition(position);
			// The choice is published through the shared static field before the next fragment is
			// built.
			GLobalVariable.tranDauDangChon = td;
			if(isConnected()) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ListLinkSopcastFragment llsFragment = new ListLinkSopcastFragment();
				// No back-stack entry is added, so the fragment manager does not restore this list
				// on back.
				ft.replace(R.id.frame, llsFragment);
				ft.commit();
			}
			else {
				Toast.makeText(activity, "Bạn bật kết nối Internet để xem danh sách link sopcast", Toast.LENGTH_SHORT).show();
			}
				
		}
	};
	
	
	
	public DanhSachTranDauFragment() {
		super();
	}

	/**
	 * Caches the three child views in the row's tag so recycled rows skip findViewById.
	 */
	static class TranDauHolder {
		public ImageView ivIcon = null;
		public TextView  tvTranDau = null;
		public TextView  tvThoiGian = null;
		
		TranDauHolder(View row) {
			ivIcon     = (ImageView) row.findViewById(R.id.row_dstd_icon);
			tvTranDau  = (TextView)  row.findViewById(R.id.row_dstd_tran_dau);
			tvThoiGian = (TextView)  row.findViewById(R.id.row_dstd_thoigian);
		}
	}

	class TranDauAdapter extends ArrayAdapter<TranDau> {
		
		TranDauAdapter() {
			// The shared list is passed as the backing list; getView inflates its own row layout,
			// so the simple layout id given here is not used for drawing.
			super(activity, android.R.layout.simple_list_item_1, GLobalVariable.gDanhSachTranDau);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tranDauRow = null;

			if(getCount() > position) {
				tranDauRow = convertView;
				TranDauHolder holder = null;

				if(tranDauRow == null) {
					LayoutInflater inflater = activity.getLayoutInflater();
					tranDauRow = inflater.inflate(R.layout.row_lv_danh_sach_tran_dau, parent, false);

					holder = new TranDauHolder(tranDauRow);
					tranDauRow.setTag(holder);
				}
				else {
					holder = (TranDauHolder) tranDauRow.getTag();
				}

				TranDau item = getItem(position); 
				holder.tvTranDau.setText(item.tran_dau);
				// For example, ngay_thang "15/12" and thoi_gian "22h00" show as "15/12 at 22h00".
				holder.tvThoiGian.setText(item.ngay_thang + " at " + item.thoi_gian);
				// With 0 every row gets the live football icon; 1 and 2 choose live or plain by
				// bTrucTiep; any other value leaves whatever image the recycled view had.
				switch(GLobalVariable.menuSelect) {
					case 0 : holder.ivIcon.setImageResource(R.drawable.football_live); break;
					case 1 : {
						if(item.bTrucTiep)
							holder.ivIcon.setImageResource(R.drawable.football_live);
						else
							holder.ivIcon.setImageResource(R.drawable.football);
						break;
					}
					case 2: {
						if(item.bTrucTiep)
							holder.ivIcon.setImageResource(R.drawable.tennis_live);
						else
							holder.ivIcon.setImageResource(R.drawable.tennis);
						break;
					}
				}
				
			}

			return tranDauRow;
		}
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which wires up the search view.
		setHasOptionsMenu(true);
		// Loading here rather than in onCreateView means a recreated view does not fetch again.
		if(isConnected()) {
			new ReadSopcastAsyncTask().execute();
		}
		else {
			Toast.makeText(getActivity(), "Please connect to Internet!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void refreshFragment() {
		if(isConnected()) {
			new ReadSopcastAsyncTask().execute();
		}
		else {
			Toast.makeText(getActivity(), "Please connect to Internet!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means no view to host, so no layout is inflated.
		if(container == null)
            return null;
		View view = inflater.inflate(R.layout.fragment_list_tran_dau, container, false);
		listView = (ListView) view.findViewById(R.id.lv_danh_sach_tran_dau);
		listView.setOnItemClickListener(onListClick);
		
		// An empty or null list leaves the ListView without an adapter until the task's
		// onPostExecute binds one.
		if((GLobalVariable.gDanhSachTranDau != null) && (GLobalVariable.gDanhSachTranDau.size() > 0)) {
			ArrayAdapter<TranDau> adapter = new TranDauAdapter();
			if(listView != null) {
				listView.setAdapter(adapter);
			}
		}
		
		return view;
	}
	@Override
	public void onAttach(Context context) {  
		super.onAttach(context);
		// Throws ClassCastException if the host is not MainActivity.
		activity = (MainActivity) getActivity();
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_danh_sach_tran_dau, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(new ProcessSearchView());
	}

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// A network that is still connecting counts as connected.
		return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
	}
	
	public void download8bongda() {
		try {
			URL url  = new URL(GLobalVariable.LINK_8BONGDA);
			// Times out after 3000 ms; every failure is caught below and logged, keeping any
			// matches already added.
			Document doc = Jsoup.parse(url, 3000);
			Elements alink = doc.select("div[class=story-text] h2 a[rel=bookmark]");
			Log.d("myLog", "Số link từ 8bongda.com : " + alink.size());
			StringBuffer sb = new StringBuffer();
			for(Element element: alink) {
				sb.append(element.attr("href"));
				sb.append("\n");
				sb.append(element.text());
				sb.append("\n");
				// Each anchor is parsed and, if it has a time and a date, added straight to the
				// shared list.
				tachThongTin8bongda(element.text(), element.attr("href"));
			}
			textFromUrl = sb.toString();
		}
		catch(Exception e) {
			Log.d("myLog", String.valueOf(e.getMessage()));
		}
	}
	/**
	 * The first three words are skipped. For "w0 w1 w2 TeamA vs TeamB (22h00 15/12)", the scan
	 * from index 4 finds "(22h00" at index 6, so the name is words 3 to 5, "TeamA vs TeamB " with
	 * a trailing space, and the time is "22h00"; the last word "15/12)" loses its ")" to give the
	 * date "15/12". Titles of three words or fewer, or with no "(" word at index 4 or later, or
	 * not ending in ")", add nothing.
	 */
	public void tachThongTin8bongda(String str, String link) {
		boolean bTestTime = false;
        boolean bTestDate = false;
      
        String[] strArray = str.split(" ");
        
        if(strArray.length > 3) {
	        //Tách tên trận đấu
	        String strTrandau = "";
	        // These defaults never reach the list, since a match is added only when both the time
	        // and the date were overwritten.
	        String strTime = "0h00";
	        String strDate = "15/12";
	        for(int i=4; i<strArray.length; i++) {
	        	String s = strArray[i];
	        	if(s.startsWith("(")) {
	        		strTime = s.substring(1);
	        		for(int j=3; j<=i-1; j++) strTrandau += strArray[j] + " ";
	            	bTestTime = true;
	            	break;
	        	}
	        }
	        
	        //Tách ngày tháng
	        String t = strArray[strArray.length-1];
	        if(t.charAt(t.length()-1) == ')') {
	        	strDate = t.substring(0, t.length()-1);
	        	bTestDate = true;
	        }
	        
	        if( bTestTime && bTestDate) {
	        	TranDau td = new TranDau();
	        	td.tran_dau = strTrandau;
	        	td.thoi_gian = strTime;
	        	td.ngay_thang = strDate;
	        	td.link = link;
	        	td.site = "8bongda";
	            GLobalVariable.gDanhSachTranDau.add(td);                
	        }
        }
    }
	
	public void downloadJson(String url) {
		// A null result is only logged and adds no matches.
		JSONArray jsonArr = HttpHelper.getJson(url);
		if(jsonArr == null) {
			Log.d("myLog", "jsonArr == NULL");
		}
		else {
            //parsing data into TranDau objects
			int len = jsonArr.length();
			Log.d("myLog", "jsonArr : " + len);
			for(int i=0; i<len; i++) {
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					// Splits on an "at" that is not inside a word, so "Sat" or "Saturday" stays
					// whole; a value with more than one such "at" leaves the date and time unset.
					String[] arrThoiGianNgayThang = jsonObject.getString("match_time").split("(?<![a-zA-Z])at(?![a-zA-Z])");
					TranDau td = new TranDau();
					td.tran_dau = jsonObject.getString("match_name");
					// The HTML en-dash entity between the team names becomes "vs".
					td.tran_dau = td.tran_dau.replace("&ndash;", "vs");
					td.link = jsonObject.getString("match_link");
					td.site = "xlivetv";
					if(arrThoiGianNgayThang.length == 2) {
						td.ngay_thang = arrThoiGianNgayThang[0];
						td.thoi_gian  = arrThoiGianNgayThang[1];
					}
					String str_live_status = jsonObject.getString("live_status");
					// Only the exact string "1" marks a live match; a missing match_name,
					// match_link or live_status key throws JSONException, which skips just that
					// entry.
					if(str_live_status.equals("1")) 
						td.bTrucTiep = true;
					GLobalVariable.gDanhSachTranDau.add(td);
					
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class ProcessSearchView implements SearchView.OnQueryTextListener {

		@Override
		public boolean onQueryTextSubmit(String queryText) {
			Log.d("myLog", "SearchText: " + queryText);
			int index = -1;
			// Linear, case-insensitive substring search that stops at the first hit; a null list
			// leaves index at -1.
			for(int i=0; GLobalVariable.gDanhSachTranDau != null && i<GLobalVariable.gDanhSachTranDau.size(); i++) {
				TranDau td = GLobalVariable.gDanhSachTranDau.get(i);
				if(td.tran_dau.toLowerCase().contains(queryText.toLowerCase())) {
					index = i;
					break;
				}
			}
			Log.d("myLog", "index search: " + index);
			if(index > -1) 
				listView.setSelection(index);
			return true;
		}

		@Override
		public boolean onQueryTextChange(String queryText) {
			// Clearing the search box scrolls back to the first row.
			if(queryText.length() == 0)
				listView.setSelection(0);
			return true;
		} 

	}
	
	public class ReadSopcastAsyncTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Created when the task is constructed, so activity must already be attached.
		 */
		ProgressDialog dialog = new ProgressDialog(activity);
		
		@Override
		protected void onPreExecute() {
	       super.onPreExecute();
	       dialog.setMessage("Searching matches ...");
	       dialog.show();
	    }
		
		@Override
		protected Void doInBackground(String... params) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
			// Defaults to SERVER_AMERICA when the preference is unset; any other stored value
			// selects the Vietnam links.
			String server = sharedPrefs.getString("choose_server", GLobalVariable.SERVER_AMERICA);
			Log.d("myLog", "server: " + server);
			// Runs on the background thread; the adapter on screen keeps the old list while the
			// download fills this new one.
			GLobalVariable.gDanhSachTranDau = new ArrayList<TranDau>();
			switch(GLobalVariable.menuSelect) {
				// A menuSelect outside 0 to 2 leaves the new list empty.
				case 0: download8bongda(); break;
				case 1: 
					if(server.equals(GLobalVariable.SERVER_AMERICA))
						downloadJson(GLobalVariable.LINK_JSON_BONGDA_AMERICA);
					else
						downloadJson(GLobalVariable.LINK_JSON_BONGDA_VIETNAM);
					break;
				case 2: 
					if(server.equals(GLobalVariable.SERVER_AMERICA))
						downloadJson(GLobalVariable.LINK_JSON_TENNIS_AMERICA);
					else
						downloadJson(GLobalVariable.LINK_JSON_TENNIS_VIETNAM);
					break;
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) { 
			    dialog.dismiss(); 
			    }    
			// doInBackground has just assigned a new list, so even an empty result gets an adapter
			// and shows no rows.
			if(GLobalVariable.gDanhSachTranDau != null) {
				adapter = new TranDauAdapter();
				listView.setAdapter(adapter);
			}
		}
		
	}
	
	
}
