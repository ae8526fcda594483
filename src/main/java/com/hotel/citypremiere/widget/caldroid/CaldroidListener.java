package com.hotel.citypremiere.widget.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Receives the events of a CaldroidFragment; months are 1-based.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
