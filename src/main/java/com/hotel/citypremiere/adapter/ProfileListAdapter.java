/*
 * Drives ProfileTabFragment's editable profile form as a list, one form field per position. The
 * mViewTypes table fixes each row's kind, and the position also selects the
 * ProfileTabFragment.ProfileItemIndexes constant of the same ordinal. Field values live in the
 * fragment's mInformationArray: rows read them when built and write them back through text
 * watchers, the title chooser and the date picker. Rows are never recycled, because getView
 * inflates a new view on every call, so each field gets fresh listeners.
 */
package com.hotel.citypremiere.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.container.booking.BookingOptionFragment;
import com.hotel.citypremiere.container.profile.ProfileTabFragment;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ProfileListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mTitles;
    /**
     * Row kind by position: TYPE_ITEM_1 is a labelled edit text, TYPE_ITEM_2 a labelled tappable
     * text and TYPE_ITEM_3 a country autocomplete. The table has twelve entries, so mTitles must
     * hold no more than twelve titles or getItemViewType runs past its end.
     */
    private TypeItemsIndexes[] mViewTypes;
    private ProfileTabFragment mCurrentFragment;
    /**
     * Choices for the title dialog, loaded from R.array.titles_array once in the constructor.
     */
    public String[] titlesItems;

    private enum TypeItemsIndexes
    {
        TYPE_ITEM_1,
        TYPE_ITEM_2,
        TYPE_ITEM_3
    }

    public ProfileListAdapter(Context context, String array[], ProfileTabFragment fragment) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mTitles = array;
        mCurrentFragment = fragment;

        mViewTypes = new TypeItemsIndexes[] {
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_2,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_2,
                TypeItemsIndexes.TYPE_ITEM_3,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1,
                TypeItemsIndexes.TYPE_ITEM_1
        };

        titlesItems = context.getResources().getStringArray(R.array.titles_array);
    }

    /**
     * The row count comes from mTitles alone, so mTitles, mViewTypes, mInformationArray and
     * ProfileItemIndexes must line up position by position.
     */
    public int getCount() {
        if (mTitles != null)
        return mTitles.length;
        else return 0;
    }

    public Object getItem(int arg) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * The ordinal doubles as the ListView view type, in the range 0 to 2, which stays below
     * getViewTypeCount as the framework requires.
     */
    public int getItemViewType(int position) {
        return mViewTypes[position].ordinal();
    }

    public TypeItemsIndexes getItemViewCustomType(int position) {
        return mViewTypes[position];
    }

    public int getViewTypeCount() {
        return TypeItemsIndexes.values().length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        TypeItemsIndexes _type = getItemViewCustomType(position);

        switch (_type) {
            case TYPE_ITEM_1:
                // Maps the list position to the field constant with the same ordinal, so
                // reordering either that enum or mViewTypes changes which keyboard a row gets.
                final ProfileTabFragment.ProfileItemIndexes current_index = ProfileTabFragment.ProfileItemIndexes.values()[position];

                convertView = mInflater.inflate(R.layout.text_edittext_item, parent, false);
                final CustomTextView title_text = (CustomTextView)convertView.findViewById(R.id.title_text);
                final EditText edit_text = (EditText)convertView.findViewById(R.id.edit_text);
                final View itemView = convertView;

                if (mTitles != null)
                title_text.setText(mTitles[position]);

                // The stored value is written before the TextWatcher is attached, so filling the
                // row neither runs the watcher nor scrolls the list.
                if (mCurrentFragment.mInformationArray != null)
                edit_text.setText(mCurrentFragment.mInformationArray[position]);

                edit_text.setTypeface(Utils.getHelveticaLightFont(mContext));


                // Each field constant picks the keyboard and the IME action. E-mail uses
                // IME_ACTION_UNSPECIFIED while the others use NEXT, and constants not listed keep
                // the layout's defaults.
                switch (current_index) {
                    case FIRST_NAME_INDEX:
                    case LAST_NAME_INDEX:
                    case ADDRESS_INDEX:
                    case CITY_INDEX:
                    case NATIONALITY_INDEX:
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        edit_text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case PHONE_INDEX:
                        edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
                        edit_text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        break;
                    case EMAIL_INDEX:
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        edit_text.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
                        break;
                    case USERNAME_INDEX:
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        edit_text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        edit_text.setHint(R.string.email_address_text);
                        break;
                    case PASSWORD_INDEX:
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // a password input type switches the font to monospace; the row keeps its own
                        edit_text.setTypeface(Utils.getHelveticaLightFont(mContext));
                        break;
                    default:break;
                }

                // Each edit stores the new text at this row's position in mInformationArray and
                // asks Utils.ensureItemIsVisible to keep the row on screen, so the value outlives
                // the row, which is rebuilt on every getView.
                edit_text.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Utils.ensureItemIsVisible(itemView, edit_text, position);
                        mCurrentFragment.mInformationArray[position] = s.toString();
                    }

                    public void afterTextChanged(Editable s) {
                        // When joining, the username doubles as the e-mail address
                        if (mCurrentFragment.getMyProfileMode() == ProfileTabFragment.MyProfileModeIndexes.JOIN_NOW
                                && current_index == ProfileTabFragment.ProfileItemIndexes.USERNAME_INDEX) {
                            mCurrentFragment.mInformationArray[ProfileTabFragment.ProfileItemIndexes.EMAIL_INDEX.ordinal()] = s.toString();
                        }
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                });

                break;
            case TYPE_ITEM_2:

                convertView = mInflater.inflate(R.layout.text_text_item, parent, false);
                TextView first_title = (TextView)convertView.findViewById(R.id.title_text);
                TextView second_title = (TextView)convertView.findViewById(R.id.edit_text);

                if (mTitles != null)
                first_title.setText(mTitles[position]);

                if (mCurrentFragment.mInformationArray != null)
                second_title.setText(mCurrentFragment.mInformationArray[position]);

                // Captured at bind time; the date listener refreshes the list after changing the
                // value, so the rebuilt row picks up the new date.
                final String current_data;

                current_data = mCurrentFragment.mInformationArray[position];

                final ProfileTabFragment.ProfileItemIndexes current_index_b = ProfileTabFragment.ProfileItemIndexes.values()[position];

                switch (current_index_b) {
                    case TITLE_INDEX:
                        // Opens the fragment's single-choice dialog with titlesItems, reusing the
                        // SINGLE_CHOICE_TITLE_LIST constant from BookingOptionFragment.
                        second_title.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                mCurrentFragment.showSingleChoiceDialog(BookingOptionFragment.SingleChoiceBookingOptionIndexes.SINGLE_CHOICE_TITLE_LIST, titlesItems);
                            }
                        });
                        break;

                    case BIRTHDATE_INDEX:
                        second_title.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Starts the picker on the stored birth date, parsed with the same
                                // dd MMM yyyy pattern the listener writes, or on today when
                                // nothing is stored. Calendar months are zero-based, as
                                // DatePickerDialog expects, so a stored March date opens with
                                // month 2.
                                Calendar c = Calendar.getInstance();
                                if (!Utils.isEmptyString(current_data)) {
                                    c.setTime(MyDateUtils.dateFromStringWithFormat(current_data, "dd MMM yyyy", mContext));
                                }
                                int year = c.get(Calendar.YEAR);
                                int month = c.get(Calendar.MONTH);
                                int day = c.get(Calendar.DAY_OF_MONTH);

                                // Each time the picker opens, the dialog field is replaced with
                                // the new dialog.
                                dialog = new DatePickerDialog(mContext, mDateSetListener, year, month, day);
                                dialog.show();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case TYPE_ITEM_3:
                convertView = mInflater.inflate(R.layout.autocomplete_item, parent, false);
                TextView title = (TextView)convertView.findViewById(R.id.first_title);
                final AutoCompleteTextView auto_edit_text = (AutoCompleteTextView)convertView.findViewById(R.id.edit_text);

                // Every autocomplete row builds a new CountryAutoCompleteAdapter over DataHelper's
                // country list.
                CountryAutoCompleteAdapter adapter = new CountryAutoCompleteAdapter(mContext, DataHelper.getInstance().getListOfCountries());
                auto_edit_text.setAdapter(adapter);

                if (mTitles != null)
                title.setText(mTitles[position]);

                if (mCurrentFragment.mInformationArray != null)
                auto_edit_text.setText(mCurrentFragment.mInformationArray[position]);

                auto_edit_text.setTypeface(Utils.getHelveticaLightFont(mContext));
                auto_edit_text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Unlike the TYPE_ITEM_1 watcher, this one only stores the text and doesn't call
                // ensureItemIsVisible.
                auto_edit_text.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mCurrentFragment.mInformationArray[position] = s.toString();
                    }
                    public void afterTextChanged(Editable s) {}
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Puts the picked date into a Calendar in the default time zone, formats it as dd MMM yyyy and
     * stores it in the birth date slot. notifyDataSetChanged then rebuilds the rows so the text
     * shows the new value; for example, year 1990, month 2, day 5 becomes the fifth of March 1990
     * in that pattern.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            TimeZone timeZone = TimeZone.getDefault();
            Calendar displayCalendar = new GregorianCalendar(timeZone);
            // Only year, month and day are set and the time of day keeps the current time, which
            // the date-only pattern drops.
            displayCalendar.set(year, monthOfYear, dayOfMonth);
            String date = MyDateUtils.format(displayCalendar.getTime(),
                    "dd MMM yyyy", mContext);
            mCurrentFragment.mInformationArray[ProfileTabFragment.ProfileItemIndexes.BIRTHDATE_INDEX.ordinal()] = date;
            notifyDataSetChanged();
        }
    };

    private DatePickerDialog dialog = null;

}
