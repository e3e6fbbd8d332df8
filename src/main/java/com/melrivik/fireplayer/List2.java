/*
 * Adapter that shows the srcName of each MainActivity.SrcInfo in playList, colored R.color.select
 * when the row is marked selected and R.color.defualt when it is not. Selection is held in a
 * SparseBooleanArray keyed by position. setSelectedItem only updates that array, so new colors
 * appear when getView next runs for those rows.
 */
package com.melrivik.fireplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

public class List2 extends BaseAdapter {
	/** 列表展现的内容 */
	LinkedList<MainActivity.SrcInfo> playList;

	Context context;
	LayoutInflater mInflater;
	/** 是否单选,默认单选 */
	boolean isSingle = true;
	/**
	 * The position last passed to setSelectedItem. It starts at 0, and -1 means there is nothing
	 * to clear.
	 */
	int old = 0;

	SparseBooleanArray selected;

	public List2(LinkedList<MainActivity.SrcInfo> playList, Context c) {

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
		// Returns the position itself, not the SrcInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A recycled row keeps its holder through the view tag; the holder's text field is set
			// again on every call below.
			convertView = LayoutInflater.from(context).inflate(R.layout.list2, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();		
		}

		viewHolder.text = convertView.findViewById(R.id.text);
		viewHolder.text.setText(playList.get(position).srcName);
		// Positions never marked read as false, so those rows get the default color.
		if (selected.get(position)) {
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.select));
		} else {
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.defualt));
		}
		return convertView;
	}

	/**
	 * In single mode the previous row is cleared first, so selecting 3 after 1 leaves only 3
	 * marked; with isSingle false, marks accumulate.
	 */
	public void setSelectedItem(int selectedItem) {
		if (isSingle) {
			if(old!=-1)selected.put(old, false);
		}
		selected.put(selectedItem, true);
		old = selectedItem;
	}

	public static class ViewHolder {
		TextView text;

	}

}
