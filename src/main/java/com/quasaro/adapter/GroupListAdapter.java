/*
 * Adapts a list of Parse group objects to list rows showing points out of 100, the group name, a
 * session count and the last update time. getView reads each field by key from the ParseObject at
 * the row's position and fills the row's text views. If reformatting the update time fails, the
 * raw date text is printed instead.
 */
package com.quasaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.quasaro.services.Utils;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description List Adapter used for showing Group list
 */
public class GroupListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater infalter;
	private List<ParseObject> mGroupList = new ArrayList<ParseObject>();
	

	public GroupListAdapter(Context c,List<ParseObject> groupList) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		// Keeps the caller's list itself, not a copy, so getCount and getItem see any later change
		// to it.
		mGroupList=groupList;
	}

	public int getCount() {
		return mGroupList.size();
	}

	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }
	

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			infalter = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call with no parent, so layout params from the list are
		// not applied.
		vi = infalter.inflate(R.layout.row_group, null);
		
		TextView ratio1 = (TextView) vi.findViewById(R.id.groupRatioText1);
		TextView ratio2 = (TextView) vi.findViewById(R.id.groupRatioText2);
		TextView groupName = (TextView) vi.findViewById(R.id.groupName);
		TextView noSessions = (TextView) vi.findViewById(R.id.sessionNo);
		TextView lastSession = (TextView) vi.findViewById(R.id.lastSession);
		try {
			// Prefixing with "" turns an absent value into the text "null" rather than a null
			// reference, so validateString always receives a string.
			if(Utils.validateString(""+mGroupList.get(position).get("points"))){
				ratio1.setText(""+mGroupList.get(position).get("points"));
			}
			// The "/100" denominator is written even when the points check fails.
			ratio2.setText("/" + 100);//Points out of 100
			// A missing name or sessionCount reads as "null" and leaves its own field unset.
			if(Utils.validateString(""+mGroupList.get(position).get("name")))
			groupName.setText(mGroupList.get(position).get("name").toString());
			if(Utils.validateString(""+mGroupList.get(position).get("sessionCount")))
			noSessions.setText(mGroupList.get(position).get("sessionCount").toString()+" "+"sessions");
			// A null getUpdatedAt() throws here and is caught by the outer catch, which leaves
			// lastSession unset.
			if(Utils.validateString(mGroupList.get(position).getUpdatedAt().toString()))
			{
				// Matches the layout of Date.toString(), which always uses English day and month
				// names, so it is parsed in English whatever the device's locale.
				String inputPattern = "EEE MMM dd HH:mm:ss zzz yyyy";
				String outputPattern = "yyyy-MM-dd HH:mm";
				SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
				// The output uses the default locale and time zone, and it drops seconds and the
				// zone name.
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

				Date date = null;
				String str = "";

				try {
				    date = inputFormat.parse(mGroupList.get(position).getUpdatedAt().toString());
				    str = outputFormat.format(date);
					lastSession.setText(mContext.getResources().getString(
							R.string.last_session)
							+ str);
				} catch (Exception e) {
				    e.printStackTrace();
					// Fall back to the unformatted update date
					lastSession.setText(mContext.getResources().getString(
							R.string.last_session)
							+ mGroupList.get(position)
							.getUpdatedAt().toString());
				}
			}
				} catch (Exception e1) {
			// Any exception stops filling the row early. Fields set before it keep their text, and
			// the row is still returned.
			e1.printStackTrace();
		}
		

		return vi;
	}

	

}
