/*
 * Adapts a list of strings to a list view: each entry becomes a black, padded TextView, and a row
 * handed back for reuse is filled again rather than rebuilt.
 */
package com.weldeno.view.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 文字列表(密保问题下拉框)
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ListViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds as long as recycled rows come from this adapter, which only builds
		// TextViews; text, colour and padding are set on every call so a reused row keeps nothing
		// from its last entry.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setText(list.get(position));
		tv.setTextColor(Color.BLACK);
		tv.setPadding(20, 15, 20, 15);
		return tv;
	}
}
