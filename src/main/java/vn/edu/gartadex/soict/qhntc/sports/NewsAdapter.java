/*
 * Turns each Match into a row of the list_matches layout showing its name, a thumbnail fetched
 * through Volley's ImageLoader, a time line and a 1-based index. Rows are recycled through
 * convertView, with a ViewHolder stored in each row's tag so the views are looked up only once per
 * inflated row.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<Match>{

	Context context;
	ArrayList<Match> items;
	private int resource;   // layout resource id
	/**
	 * Taken from the AppController singleton when the adapter is built, and fetched again in
	 * getView if it was null then.
	 */
	ImageLoader imageLoader = AppController.getInstance().getmImageLoader();


	public NewsAdapter(Context context, int resource, ArrayList<Match> res) {
		super(context, resource, res);
		this.context = context;
		items = res;
		this.resource = resource;
	}

	static class ViewHolder {
		TextView txtMatch;
		NetworkImageView thumbNail;
		ImageView imgAva;
		TextView txtTime;
		TextView txtMatchIndex;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;

		if (rowView == null) {
			// tạo view mới để hiển thị
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.list_matches, null);
			// cấu hình cho holder
			holder = new ViewHolder();
			holder.txtMatch = (TextView) rowView.findViewById(R.id.txtMatch);
			if (imageLoader == null)
				imageLoader = AppController.getInstance().getmImageLoader();
			holder.thumbNail = (NetworkImageView) rowView
					.findViewById(R.id.imgAva);
			holder.txtTime = (TextView) rowView.findViewById(R.id.txtTime);
			holder.txtMatchIndex = (TextView) rowView.findViewById(R.id.match_index);
			
			rowView.setTag(holder);

		} else {
			// view đã được tạo, lấy nó từ tag
			holder = (ViewHolder) convertView.getTag();
		}

		// set value
		Match m = items.get(position);
		holder.txtMatch.setText(m.match_name);
		
		// With a URL the football drawable is the default image until the network image arrives;
		// without one the drawable is set directly.
		if(m.match_img != null){
			holder.thumbNail.setDefaultImageResId(R.drawable.football );
			holder.thumbNail.setImageUrl(m.match_img, imageLoader);
		}else{
			holder.thumbNail.setImageResource(R.drawable.football);
		}
		
		// Dates arrive already prefixed with "Time: " or empty; an empty date has length 0 and
		// shows "Time: last 24 hours".
		if(m.date.length() > 2){
			holder.txtTime.setText(m.date);
		}else{
			holder.txtTime.setText("Time: last 24 hours");
		}

		// Positions are zero-based, so the first row shows "1".
		holder.txtMatchIndex.setText(String.valueOf(position + 1));
		return rowView;
	}

}
