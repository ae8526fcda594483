/*
 * Supplies country suggestions for an auto-complete field. Each filter pass matches names by
 * case-insensitive prefix against the full list, itemsAll. When matches exist, the displayed list,
 * items, is refilled with them. Both lists start as shallow copies of the constructor's list, so
 * adding to or removing from the caller's list later does not change them, while the Country
 * objects stay shared.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.models.Country;

import java.util.ArrayList;

public class CountryAutoCompleteAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater mInflater;
	private ArrayList<Country> items;
	private ArrayList<Country> itemsAll;
	private ArrayList<Country> suggestions;
	public CountryAutoCompleteAdapter(Context context, ArrayList<Country> countries) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ArrayList.clone copies the list structure only; items is cleared and refilled by
		// filtering, so it must not be the caller's list.
		this.items = (ArrayList<Country>) countries.clone();
		this.itemsAll = (ArrayList<Country>) countries.clone();
		this.suggestions = new ArrayList<Country>();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.simple_dropdown_item, null);         
		}
		Country country = items.get(position);
		if (country != null) {
			TextView countryNameLabel = (TextView) view.findViewById(R.id.text1);
			if (countryNameLabel != null) {
				countryNameLabel.setText(country.getCountryName());
			}
		}
		return view;
	}
	@Override
	public int getCount() {
		if( this.items != null)
			return this.items.size();
		else
			return 0 ;
	}
	@Override
	public Country getItem(int index) { 
		if( this.items != null)
			return this.items.get(index);
		else
			return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Filter getFilter() {
		return nameFilter;
	}
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// Gives the text put into the field when a suggestion is picked: the country name, or
			// an empty string for null.
			String str = "";
			if (resultValue != null) {
				Country country = (Country) resultValue;
				str = country.getCountryName();
			}
			return str;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if(constraint != null) {
				// Each filtering pass fills a new suggestions list, so a later pass never changes
				// the list an earlier one is still publishing.
				suggestions = new ArrayList<Country>();
				for (Country country : itemsAll) {
					// Example: constraint "ge" matches "Germany" and "Georgia" but not "Algeria",
					// because only the start of the name is compared.
					if(country.getCountryName().toLowerCase().startsWith(constraint.toString().toLowerCase())){
						suggestions.add(country);                       
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				// A null constraint yields results with count 0, which publishResults treats as no
				// change.
				return new FilterResults();
			}
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<Country> filteredList = (ArrayList<Country>) results.values;
			// Matches are copied into items rather than assigned, so getView and getCount keep
			// reading the adapter's own list.
			ArrayList<Country> copyFilteredList = new ArrayList<Country>();
			// Only non-empty results replace items; when nothing matches, the previous suggestions
			// stay shown and no redraw is requested.
			if(results != null && results.count > 0) {
				items.clear();
				for (Country country : filteredList) {
					copyFilteredList.add(country);
				}
				for (Country country : copyFilteredList) {
					items.add(country);
				}
				notifyDataSetChanged();
			}
		}
	};

}
