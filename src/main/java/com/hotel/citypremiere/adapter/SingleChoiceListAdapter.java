/*
 * Shows an array of strings as rows and puts a check on each row whose text exactly matches the
 * selection given at construction. Each getView call inflates a new single_choice_item row, sets
 * its text from the array by position, and checks or clears it, so the selection stays fixed for
 * the adapter's lifetime.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.hotel.citypremiere.R;

public class SingleChoiceListAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final String[] values;
	private final String selectedText;

	public SingleChoiceListAdapter(Context context, String[] values,
			String selectedText) {
		super(context, R.layout.single_choice_item, values);
		this.context = context;
		this.values = values;
		this.selectedText = selectedText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.single_choice_item, parent,
				false);
		CheckedTextView textView = (CheckedTextView) rowView
				.findViewById(R.id.choice_item);
		// Keeps the check view from taking focus, so row clicks stay with the list.
		textView.setFocusable(false);
		// The text set here is read back for the match below. The comparison is case-sensitive, a
		// null selection checks no row, and if the array holds duplicates of the selection every
		// copy is checked.
		textView.setText(values[position]);
		// check the row that matches the current selection
		if(textView.getText().toString().equals(selectedText))
			textView.setChecked(true);
		else
			textView.setChecked(false);

		return rowView;
	}
}
