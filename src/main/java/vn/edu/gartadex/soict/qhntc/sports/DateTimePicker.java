/*
 * Shows a dialog with year, month and day pickers plus two "all" checkboxes, turns the choice into
 * a query-string date filter and a display text, and starts ReadMatchListAsyncTask with the given
 * Activity and ListView. On OK it writes GLobalVariable.gCurrDate, gPrintDate and gLinkJson and
 * updates the text view before the task starts. Checking the all-month box hides the month and day
 * controls, while the all-date box hides only the day picker.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class DateTimePicker {
	TextView 	mDtTextView;
	Activity 	mActivity;
	ListView 	mListView;
	
	/**
	 * The Activity supplies the layout inflater, toasts and connectivity service; the ListView is
	 * handed on to ReadMatchListAsyncTask.
	 */
	public DateTimePicker(Activity activity, ListView listView, TextView dtTextView) {
		mDtTextView = dtTextView;
		mActivity  = activity;
		mListView  = listView;
	}
	
	public void processTextViewDatetime() {
		View view = mActivity.getLayoutInflater().inflate(R.layout.datetime_dialog, null);
		final NumberPicker npYear = (NumberPicker)view.findViewById(R.id.select_year);
		final NumberPicker npMonth = (NumberPicker)view.findViewById(R.id.select_month);
		final NumberPicker npDate = (NumberPicker)view.findViewById(R.id.select_date);
		final CheckBox chkboxMonth = (CheckBox)view.findViewById(R.id.checkbox_allmonth);
		final CheckBox chkboxDate = (CheckBox)view.findViewById(R.id.checkbox_alldate);
		
		//Xử lý khi đánh dấu chọn CheckBox (All month)
		chkboxMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					npMonth.setVisibility(View.INVISIBLE);
					npDate.setVisibility(View.INVISIBLE);
					// The day checkbox is hidden as well; its checked state stays, but OK tests
					// the month box first, so it is ignored then.
					chkboxDate.setVisibility(View.INVISIBLE);
				}
				else {
					npMonth.setVisibility(View.VISIBLE);
					npDate.setVisibility(View.VISIBLE);
					chkboxDate.setVisibility(View.VISIBLE);
				}
			}
				
		});
				
		//Xử lý khi đánh dấu chọn CheckBox (All date)
		chkboxDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					npDate.setVisibility(View.INVISIBLE);
				}
				else {
					npDate.setVisibility(View.VISIBLE);
				}
			}
					
		});
				
		
				
		Calendar now = Calendar.getInstance(); 
		int currYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the picker shows 1..12
		int currMonth = now.get(Calendar.MONTH) + 1;
		int currDate = now.get(Calendar.DATE);
		// Years run from 2012 to the current year, starting on today's values.
		npYear.setMinValue(2012);
		npYear.setMaxValue(currYear);
		npMonth.setMinValue(1);
		npMonth.setMaxValue(12);
		npDate.setMinValue(1);
		// The range is 1 to 31 for every month, so a day such as 31 in a 30-day month is passed on
		// as chosen.
		npDate.setMaxValue(31);
		npYear.setValue(currYear);
		npMonth.setValue(currMonth);
		npDate.setValue(currDate);
		
		DialogInterface.OnClickListener btOkProcess = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				int year  = npYear.getValue();
				// All-month wins over all-date. With year Y, month 3, day 7 and no box checked,
				// gCurrDate is "year=Y&month=3&day=7" and the text is "Y/3/7"; with all-date
				// checked they are "year=Y&month=3" and "Y/3/ALL".
				if(chkboxMonth.isChecked()) {
					GLobalVariable.gCurrDate = "year=" + year;
					GLobalVariable.gPrintDate = year + "/ALL";
				}
				else {
					int month = npMonth.getValue();
					if(chkboxDate.isChecked()) {
						GLobalVariable.gCurrDate = "year=" + year + "&month=" + month;
						GLobalVariable.gPrintDate = year + "/" + month + "/ALL";
					}
					else {
						int date = npDate.getValue();
						GLobalVariable.gCurrDate = "year=" + year + "&month=" + month + "&day=" + date;
						GLobalVariable.gPrintDate = year + "/" + month + "/" + date;
					}
				}
				mDtTextView.setText(GLobalVariable.gPrintDate);
				
				//Tạo đường dẫn API
				GLobalVariable.gLinkJson = GLobalVariable.LINK_JSON_24h_SEARCH + GLobalVariable.gCurrDate;
				
				// Offline, the text and the globals above are already updated but no search runs.
				if(isConnected()) {
					if(chkboxMonth.isChecked()) 
						Toast.makeText(mActivity, "You are searching videos for whole year, it may take several seconds to finish loading. Be patient please!", 
												  Toast.LENGTH_LONG).show();
					else if(chkboxDate.isChecked())
						Toast.makeText(mActivity, "You are searching videos for whole month, it may take few seconds to finish loading. Be patient please!", 
												  Toast.LENGTH_LONG).show();
					new ReadMatchListAsyncTask(mActivity, mListView).execute();
				}
				else {
					Toast.makeText(mActivity, "Please connect to Internet!", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle("Select a date for clips");
		dialog.setView(view);
		dialog.setPositiveButton("OK", btOkProcess);
		// A null listener makes Cancel only close the dialog, leaving the globals untouched.
		dialog.setNegativeButton("Cancel", null);
		
		dialog.show();
	}
	
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
	}
}
