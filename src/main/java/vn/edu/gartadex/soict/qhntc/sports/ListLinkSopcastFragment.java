package vn.edu.gartadex.soict.qhntc.sports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class ListLinkSopcastFragment extends Fragment {
    TextView tvTranDau, tvNgayThangThoiGian;
    ListView lvListLinks;
    /**
     * Set in onAttach, which runs before onCreateView, so it is set by the time the task's dialog
     * and the toasts use it.
     */
    MainActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_link_sopcast, container, false);

        //Hiện thị thông tin tên trận đấu và thời gian
        tvTranDau = (TextView) v.findViewById(R.id.sopcast_fragment_tv_tran_dau);
        tvNgayThangThoiGian = (TextView) v.findViewById(R.id.sopcast_fragment_tv_thoi_gian_ngay_thang);

        lvListLinks = (ListView) v.findViewById(R.id.sopcast_fragment_list_links);
        lvListLinks.setOnItemClickListener(onListClick);

        // With no selected match the view stays blank and nothing is downloaded.
        TranDau tranDau = GLobalVariable.tranDauDangChon;
        if (tranDau != null) {
            tvTranDau.setText(tranDau.tran_dau);
            tvNgayThangThoiGian.setText(tranDau.ngay_thang + " at " + tranDau.thoi_gian);
            // The connectivity check runs first, so an offline user gets a toast and no task is
            // started.
            if (isConnected()) {
                new ReadSopcastLinkAsyncTask().execute();
            } else {
                Toast.makeText(activity, "Please connect to Internet!", Toast.LENGTH_SHORT).show();
            }
        }
        return v;
    }

    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter wraps this same global list, so the clicked position picks the matching
            // entry.
            LinkSopCast linkSopCast = GLobalVariable.gDanhSachLinkSopCast.get(position);
            if (isConnected()) {
                playSopcast(linkSopCast.link);
            } else {
                Toast.makeText(activity, "Please connecting to the Internet!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public class ReadSopcastLinkAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Built when the task object is constructed in onCreateView, after onAttach has set
         * activity.
         */
        ProgressDialog dialog = new ProgressDialog(activity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Searching link Sopcast ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread. 0 scrapes the match page, while 1 and 2 share the JSON
            // service; any other value downloads nothing and leaves the global list as it was.
            switch (GLobalVariable.menuSelect) {
                case 0:
                    downloadLinkSopCast8bongda();
                    break;
                case 1:
                case 2:
                    downloadJson();
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first so it never stays on top of the list or the toast.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null list and an empty list both lead to the toast, and in that case the ListView
            // keeps whatever adapter it had.
            if (GLobalVariable.gDanhSachLinkSopCast != null && GLobalVariable.gDanhSachLinkSopCast.size() > 0) {
                ArrayAdapter<LinkSopCast> adapter = new LinkSopCastAdapter();
                lvListLinks.setAdapter(adapter);
            } else {
                Toast.makeText(activity, "SopCast links are not available now!", Toast.LENGTH_LONG).show();
            }
        }
    }

    // read link of 8bongda.net
    public void downloadLinkSopCast8bongda() {
        // A fresh list replaces the old one before fetching, so a failed fetch leaves it empty
        // rather than showing the previous match's links.
        GLobalVariable.gDanhSachLinkSopCast = new ArrayList<>();
        try {
            // Jsoup fetches and parses the page with a 3000 ms timeout; any exception here or in
            // the loop ends the scan and keeps the links added so far.
            Document doc = Jsoup.parse(new URL(GLobalVariable.tranDauDangChon.link), 3000);
            Elements allLink = doc.select("a[href]");
            Log.d("myLog", "Số link sopcast : " + allLink.size());
            for (Element alink : allLink) {
                String strLinkSopcast = alink.attr("href");
                if (strLinkSopcast.startsWith("sop://")) {
                    Node node = alink.nextSibling();
                    Log.d("myLog", strLinkSopcast + ": " + node.toString());
                    LinkSopCast linkSopCast = new LinkSopCast();
                    linkSopCast.link = strLinkSopcast;
                    // Numbering uses the list size before adding, so the third stream reads "Link
                    // 3 " followed by the markup of the node right after the anchor.
                    linkSopCast.title = "Link " + (GLobalVariable.gDanhSachLinkSopCast.size() + 1) + " " + node.toString();
                    GLobalVariable.gDanhSachLinkSopCast.add(linkSopCast);
                }
            }
        } catch (Exception e) {
        }
    }

    // read link list from the JSON web service of the chosen server
    public void downloadJson() {
        GLobalVariable.gDanhSachLinkSopCast = new ArrayList<>();
        String strUrl;
        // The server comes from the choose_server preference and defaults to SERVER_AMERICA; any
        // other stored value selects the mirror host.
        String server = PreferenceManager.getDefaultSharedPreferences(activity).getString("choose_server", GLobalVariable.SERVER_AMERICA);
        Log.d("myLog", "server: " + server);
        if (server.equals(GLobalVariable.SERVER_AMERICA)) {
            // Both hosts receive the selected match's link as the match_link parameter.
            strUrl = "http://sopcast-links.example/mysopcast/sopcastlinks.php?match_link=" + GLobalVariable.tranDauDangChon.link;
        } else {
            strUrl = "http://sopcast-mirror.example/mysopcast/sopcastlinks.php?match_link=" + GLobalVariable.tranDauDangChon.link;
        }
        JSONArray jsonArr = HttpHelper.getJson(strUrl);
        Log.d("myLog", "Link: " + strUrl);
        // A null result from HttpHelper.getJson leaves the list empty, which onPostExecute reports
        // with a toast.
        if (jsonArr == null) {
            Log.d("myLog", "Số link SopCast : " + "0");
        } else {
            int length = jsonArr.length();
            Log.d("myLog", "Số link SopCast : " + length);
            for (int i = 0; i < length; i++) {
                // Each element must carry the string fields soplink and bitrate. A JSONException
                // skips only that element, and because titles count the list as built, a skip
                // leaves no gap in the numbering.
                try {
                    JSONObject c = jsonArr.getJSONObject(i);
                    LinkSopCast linkSopCast = new LinkSopCast();
                    linkSopCast.link = c.getString("soplink");
                    linkSopCast.bitrate = c.getString("bitrate");
                    // For example, bitrate "800kbps" gives "Link 1 ( 800kbps )", while an empty
                    // bitrate gives just "Link 1".
                    if (linkSopCast.bitrate.length() > 0) {
                        linkSopCast.title = "Link "
                                + (GLobalVariable.gDanhSachLinkSopCast.size() + 1)
                                + " ( " + linkSopCast.bitrate + " )";
                    } else {
                        linkSopCast.title = "Link " + (GLobalVariable.gDanhSachLinkSopCast.size() + 1);
                    }
                    GLobalVariable.gDanhSachLinkSopCast.add(linkSopCast);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A network that is still connecting counts as online; the method returns false when no
     * network is active.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void playSopcast(String linkSopCast) {
        Log.d("myLog", "Play : " + linkSopCast);
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(linkSopCast));
            startActivity(in);
        } catch (Exception e) {
            Toast.makeText(activity, "You have to install Sopcast for watching the game!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Feeds the global link list to the ListView; getView inflates its own two-text row layout for
     * each row.
     */
    class LinkSopCastAdapter extends ArrayAdapter<LinkSopCast> {
        LinkSopCastAdapter() {
            super(activity, android.R.layout.simple_list_item_1, GLobalVariable.gDanhSachLinkSopCast);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinkSopCastHolder holder;
            View row = convertView;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row view is first inflated.
            if (row == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                row = inflater.inflate(R.layout.row_lv_danh_sach_link_sopcast, parent, false);
                holder = new LinkSopCastHolder(row);
                row.setTag(holder);
            } else {
                holder = (LinkSopCastHolder) row.getTag();
            }
            LinkSopCast linkSopCast = GLobalVariable.gDanhSachLinkSopCast.get(position);
            holder.tvLinkSopCast.setText(linkSopCast.title);
            holder.tvLink.setText(linkSopCast.link);

            return row;
        }
    }

    /**
     * Caches a row's two TextViews: one for the numbered title and one for the raw link.
     */
    static class LinkSopCastHolder {
        public TextView tvLinkSopCast = null;
        public TextView tvLink = null;

        LinkSopCastHolder(View row) {
            tvLinkSopCast = (TextView) row.findViewById(R.id.row_link_sopcast_text_view);
            tvLink = (TextView) row.findViewById(R.id.row_link_sopcast_text_view_link);
        }
    }
}
