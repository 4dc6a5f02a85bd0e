/*
 * Extends SimpleAdapter so the cell at selectedIndex gets SELECTED_COLOR as its background and
 * every other cell a transparent one.
 */
package com.galrizo.kenopay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The amounts of a grid, with the selected one marked.
 */
public class AmountSelectorAdapter extends SimpleAdapter {

	static final int SELECTED_COLOR = 0xFFFFB74D;

	/**
	 * -1 marks no cell. The click listener sets this and calls notifyDataSetChanged so getView
	 * repaints.
	 */
	int selectedIndex = -1;

	public AmountSelectorAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Recycled views keep their last background, so each view's color is set here, not only
		// the selected one.
		view.setBackgroundColor(position == selectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
		return view;
	}
}
