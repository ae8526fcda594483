package com.hotel.citypremiere.widget.caldroid;

/**
 * The calendar dialog of the booking screen.
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {
}
