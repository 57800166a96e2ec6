/*
 * List adapter that shows the hotel name of each TabItem in a select_list_item row, with methods
 * to replace, prepend or remove entries.
 */
package com.drarozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarozo.R;
import com.drarozo.entity.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ArrayListAdapter extends BaseAdapter {
	private Context mContext;
	private int mCurrentItem = 0;// 当前选中项
	private List<TabItem> list =new ArrayList<>();
	private boolean isClick = false;
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	public ArrayListAdapter(Context context, List<TabItem> list) {
		this.mContext = context;
		this.list = list;
	}
	public void setCurrentItem(int item) {
		mCurrentItem = item;
	}
	/**
	 * setData, addData and removeData change the list without notifying, so the caller must call
	 * notifyDataSetChanged afterwards to refresh the view.
	 */
	public void setData(List<TabItem> list) {
		this.list = list;
	}
	public void addData(TabItem item) {
		// New items go to the front at index 0, which shifts every existing position by one.
		list.add(0,item);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder kept in the tag lets
		// reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_list_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TabItem tab = list.get(position);
		holder.title.setText(tab.getHotelName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
		public ImageView chedIM;
	}
	public void removeData(int position) {
		list.remove(position);
	}
}
