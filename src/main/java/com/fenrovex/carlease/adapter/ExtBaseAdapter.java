/*
 * Base for list adapters that keep a backing list and an inflater; count, item and id all come
 * from that list, so a subclass only writes getView.
 */
package com.fenrovex.carlease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class ExtBaseAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<T> items;

	public ExtBaseAdapter(Context context, List<T> items) {
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
		// given list is kept by reference, so later changes to it show after notifyDataSetChanged.
		this.items = items == null ? new ArrayList<T>() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
