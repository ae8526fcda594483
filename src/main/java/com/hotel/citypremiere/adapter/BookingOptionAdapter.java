/*
 * Builds the booking form for one room tab as a two-row list: a rate-selection section and a
 * guest-details section, plus a card-payment branch in the same getView switch. Each getView call
 * looks up the BookingRoom for the fragment's current tab, inflates a fresh layout, fills the
 * widgets from that room and attaches listeners that write user edits straight back into it.
 * Selection state (chosen rate, expanded group, show-more flag) lives on the
 * BookingOptionFragment. Click handlers change that state and call notifyDataSetChanged, so the
 * list is rebuilt from it. Field order in each section comes from enum ordinals, which must match
 * the positions in the matching string-array resources.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.container.booking.BookingOptionFragment;
import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * List rows are whole form sections, not data items. getItem holds nothing, and each row builds
 * its content from fragment and BookingRoom state on every getView call.
 */
public class BookingOptionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private BookingOptionFragment currentFragment;
	private Context mContext;

	/**
	 * Groups of bookable rates keyed by the text shown as each group's header. Groups are drawn in
	 * HashMap key order, so their on-screen order and their header indexes follow that iteration
	 * order, not insertion order.
	 */
	private Map<String, ArrayList<AvailableRoom>> availabilities = new HashMap<String, ArrayList<AvailableRoom>>();


	/**
	 * Choices offered by the card-type dialog, loaded once in the constructor from DataParser.
	 */
	public String[] creditCardsNames;

	/**
	 * Field labels for the name block, one per Info1ItemsIndexes constant, matched by position.
	 */
	private String[] infos1Titles;
	private String[] infos2Titles;
	private String[] paymentTitles;
	/**
	 * Choices for the personal-title dialog.
	 */
	public String[] titlesItems;

	/**
	 * Sections shown, in list order. Its length is the item count, and position p is drawn as
	 * mViewTypes[p].
	 */
	private TypeItemsIndexes[] mViewTypes;

	/**
	 * Caches the inflater and the label arrays so getView doesn't reload resources on every
	 * rebuild. The given availability map is used as is, not copied.
	 */
	public BookingOptionAdapter(Context context,
			Map<String, ArrayList<AvailableRoom>> availabilities,
			BookingOptionFragment callerFragment, boolean isFirst) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		currentFragment = callerFragment;
		this.availabilities = availabilities;

		// Holds only the rate and guest sections, so getCount is 2 and positions 0 and 1 map to
		// TYPE_ITEM_1 and TYPE_ITEM_2.
		mViewTypes = new TypeItemsIndexes[] { TypeItemsIndexes.TYPE_ITEM_1,
				TypeItemsIndexes.TYPE_ITEM_2 };

		infos1Titles = context.getResources().getStringArray(
				R.array.booking_info1_items_array);
		infos2Titles = context.getResources().getStringArray(
				R.array.booking_info2_items_array);
		titlesItems = context.getResources().getStringArray(R.array.titles_array);
		paymentTitles = context.getResources().getStringArray(
				R.array.payment_data_array);

		creditCardsNames = DataParser.getCreditCardNames();

	}

	@Override
	public int getCount() {
		// One list row per configured section, so the item count is the length of mViewTypes.
		return mViewTypes.length;
	}

	@Override
	public int getViewTypeCount() {
		// Reports every TypeItemsIndexes constant (three) as a view type, so getItemViewType can
		// return any ordinal without going out of range.
		return TypeItemsIndexes.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the section's enum ordinal, for example 1 for TYPE_ITEM_2 at position
		// 1.
		return this.mViewTypes[position].ordinal();
	}

	/**
	 * Returns the enum itself so getView can switch on it without converting the ordinal back.
	 */
	public TypeItemsIndexes getItemViewCustomType(int position) {
		return this.mViewTypes[position];
	}

	@Override
	public Object getItem(int position) {
		// Sections carry no backing object. Callers of getItem always get null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates one label/value row for a totals table, without attaching it, so the caller adds
	 * it. secondTitleColor is a colour resource id resolved through getColor, not a colour value.
	 * The row's detail arrow is always hidden.
	 */
	public TableRow createTotalRateRow(TableLayout tableTotal,
			String firstTitle, String secondTitle, boolean isWithBold,
			int secondTitleColor) {

		TableRow row = (TableRow) mInflater.inflate(
				R.layout.availability_item_4_tablerow, tableTotal, false);

		LinearLayout rootLayout = (LinearLayout) row
				.findViewById(R.id.rootLayout);

		CustomTextView firstTitleView = (CustomTextView) row
				.findViewById(R.id.first_title);
		firstTitleView.setText(firstTitle);

		CustomTextView secondTitleView = (CustomTextView) row
				.findViewById(R.id.second_title);
		secondTitleView.setText(secondTitle);

		// Both labels are fixed at 12 dip, whatever size the layout sets.
		firstTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		secondTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		if (isWithBold) {
			// Passing a null typeface with BOLD keeps the view's font family and only changes its
			// style.
			firstTitleView.setTypeface(null, Typeface.BOLD);
			secondTitleView.setTypeface(null, Typeface.BOLD);
		}

		secondTitleView.setTextColor(mContext.getResources().getColor(
				secondTitleColor));

		ImageView imageDetail = (ImageView) row.findViewById(R.id.imageDetail);
		imageDetail.setVisibility(View.GONE);

		return row;
	}

	/**
	 * The raw Iterator and ArrayList used for the rate groups need these suppressions for their
	 * casts.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every section branch inflates a new layout, so all rows and
		// listeners are rebuilt on each call. Only the default branch returns convertView as it
		// came.
		View createdView = convertView;
		TypeItemsIndexes optionType = getItemViewCustomType(position);
		ContainerActivity.TabOptionIndexes id = currentFragment.getOptionId();
		// The tab's option enum ordinal indexes the main fragment's booking-room list, so that
		// list must hold an entry for every tab option. Every listener below captures this room
		// and edits it directly.
		final BookingRoom bookingRoom_ = currentFragment
				.getCallerMainFragment().getBookingRooms().get(id.ordinal());
		switch (optionType) {
		case TYPE_ITEM_1:
			createdView = mInflater.inflate(R.layout.booking_item_1, null);
			TableLayout tableRatesInfos1 = (TableLayout) createdView
					.findViewById(R.id.rates_table);

			TableLayout tableRates = (TableLayout) createdView
					.findViewById(R.id.rates_total_table);
			tableRates.setVisibility(View.GONE);

			// Rate section: when a rate is already chosen, only that rate is shown. Otherwise each
			// availability group is drawn, with at most one group expanded.
			Iterator roomsIterator = availabilities.keySet().iterator();

			// The chosen-rate view is a single row. Tapping it clears the choice and returns to
			// the grouped list.
			if (currentFragment.getmCurrentSelectedRoomRate() != null) {
				AvailableRoom currentRate = currentFragment
						.getmCurrentSelectedRoomRate();

				TableRow row = (TableRow) mInflater.inflate(
						R.layout.booking_item_1_tablerow_item,
						tableRatesInfos1, false);

				ImageView checkMarkImageView_ = (ImageView) row
						.findViewById(R.id.checkmarkImageView);
				RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) checkMarkImageView_
						.getLayoutParams();

				// Enlarges the check-mark image to 30 dip in pixels. This happens only in the
				// chosen-rate row, not in the list rows below.
				l.width = Utils.getPixels(30, mContext);
				l.height = Utils.getPixels(30, mContext);

				CustomTextView roomTitle = (CustomTextView) row
						.findViewById(R.id.room_title);
				roomTitle.setText(currentRate.getAccommodationName());

				
				CustomTextView ratePrice = (CustomTextView) row
						.findViewById(R.id.rate_price);
				
				// The rate string is parsed to a float and printed back, so "120" shows as "120.0"
				// before the currency. A non-numeric rate makes parseFloat throw.
				float rate = (Float.parseFloat(currentRate.getRate()));
				ratePrice.setText( rate + " "
						+ currentFragment.mActivity.mSelectedHotel.getHotelCurrency());
				
				// For the "ar" locale the currency is moved before the amount. Only this
				// chosen-rate row does this; list rows always put the amount first.
				if(Utils.getParam(currentFragment.mActivity, "locale" ).equals("ar") )
					ratePrice.setText(currentFragment.mActivity.mSelectedHotel.getHotelCurrency()+" "+ rate);

				row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Undoing the choice also clears the room's availability, re-expands the
						// first group (header index 0) and collapses the show-more state before
						// the rebuild.
						currentFragment.setmCurrentSelectedRoomRate(null);
						bookingRoom_.setAvailability(null);
						currentFragment.setmSelectedHeaderIndex(0);
						currentFragment.setShowMore(false);
						notifyDataSetChanged();
					}
				});
				tableRatesInfos1.addView(row);

			} else {
				// Counts groups in key-iteration order. The fragment's selected header index is
				// compared against this count to decide which group is expanded.
				int header_index = 0;
				while (roomsIterator.hasNext()) {
					String currentKey = (String) roomsIterator.next();
					// Raw list of AvailableRoom for this group. The info button uses its first
					// element, so a group with an empty list would fail when that button is
					// tapped.
					final ArrayList availabilities_ = availabilities
							.get(currentKey);

					TableLayout rateTable = (TableLayout) mInflater.inflate(
							R.layout.booking_item_1_tablerow, tableRatesInfos1,
							false);

					CustomTextView headerTitle = (CustomTextView) rateTable
							.findViewById(R.id.rate_info_title);
					headerTitle.setText(currentKey);

					ImageButton infoButton = (ImageButton) rateTable
							.findViewById(R.id.rate_info_button);
					ImageButton expandButton = (ImageButton) rateTable
							.findViewById(R.id.rate_expand_button);

					infoButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							currentFragment
									.showRateInfoPopup((AvailableRoom) availabilities_
											.get(0));
						}
					});
					// A final copy is needed so the click handler keeps this group's index rather
					// than the loop variable.
					final int header_index_final = header_index;
					expandButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentFragment.setShowMore(false);
							// Tapping the expanded group's button sets the index to -1, which
							// matches no group and collapses them all. Tapping any other group
							// expands it instead. Show-more is reset in both cases.
							if (currentFragment.getmSelectedHeaderIndex() == header_index_final)
								currentFragment
										.setmSelectedHeaderIndex(-1);
							else
								currentFragment
										.setmSelectedHeaderIndex(header_index_final);
							notifyDataSetChanged();
						}
					});

					// Only the selected group lists its rates and shows the minus icon. The others
					// show a plus icon and no rows.
					if (currentFragment.getmSelectedHeaderIndex() == header_index) {
						expandButton.setImageResource(R.drawable.rate_minus_icon);
						// With show-more off, at most three rows are drawn. Rates 0 and 1 appear
						// normally and the row for rate 2 is relabelled as the "more" entry, after
						// which the loop stops. For a group of five rates: two rates, then "more".
						for (int rate_index = 0; rate_index < availabilities_
								.size(); rate_index++) {
							final AvailableRoom availability = (AvailableRoom) availabilities_
									.get(rate_index);

							TableRow row = (TableRow) mInflater.inflate(
									R.layout.booking_item_1_tablerow_item,
									rateTable, false);

							final ImageView checkMarkImageView_ = (ImageView) row
									.findViewById(R.id.checkmarkImageView);

							final CustomTextView roomTitle = (CustomTextView) row
									.findViewById(R.id.room_title);
							roomTitle.setText(availability
									.getAccommodationName());

							final CustomTextView ratePrice = (CustomTextView) row
									.findViewById(R.id.rate_price);
							ratePrice.setText((Float.parseFloat(availability
									.getRate())) + " "
									+ currentFragment.mActivity.mSelectedHotel
											.getHotelCurrency());

							// Captures the row index so the click handler can tell the "more" row
							// (index 2 while collapsed) from a normal rate row.
							final int i = rate_index;

							row.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The third row acts as a "more" entry until the list is expanded
									if (!currentFragment.isShowMore()
											&& i == 2) {
										currentFragment.setShowMore(true);
										notifyDataSetChanged();
									} else {
										// Picking a rate stores it on both the fragment and the
										// room. On the rebuild the non-null fragment value
										// switches this section to the single chosen-rate view.
										currentFragment
												.setmCurrentSelectedRoomRate(availability);
										bookingRoom_
												.setAvailability(availability);
										notifyDataSetChanged();

									}
								}
							});

							rateTable.addView(row);
							// The row is added before it is relabelled, so the "more" row keeps
							// its own click handler from above.
							if (!currentFragment.isShowMore()
									&& rate_index == 2) {
								roomTitle.setText(mContext
										.getString(R.string.more_text));
								ratePrice.setText("");
								// Stops listing this group's remaining rates until show-more is
								// turned on.
								break;

							}
						}
					} else {
						expandButton
								.setImageResource(R.drawable.rate_plus_icon);
					}
					// The group table is added whether expanded or not, so every key gets a header
					// with its info and expand buttons.
					tableRatesInfos1.addView(rateTable);
					header_index++;
				}
			}

			break;
		case TYPE_ITEM_2:
			// Guest section: a name block in info_table1 and a contact block in info_table2, plus
			// buttons that fill both from the contact book or the stored profile.
			createdView = mInflater.inflate(R.layout.booking_item_2, null);
			final TableLayout info_table1 = (TableLayout) createdView
					.findViewById(R.id.info_table1);
			final TableLayout info_table2 = (TableLayout) createdView
					.findViewById(R.id.info_table2);

			CustomTextView personalInfoButton = (CustomTextView) createdView
					.findViewById(R.id.personnalInfoButton);
			final CustomTextView useBookContactButton = (CustomTextView) createdView
					.findViewById(R.id.useContactBookButton);

			useBookContactButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentFragment.fillDataFromContactBook();
				}
			});

			personalInfoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without sign-in the profile can't be used, so the activity is asked to show
					// dialog id 40 instead of filling fields.
					if (DataParser.getIsSignedIn(mContext)) {
						currentFragment.fillDataFromPersonalInformation();
					} else
						((ContainerActivity) mContext)
								.showDialog(40);

				}
			});

			// Position i in the label array picks Info1ItemsIndexes.values()[i]. The array may
			// hold at most three entries, or this lookup goes out of range.
			for (int i = 0; i < infos1Titles.length; i++) {
				final Info1ItemsIndexes currentItemIndex = Info1ItemsIndexes
						.values()[i];
				switch (currentItemIndex) {
				case TITLE_ITEM:
					TableRow mTitleRow = (TableRow) mInflater.inflate(
							R.layout.profile_item_1_tablerow_1, info_table1,
							false);

					CustomTextView firstTitleView = (CustomTextView) mTitleRow
							.findViewById(R.id.first_title);
					firstTitleView.setText(infos1Titles[i]);

					final CustomTextView secondTitleView = (CustomTextView) mTitleRow
							.findViewById(R.id.edit_first_title);

					secondTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.small_detail_arrow_down, 0);
					// A null or empty title is shown as blank through makeBlankIfEmpty. The title
					// changes only through the dialog the fragment opens.
					secondTitleView.setText(Utils.makeBlankIfEmpty(bookingRoom_
							.getUser_title()));

					secondTitleView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentFragment
									.showSingleChoiceDialog(
											BookingOptionFragment.SingleChoiceBookingOptionIndexes.SINGLE_CHOICE_TITLE_LIST,
											titlesItems);
						}
					});
					info_table1.addView(mTitleRow);
					break;
				default:
					// Name rows are free-text fields. Tapping the row outside the field hides the
					// soft keyboard.
					LinearLayout tableRow = (LinearLayout) mInflater.inflate(
							R.layout.availability_item_5, info_table1, false);
					tableRow.setPadding(0, 5, 0, 5);
					LinearLayout rootLayout = (LinearLayout) tableRow
							.findViewById(R.id.rootLayout);
					rootLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						}
					});
					CustomTextView firstTitleTextView = (CustomTextView) tableRow
							.findViewById(R.id.first_title);
					firstTitleTextView.setText(infos1Titles[i]);

					EditText editText = (EditText) tableRow
							.findViewById(R.id.editText);
					editText.setTypeface(Utils.getHelveticaLightFont(mContext));
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					// The field is filled before the TextWatcher is attached, so setting the
					// initial text doesn't write back into the room.
					switch (currentItemIndex) {
					case FIRST_NAME_ITEM:
						editText.setText(bookingRoom_.getFirstName());
						break;

					case FAMILY_NAME_ITEM:
						editText.setText(bookingRoom_.getLastName());
						break;

					default:
						break;
					}

					editText.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});

					// Every keystroke copies the full text into the matching BookingRoom field, so
					// the room always holds what is on screen without a separate save step.
					editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
							// The enum ordinal is used as the row position inside info_table1,
							// which holds because rows are added in ordinal order.
							Utils.ensureTableRowIsVisible(
									currentItemIndex.ordinal(), info_table1);

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							String newText = s.toString();
							switch (currentItemIndex) {
							case FIRST_NAME_ITEM:

								bookingRoom_.setFirstName(newText);
								break;

							case FAMILY_NAME_ITEM:
								bookingRoom_.setLastName(newText);
								break;

							default:
								break;
							}
						}
					});

					info_table1.addView(tableRow);
					break;
				}
			}

			// Same positional rule as the name block: the contact label array may hold at most
			// four entries, one per Info2ItemsIndexes constant.
			for (int i = 0; i < infos2Titles.length; i++) {

				final Info2ItemsIndexes currentItemIndex = Info2ItemsIndexes
						.values()[i];
				LinearLayout tableRow_ = null;
				switch (currentItemIndex) {
				case COUNTRY_ITEM:
					// Country uses an auto-complete field backed by DataHelper's country list.
					// Free text is still accepted and stored as typed.
					tableRow_ = (LinearLayout) mInflater.inflate(
							R.layout.autocomplete_item, info_table2, false);
					LinearLayout autoCompletelayout = (LinearLayout) tableRow_
							.findViewById(R.id.rootLayout);
					LinearLayout.LayoutParams paramsLayout = (LinearLayout.LayoutParams) autoCompletelayout
							.getLayoutParams();
					paramsLayout.setMargins(0, 5, 0, 5);
					autoCompletelayout.setLayoutParams(paramsLayout);

					AutoCompleteTextView editText_ = (AutoCompleteTextView) tableRow_
							.findViewById(R.id.edit_text);

					editText_.setTypeface(Utils.getHelveticaLightFont(mContext));

					editText_
							.setAdapter(new CountryAutoCompleteAdapter(
									mContext, DataHelper.getInstance()
											.getListOfCountries()));

					// Filled before the watcher is attached, so the initial value isn't echoed
					// back into the room.
					editText_.setText(bookingRoom_.getCountry());
					editText_
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

					editText_.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});

					editText_.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
							Utils.ensureTableRowIsVisible(
									currentItemIndex.ordinal(), info_table2);

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// The switch only matches COUNTRY_ITEM, which is the only constant
							// this row is built for.
							String newText = s.toString();
							switch (currentItemIndex) {

							case COUNTRY_ITEM:
								bookingRoom_.setCountry(newText);
								break;

							default:
								break;
							}
						}
					});
					break;

				default:
					tableRow_ = (LinearLayout) mInflater.inflate(
							R.layout.availability_item_5, info_table2, false);
					tableRow_.setPadding(0, 5, 0, 5);
					LinearLayout rootLayout_ = (LinearLayout) tableRow_
							.findViewById(R.id.rootLayout);
					rootLayout_.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						}
					});
					EditText editText_1 = (EditText) tableRow_
							.findViewById(R.id.editText);
					editText_1
							.setTypeface(Utils.getHelveticaLightFont(mContext));

					switch (currentItemIndex) {
					case EMAIL_ITEM:
						// Spaces are removed from a stored email before it is shown. An empty or
						// missing email leaves the field blank.
						if (!Utils.isEmptyString(bookingRoom_
								.getEmail_address()))
						{
							String email=bookingRoom_
									.getEmail_address().replaceAll(" ", "");
							Log.e("eeeemaiiiil", email);
							editText_1.setText(email);
						}
						editText_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

						break;

					case MOBILE_ITEM:
						editText_1.setText(bookingRoom_.getMobile_number());
						// The mobile field gets the phone keypad. The text is stored as typed,
						// with no normalising.
						editText_1.setInputType(InputType.TYPE_CLASS_PHONE );

						break;

					case CITY_ITEM:
						editText_1.setText(bookingRoom_.getCity());
						editText_1
								.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						break;

					default:
						break;
					}

					editText_1.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});

					editText_1.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {

							Utils.ensureTableRowIsVisible(
									currentItemIndex.ordinal(), info_table2);

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

							String newText = s.toString();
							switch (currentItemIndex) {
							case EMAIL_ITEM:
								// Spaces typed into the email field are stripped before storing,
								// so the room never holds them even while the screen still shows
								// them.
								newText=newText.replaceAll(" ", "");
								Log.e("maiiiil", newText);
								bookingRoom_.setEmail_address(newText);
								break;

							case MOBILE_ITEM:
								bookingRoom_.setMobile_number(newText);
								break;

							case CITY_ITEM:
								bookingRoom_.setCity(newText);
								break;

							default:
								break;
							}
						}
					});

					break;
				}

				// Runs for both row kinds after the switch. It gives the country row its
				// keyboard-hiding tap and replaces the identical listener already set on the other
				// rows.
				LinearLayout rootLayout__ = (LinearLayout) tableRow_
						.findViewById(R.id.rootLayout);
				rootLayout__.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					}
				});

				// The label is set here, after the switch, because both row layouts use the same
				// first_title id.
				CustomTextView firstTitleTextView_ = (CustomTextView) tableRow_
						.findViewById(R.id.first_title);
				firstTitleTextView_.setText(infos2Titles[i]);
				info_table2.addView(tableRow_);
			}
			break;

		case TYPE_ITEM_3:
			// Payment section: card type and expiry come from dialogs; holder name and card number
			// are typed and copied into the room.
			createdView = mInflater.inflate(R.layout.booking_item_3, null);
			final TableLayout payment_table = (TableLayout) createdView
					.findViewById(R.id.payment_table);

			// Stops one short of the last title because the expiry-month row also draws the year
			// label and picker. With five titles, i runs 0 to 3 and EXPIRY_YEAR_ITEM is never
			// visited on its own.
			for (int i = 0; i < paymentTitles.length - 1; i++) {
				final PaymentItemsIndexes currentItemIndex = PaymentItemsIndexes
						.values()[i];
				switch (currentItemIndex) {
				case CARD_TYPE_ITEM:
					final TableRow mTitleRow = (TableRow) mInflater.inflate(
							R.layout.profile_item_1_tablerow_1, payment_table,
							false);
					CustomTextView firstTitleView = (CustomTextView) mTitleRow
							.findViewById(R.id.first_title);
					firstTitleView.setText(paymentTitles[i]);

					final CustomTextView secondTitleView = (CustomTextView) mTitleRow
							.findViewById(R.id.edit_first_title);

					secondTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.small_detail_arrow_down, 0);
					// A room with no card chosen shows an empty card-type field.
					if (bookingRoom_.getCreditCard() != null)
						secondTitleView
								.setText(bookingRoom_.getCreditCard().getName());
					else
						secondTitleView.setText("");

					secondTitleView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentFragment
									.showSingleChoiceDialog(
											BookingOptionFragment.SingleChoiceBookingOptionIndexes.SINGLE_CHOICE_CREDIT_CARD,
											creditCardsNames);
						}
					});

					payment_table.addView(mTitleRow);
					break;
				case EXPIRY_MONTH_ITEM:

					// One row holds both month and year. The labels are read by enum ordinal
					// rather than by i, so this row depends on the array order matching
					// PaymentItemsIndexes.
					LinearLayout tableRow = (LinearLayout) mInflater.inflate(
							R.layout.booking_item_3_tablerow_4, payment_table,
							false);
					CustomTextView firstTitleTextView_1 = (CustomTextView) tableRow
							.findViewById(R.id.first_title_1);
					firstTitleTextView_1
							.setText(paymentTitles[PaymentItemsIndexes.EXPIRY_MONTH_ITEM
									.ordinal()]);

					CustomTextView firstTitleTextView_2 = (CustomTextView) tableRow
							.findViewById(R.id.first_title_2);
					firstTitleTextView_2
							.setText(paymentTitles[PaymentItemsIndexes.EXPIRY_YEAR_ITEM
									.ordinal()]);

					CustomTextView editText1 = (CustomTextView) tableRow
							.findViewById(R.id.editText1);
					editText1.setText(bookingRoom_.getExpiryMonth());

					final CustomTextView editText2 = (CustomTextView) tableRow
							.findViewById(R.id.editText2);
					editText2.setText(bookingRoom_.getExpiryYear());

					editText1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							currentFragment
									.showSingleChoiceDialog(
											BookingOptionFragment.SingleChoiceBookingOptionIndexes.SINGLE_CHOICE_EXPIRY_MONTH,
											MyDateUtils.getMonthsOfYear());
						}
					});

					// Years come from MyDateUtils.getNYearsLaterString(20). The values picked in
					// either dialog are applied by the fragment, not here.
					editText2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							currentFragment
									.showSingleChoiceDialog(
											BookingOptionFragment.SingleChoiceBookingOptionIndexes.SINGLE_CHOICE_EXPIRY_YEAR,
											MyDateUtils.getNYearsLaterString(20));
						}
					});
					payment_table.addView(tableRow);
					break;

				default:
					LinearLayout tableRow_ = (LinearLayout) mInflater.inflate(
							R.layout.availability_item_5, payment_table, false);
					tableRow_.setPadding(0, 5, 0, 5);
					LinearLayout rootLayout_ = (LinearLayout) tableRow_
							.findViewById(R.id.rootLayout);
					rootLayout_.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						}
					});
					// Only payment rows clear the row background.
					rootLayout_.setBackgroundResource(R.drawable.transparent);

					CustomTextView firstTitleTextView_ = (CustomTextView) tableRow_
							.findViewById(R.id.first_title);
					firstTitleTextView_.setText(paymentTitles[i]);

					EditText editText = (EditText) tableRow_
							.findViewById(R.id.editText);
					editText.setTypeface(Utils.getHelveticaLightFont(mContext));
					// Sets a text default first. The switch below overrides it per field, for
					// example number-only input for the card number.
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					switch (currentItemIndex) {
					case HOLDER_NAME_ITEM:
						editText.setText(bookingRoom_.getCardOwner());
						editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						break;

					case CARD_NUMBER_ITEM:
						editText.setText(bookingRoom_.getCardNumber());
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;

					default:
						break;
					}

					// Returning false leaves every editor action to the default handling.
					editText.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView arg0,
								int arg1, KeyEvent arg2) {
							return false;
						}
					});
					editText.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});
					// Card number and holder name are copied into the room on every change, the
					// same way as the guest fields.
					editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {
							Utils.ensureTableRowIsVisible(
									currentItemIndex.ordinal(), payment_table);

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							String newText = s.toString();
							switch (currentItemIndex) {
							case CARD_NUMBER_ITEM:
								bookingRoom_.setCardNumber(newText);
								break;
							case HOLDER_NAME_ITEM:
								bookingRoom_.setCardOwner(newText);
								break;
							default:
								break;
							}
						}
					});

					payment_table.addView(tableRow_);

					break;
				}
			}
			break;

		default:
			break;
		}

		// Returns the newly inflated section, or the untouched convertView for a type with no
		// branch.
		return createdView;
	}

	/**
	 * Section kinds. Their ordinals are the view-type ids reported to the ListView.
	 */
	private enum TypeItemsIndexes {
		TYPE_ITEM_1, TYPE_ITEM_2, TYPE_ITEM_3;
	}

	/**
	 * Name-block fields, in the order of booking_info1_items_array.
	 */
	private enum Info1ItemsIndexes {
		TITLE_ITEM, FIRST_NAME_ITEM, FAMILY_NAME_ITEM;
	}

	/**
	 * Contact-block fields, in the order of booking_info2_items_array.
	 */
	private enum Info2ItemsIndexes {
		EMAIL_ITEM, MOBILE_ITEM, COUNTRY_ITEM, CITY_ITEM;
	}

	/**
	 * Payment fields, in the order of payment_data_array. EXPIRY_YEAR_ITEM must stay last for the
	 * loop bound above.
	 */
	private enum PaymentItemsIndexes {
		HOLDER_NAME_ITEM, CARD_NUMBER_ITEM, CARD_TYPE_ITEM, EXPIRY_MONTH_ITEM, EXPIRY_YEAR_ITEM;
	}
}
