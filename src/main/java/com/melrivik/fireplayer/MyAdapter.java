/*
 * Adapter that shows each MainActivity.MovieInfo displayName prefixed by a 1-based, zero-padded
 * number. It uses List2.ViewHolder and the same position-keyed selection colors.
 */
package com.melrivik.fireplayer;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrivik.fireplayer.List2.ViewHolder;

import java.util.LinkedList;

public class MyAdapter extends BaseAdapter {
	/** 列表展现的内容 */
	LinkedList<MainActivity.MovieInfo> playList;

	Context context;
	LayoutInflater mInflater;
	/** 是否单选,默认单选 */
	boolean isSingle = true;
	int old = 0;

	SparseBooleanArray selected;

	public MyAdapter(LinkedList<MainActivity.MovieInfo> playList, Context c) {

		context = c;

		this.playList = playList;
		selected = new SparseBooleanArray();
	}

	@Override
	public int getCount() {

		return playList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list,
					null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The label is 1-based, so playList and selected are indexed with position - 1 below.
		position = position + 1;
		String spaceC;
		// Pads to three digits: index 0 shows "001", index 9 shows "010" and index 99 shows "100";
		// numbers from 1000 up get no padding.
		if (position < 10) {
			spaceC = "00";
		} else if (position < 100) {
			spaceC = "0";
		} else {
			spaceC = "";
		}

		viewHolder.text = convertView.findViewById(R.id.text);
		viewHolder.text.setText(spaceC + position + " "
				+ playList.get(position - 1).displayName);
		if (selected.get(position - 1)) {
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.select));
		} else {
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.defualt));
		}
		return convertView;
	}

	/**
	 * Same single-selection rule as in List2: the previously marked row is cleared when isSingle
	 * is true and old is not -1.
	 */
	public void setSelectedItem(int selectedItem) {
		if (isSingle) {
			if(old!=-1)selected.put(old, false);
		}
		selected.put(selectedItem, true);
		old = selectedItem;
	}

}
