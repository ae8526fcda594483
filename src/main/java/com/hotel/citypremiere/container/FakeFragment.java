package com.hotel.citypremiere.container;

/**
 * Placeholder put in the content area when a stack is emptied: it has no view, so the area
 * shows nothing.
 */
public class FakeFragment extends BaseFragment {
}
