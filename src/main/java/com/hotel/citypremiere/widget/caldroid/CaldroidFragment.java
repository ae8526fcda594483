/*
 * Month calendar shown as a dialog, built in code. onCreateView builds a header, a weekday row and
 * a fixed grid of cells kept in mDayCells. refreshView fills them from mMonth, mYear and the
 * selected range, and changeMonth and setSelectedDates run it again. Each day cell carries its
 * Date as a tag, which the click handlers pass to the CaldroidListener. saveStatesToKey and
 * restoreDialogStatesFromKey carry the month, year and selection across recreation.
 */
package com.hotel.citypremiere.widget.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hotel.citypremiere.utils.Utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar dialog: a month (arguments "month", 1-based, and "year"; the current month when
 * absent) with arrows to the previous and next month, and a grid of its days, weeks starting on
 * Sunday. The days between the selected dates are highlighted; a tapped day goes to the listener.
 */
public class CaldroidFragment extends DialogFragment {

    /**
     * Full-alpha ARGB background for days in the selected range, which are drawn with white text.
     */
    private static final int SELECTED_COLOR = 0xFF2A6EBB;
    /**
     * Six weeks of seven always fit a month: a 31-day month starting on Saturday needs offset 6
     * plus 31, which is 37 cells.
     */
    private static final int CELLS = 42;

    /**
     * 1-based, unlike Calendar.MONTH; refreshView subtracts 1 again.
     */
    private int mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * No day shows as selected unless both are set; they are compared by calendar day, not time.
     */
    private Date mSelectedFrom, mSelectedTo;
    private CaldroidListener mCaldroidListener;

    private TextView mMonthTitle;
    private final TextView[] mDayCells = new TextView[CELLS];

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Keys absent from args keep the current month and year; a null args would throw here.
        mMonth = args.getInt("month", mMonth);
        mYear = args.getInt("year", mYear);
    }

    public void setSelectedDates(Date fromDate, Date toDate) {
        mSelectedFrom = fromDate;
        mSelectedTo = toDate;
        // Before onCreateView the cells don't exist yet, so the dates are only stored, and the
        // first refreshView shows them.
        if (mMonthTitle != null) {
            refreshView();
        }
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        mCaldroidListener = caldroidListener;
    }

    /**
     * Writes the month, year and selection under key, for restoreDialogStatesFromKey.
     */
    public void saveStatesToKey(Bundle outState, String key) {
        Bundle states = new Bundle();
        states.putInt("month", mMonth);
        states.putInt("year", mYear);
        // The range is saved only when both ends are set.
        if (mSelectedFrom != null && mSelectedTo != null) {
            states.putLong("selected_from", mSelectedFrom.getTime());
            states.putLong("selected_to", mSelectedTo.getTime());
        }
        outState.putBundle(key, states);
    }

    /**
     * Takes the states saved under key, and dismisses the dialog the manager recreated under
     * dialogTag (it has lost its listener), so that this one can be shown in its place.
     */
    public void restoreDialogStatesFromKey(FragmentManager manager, Bundle savedState, String key, String dialogTag) {
        Bundle states = savedState.getBundle(key);
        if (states != null) {
            // saveStatesToKey used the same "month" and "year" keys that setArguments reads.
            setArguments(states);
            if (states.containsKey("selected_from")) {
                // selected_to is always written together with selected_from, so checking one key
                // is enough.
                setSelectedDates(new Date(states.getLong("selected_from")), new Date(states.getLong("selected_to")));
            }
        }
        Fragment recreated = manager.findFragmentByTag(dialogTag);
        // When nothing was recreated the lookup gives null, and instanceof skips the dismiss.
        if (recreated instanceof DialogFragment) {
            ((DialogFragment) recreated).dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Utils.getPixels(8, getActivity());
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = newRow(root, Utils.getPixels(48, getActivity()));
        newCell(header, "<", Color.BLACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        // refreshView fills this text; the weight set below gives it five of the header's seven
        // width parts, against one for each arrow.
        mMonthTitle = newCell(header, "", Color.BLACK);
        mMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        ((LinearLayout.LayoutParams) mMonthTitle.getLayoutParams()).weight = 5;
        newCell(header, ">", Color.BLACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        // getShortWeekdays is indexed from SUNDAY (1) to SATURDAY (7), so SUNDAY + i walks from
        // Sunday to Saturday.
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout weekdayRow = newRow(root, Utils.getPixels(32, getActivity()));
        for (int i = 0; i < 7; i++) {
            newCell(weekdayRow, weekdays[Calendar.SUNDAY + i], Color.GRAY);
        }

        View.OnClickListener dayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Padding cells outside the month have a null tag, so taps on them do nothing.
                if (v.getTag() != null && mCaldroidListener != null) {
                    mCaldroidListener.onSelectDate((Date) v.getTag(), v);
                }
            }
        };
        View.OnLongClickListener dayLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getTag() != null && mCaldroidListener != null) {
                    mCaldroidListener.onLongClickDate((Date) v.getTag(), v);
                }
                // Returning true consumes the long press even without a listener, so no click
                // follows it.
                return true;
            }
        };
        LinearLayout week = null;
        for (int i = 0; i < CELLS; i++) {
            // A new row starts every seventh cell, giving six rows.
            if (i % 7 == 0) {
                week = newRow(root, Utils.getPixels(40, getActivity()));
            }
            mDayCells[i] = newCell(week, "", Color.BLACK);
            mDayCells[i].setOnClickListener(dayClick);
            mDayCells[i].setOnLongClickListener(dayLongClick);
        }

        // The grid is filled before onCaldroidViewCreated, so the listener finds the month already
        // drawn.
        refreshView();
        if (mCaldroidListener != null) {
            mCaldroidListener.onCaldroidViewCreated();
        }
        return root;
    }

    private LinearLayout newRow(LinearLayout parent, int height) {
        LinearLayout row = new LinearLayout(getActivity());
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView newCell(LinearLayout row, String text, int textColor) {
        TextView cell = new TextView(getActivity());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setTextColor(textColor);
        // Width 0 with weight 1 shares the row's width equally.
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private void changeMonth(int step) {
        mMonth += step;
        // Example: going back from January gives 0, which wraps to December of the year before;
        // going forward from December wraps to January of the next year.
        if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        } else if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        }
        refreshView();
        if (mCaldroidListener != null) {
            mCaldroidListener.onChangeMonth(mMonth, mYear);
        }
    }

    private void refreshView() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time fields, so every cell's Date is its day at midnight.
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        mMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));

        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so the offset is 3
        // and cell 3 shows day 1.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < CELLS; i++) {
            TextView cell = mDayCells[i];
            int day = i - offset + 1;
            // Cells outside the month are blanked and lose their tag, which also turns off their
            // clicks.
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            // The year and month stay set, so only the day changes for each cell.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            Date date = calendar.getTime();
            boolean selected = isSelected(date);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            // The colour is set again on every refresh, so a day that leaves the range turns black
            // again.
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }

    private boolean isSelected(Date date) {
        if (mSelectedFrom == null || mSelectedTo == null) {
            return false;
        }
        int day = dayKey(date);
        // Both ends are inclusive; if mSelectedFrom is after mSelectedTo, no day matches.
        return dayKey(mSelectedFrom) <= day && day <= dayKey(mSelectedTo);
    }

    /** yyyymmdd of the date, for comparing days whatever their time */
    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH is 0-based here, which still orders correctly because month (0 to 11) times 100
        // plus day (1 to 31) never overlaps. Example: month index 2, day 15 adds 215.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
