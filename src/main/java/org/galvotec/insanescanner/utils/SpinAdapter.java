/*
 * Adapts a list of DropDownItem entries for a spinner by showing each item's displayValue in a
 * TextView. Counts, item lookups and both view builders read the adapter's own values list rather
 * than ArrayAdapter's storage. Dropdown rows whose display text is blank are collapsed so they
 * don't appear in the open list.
 */
package org.galvotec.insanescanner.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvotec.insanescanner.R;

public class SpinAdapter extends ArrayAdapter<DropDownItem> {

	private final Context context;
	/**
	 * Backs getCount, getItem and both views; the first constructor leaves this list separate from
	 * the empty list handed to super.
	 */
	private List<DropDownItem> values = new ArrayList<DropDownItem>();

	public SpinAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId, new ArrayList<DropDownItem>());
		this.context = context;
	}

	public SpinAdapter(Context context, int textViewResourceId, List<DropDownItem> values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
	}

	/**
	 * Uses the same string for both DropDownItem fields and appends only to values, not through
	 * ArrayAdapter's add.
	 */
	public void add(String value) {
		DropDownItem item = new DropDownItem(value, value);
		values.add(item);
	}

	public int getCount(){
		return values.size();
	}

	public DropDownItem getItem(int position){
		return values.get(position);
	}

	public long getItemId(int position){
		// The id is just the position, so ids shift when items are added before an entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity or this cast throws ClassCastException; a new view is
		// inflated on every call and convertView is not reused.
		LayoutInflater inflater=((Activity) context).getLayoutInflater();
		TextView label=(TextView)inflater.inflate(R.layout.spinner, null);
		String longName = values.get(position).displayValue;
		label.setText(longName);
		return label;
	} 

	@Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=((Activity) context).getLayoutInflater();
		TextView label=(TextView)inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		String longName = values.get(position).displayValue;
		label.setText(longName);
		// Null or whitespace-only text gets zero height and GONE, yet the row still counts in
		// getCount and keeps its position.
		if (Utils.empty(longName)) {
			label.setHeight(0);
			label.setVisibility(View.GONE);
		}

		return label;
	}
}
