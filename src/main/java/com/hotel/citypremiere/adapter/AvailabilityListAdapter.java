/*
 * Builds a fixed four-row availability form: stay dates, number of rooms, adult and child counts
 * per room, and city, hotel and room-type choices. Each row is filled from AvailabilityFragment
 * getters and its mDataHelper. Every click hands control back to that fragment, which opens a date
 * picker, a single-choice dialog or the city, hotel and room fragment. Rows are inflated fresh on
 * every getView call and convertView is ignored. As a result, a redraw always reflects the
 * fragment's current state.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.container.booking.AvailabilityFragment;
import com.hotel.citypremiere.container.booking.BookingCityHotelsRoomsFragment;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

/**
 * Adapter for the availability form list shown by AvailabilityFragment.
 */
public class AvailabilityListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private AvailabilityFragment callerFragment ;
	/**
	 * One entry per list position, and its order fixes the row order; getCount returns its length.
	 */
	private TypeItemsIndexes[] mViewTypes;
	/**
	 * Indexed by room position in the rooms row, so at most three rooms can be titled.
	 */
	int[] roomsNumberTitles = new int[]{R.string.first_room_text ,R.string.second_room_text,R.string.third_room_text};
	/**
	 * Indexed 0 to 2 by the loop that builds the city, hotel and room-type rows.
	 */
	int[] hotelSectionTitles = new int[]{R.string.city_text,R.string.hotel_text,R.string.room_type_text};
	
	public AvailabilityListAdapter(Context context, AvailabilityFragment fragment) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mViewTypes = new TypeItemsIndexes[]{TypeItemsIndexes.TYPE_ITEM_1 ,TypeItemsIndexes.TYPE_ITEM_2 ,TypeItemsIndexes.TYPE_ITEM_3,TypeItemsIndexes.TYPE_ITEM_4 };
		this.callerFragment = fragment;
	}

	@Override
	public int getItemViewType(int position){
		// The ordinal is 0 to 3, which stays inside the range set by getViewTypeCount.
		return mViewTypes[position].ordinal() ;
	}

	public TypeItemsIndexes getItemViewCustomType(int position){
		return mViewTypes[position] ;
	}

	@Override
	public int getViewTypeCount() {
		return TypeItemsIndexes.values().length;
	}

	/**
	 * This enum include the different type of Items in the List
	 * 
	 */
	private enum TypeItemsIndexes { TYPE_ITEM_1 , TYPE_ITEM_2 , TYPE_ITEM_3 , TYPE_ITEM_4  }

	@Override
	public int getCount() {
		return mViewTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeItemsIndexes type = getItemViewCustomType(position) ;
		View row ;
		// Every case below replaces this row; only a type with no case would return this generic
		// layout.
		row = mInflater.inflate(R.layout.image_label_item, null);

		switch(type) {
		case TYPE_ITEM_1:{ // 1 - Availability : define period for availability request
			row = mInflater.inflate(R.layout.availability_item_1, null);
			
			// init view
			CustomTextView checkinDateText = (CustomTextView) row.findViewById(R.id.checkin_date_text);
			CustomTextView checkoutDateText = (CustomTextView) row.findViewById(R.id.checkout_date_text);
			
			// Both dates are shown as day/month/year.
			checkinDateText.setText(MyDateUtils.format(callerFragment.getCheckinDate(), "dd/MM/yyyy", mContext));
			checkoutDateText.setText(MyDateUtils.format(callerFragment.getCheckoutDate(), "dd/MM/yyyy", mContext));
			
			RelativeLayout checkinLayout = (RelativeLayout) row.findViewById(R.id.layoutchekin);
			RelativeLayout checkoutLayout = (RelativeLayout) row.findViewById(R.id.layoutchekout);
			checkinLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The current check-in date is passed so the picker opens on it, and the mode
					// tells the fragment which date the pick updates.
					callerFragment.showDatePickerDialog(callerFragment.getCheckinDate(),AvailabilityFragment.DATE_PICKER_CHECKIN_MODE);
				}
			});
			checkoutLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					callerFragment.showDatePickerDialog(callerFragment.getCheckoutDate(),AvailabilityFragment.DATE_PICKER_CHECKOUT_MODE);
				}
			});
			break;
		}

		case TYPE_ITEM_2:{ // 2 - Number of rooms 
			row = mInflater.inflate(R.layout.availability_item_2, null);
			
			// init view
			CustomTextView roomNumberText = (CustomTextView) row.findViewById(R.id.room_number_text);
			roomNumberText.setText(callerFragment.getSelectedRoomText());
			ImageButton roomNumberImageButton = (ImageButton) row.findViewById(R.id.room_number_imagebutton);
			roomNumberImageButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The room-number choice dialog is filled from the fragment's
					// numberOfRoomsItems.
					callerFragment.showSingleChoiceDialog( AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM_NUMBER ,  callerFragment.numberOfRoomsItems  );
				}
			});
			break;
		}

		case TYPE_ITEM_3:{ // 3 - Rooms 
			row = mInflater.inflate(R.layout.availability_item_3, null);

			// init view
			TableLayout roomsTable = (TableLayout) row.findViewById(R.id.rooms_table);
			// The room text must parse as an integer from 0 to 3, and getBookingRooms must hold at
			// least that many entries, since both it and roomsNumberTitles are indexed by i.
			int roomsNumber = Integer.parseInt(callerFragment.getSelectedRoomText());
			BookingRoom room ;
			for (int i = 0; i < roomsNumber; i++) {
				room = callerFragment.getBookingRooms().get(i);
				TableRow roomsTableRow = (TableRow) mInflater.inflate(R.layout.availability_item_3_tablerow, roomsTable,false);
				TextView rooms_row_title = (TextView) roomsTableRow.findViewById(R.id.rooms_row_title);
				rooms_row_title.setText(roomsNumberTitles[i]);

				TextView adults_number_text = (TextView) roomsTableRow.findViewById(R.id.adults_number_text);
				TextView children_number_text = (TextView) roomsTableRow.findViewById(R.id.children_number_text);
				adults_number_text.setText(""+room.getAdults());
				children_number_text.setText(""+room.getChildren());
				
				ImageButton adults_number_imagebutton = (ImageButton) roomsTableRow.findViewById(R.id.adults_number_imagebutton) ;
				ImageButton children_number_imagebutton = (ImageButton) roomsTableRow.findViewById(R.id.children_number_imagebutton) ;

				// A final copy lets the click listeners below read the loop index after the loop
				// has moved on.
				final int index = i ;
				adults_number_imagebutton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AvailabilityFragment.SingleChoiceAvailabilityIndexes adultsNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM1_ADULTS_NUMBER;
						// Index 0 keeps the room-1 mode; for example, index 2 selects ROOM3, so
						// the dialog's choice is stored for the third room.
						if(index == 1)
							adultsNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM2_ADULTS_NUMBER;
						else if (index == 2)
							adultsNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM3_ADULTS_NUMBER;

						callerFragment.showSingleChoiceDialog(adultsNumberMode , callerFragment.numberOfAdultsItems);
					}
				});

				children_number_imagebutton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AvailabilityFragment.SingleChoiceAvailabilityIndexes childrenNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM1_CHILDREN_NUMBER;
						if(index == 1)
							childrenNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM2_CHILDREN_NUMBER;
						else if (index == 2)
							childrenNumberMode = AvailabilityFragment.SingleChoiceAvailabilityIndexes.SINGLE_CHOICE_ROOM3_CHILDREN_NUMBER;

						callerFragment.showSingleChoiceDialog(childrenNumberMode , callerFragment.numberOfChildrenItems);
					}
				});

				roomsTable.addView(roomsTableRow);
				// Dividers go only between rows; for example, 3 rooms give 2 transparent spacers,
				// each Utils.getPixels(5, ...) high.
				if ( i < roomsNumber - 1) {
					View tableDivider = new View(mContext);
					TableRow.LayoutParams tableDividerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, Utils.getPixels(5,mContext));
					tableDivider.setLayoutParams(tableDividerParams);
					tableDivider.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					roomsTable.addView(tableDivider);
				}

			}
			break;
		}

		case TYPE_ITEM_4:{ // 4 - city,hotel,roomType 

			row = mInflater.inflate(R.layout.availability_item_4, null);
			// init view
			TableLayout hotelsTable = (TableLayout) row.findViewById(R.id.hotels_table);
			// There are three fixed rows: city, hotel and room type. i indexes both
			// hotelSectionTitles and CurrentCityHotelRoomsIndexes.values(), so that enum needs at
			// least three constants in this order.
			for (int i = 0; i < 3; i++) {
				TableRow hotelsTableRow = (TableRow) mInflater.inflate(R.layout.availability_item_4_tablerow, hotelsTable,false);
				
				TextView firstTitle = (TextView) hotelsTableRow.findViewById(R.id.first_title);
				firstTitle.setText(hotelSectionTitles[i]);
				
				TextView secondTitle = (TextView) hotelsTableRow.findViewById(R.id.second_title);
				final BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes currentIndex = BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes.values()[i] ;
				switch (currentIndex) {
				case CITIES_MODE:
					// set the right title
					if( callerFragment.mDataHelper.getSelectedCity() != null ){
						secondTitle.setText( callerFragment.mDataHelper.getSelectedCity());
					}
					break;
				case HOTELS_MODE:
					// set the right title
					if( callerFragment.mDataHelper.getSelectedHotelID() != null ){
						// The selected hotel ID is stored as a string, so it is parsed to an int
						// before DataFilter looks up the Hotel whose name is shown.
						Hotel hotelItem = DataFilter.getHotelByID(Integer.parseInt( callerFragment.mDataHelper.getSelectedHotelID() ));
						Log.e("hotelllll1111111", ""+ callerFragment.mDataHelper.getSelectedHotelID());

						secondTitle.setText( hotelItem.getHotelName());
						Log.e("hotelllll33333333333", hotelItem.getHotelName());
					}
					break;
				case ROOM_TYPES_MODE:
					if( callerFragment.mDataHelper.getSelectedRoomTypeName() != null ){
						secondTitle.setText( callerFragment.mDataHelper.getSelectedRoomTypeName());
					}
					break;
				default:
					break;
				}
				// Passed on click as 0 for city, 1 for hotel and 2 for room type, matching the
				// row's position.
				final int sectionIndex = i ;
				View.OnClickListener goToCityHotelFragmentListener = new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.e("hotelllll22222222", ""+ callerFragment.mDataHelper.getSelectedHotelID());
						Log.e("hotelllll33333333333", callerFragment.mDataHelper.getSelectedHotelName());

						callerFragment.goToBookingCityHotelsRoomsFragment( sectionIndex );                                          
					}
				};
				// The label and the value container share one listener, so tapping either opens
				// the same selection screen.
				firstTitle.setOnClickListener(goToCityHotelFragmentListener);
				RelativeLayout secondTitleContainer = (RelativeLayout) hotelsTableRow.findViewById(R.id.secondTitleContainer);
				secondTitleContainer.setOnClickListener(goToCityHotelFragmentListener);
				hotelsTable.addView(hotelsTableRow);
				
				// With three fixed rows, i below 2 places one spacer after each of the first two
				// rows.
				if (i < 2 ) {
					View tableDivider = new View(mContext);
					TableRow.LayoutParams tableDividerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, Utils.getPixels(5,mContext));
					tableDivider.setLayoutParams(tableDividerParams);
					tableDivider.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					hotelsTable.addView(tableDivider);
				}

			}
			break;
		}
		default: break;
		}
		// The freshly built row for this position, never the recycled convertView.
		return row ;
	}
}
