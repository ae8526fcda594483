/*
 * Shows a member profile form as a list backed by mInformationArray, a string array with one slot
 * per ProfileItemIndexes constant, used either to register a new member (JOIN_NOW) or to edit the
 * stored one (UPDATE_PROFILE). The mode arrives through newInstance arguments, is read in
 * onCreate, and decides the button labels and which checks registerOrUpdate runs. In update mode
 * onActivityCreated fills the array from the local database row with id key 1, and the title
 * choice dialog writes its pick back into the same array. The continue button validates the array
 * and hands it to the host activity together with a loader id.
 */
package com.hotel.citypremiere.container.profile;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.ProfileListAdapter;
import com.hotel.citypremiere.adapter.SingleChoiceListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.container.booking.BookingOptionFragment;
import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.Utils;

public class ProfileTabFragment extends BaseFragment {

	/**
	 * Key under which newInstance stores the mode and onCreate reads it back.
	 */
	private static final String BUNDLE_KEY_MODE = "bundle_key_mode";
	private Button continueButton;
	private Button leftButton;
	private ListView mListView;

	private ProfileListAdapter mAdapter;
	Dialog mSingleChoiceDialog;

	/**
	 * Indexed by ProfileItemIndexes ordinals, so EMAIL_INDEX (ordinal 11) is the last of 12 slots;
	 * slots stay null until filled, and registerOrUpdate shares this same array with the activity.
	 */
	public String[] mInformationArray = new String[ProfileItemIndexes.values().length];

	private User mUser = null;

	/**
	 * The ordinals are array indexes into mInformationArray, so adding or reordering constants
	 * moves every field's slot.
	 */
	public enum ProfileItemIndexes {
		/* 0 */USERNAME_INDEX,
		/* 1 */PASSWORD_INDEX,
		/* 2 */TITLE_INDEX,
		/* 3 */FIRST_NAME_INDEX,
		/* 4 */LAST_NAME_INDEX,
		/* 5 */NATIONALITY_INDEX,
		/* 6 */BIRTHDATE_INDEX,
		/* 7 */COUNTRY_INDEX,
		/* 8 */CITY_INDEX,
		/* 9 */ADDRESS_INDEX,
		/* 10 */PHONE_INDEX,
		/* 11 */EMAIL_INDEX,
	}

	public enum MyProfileModeIndexes {
		/* 0 */UPDATE_PROFILE,
		/* 1 */JOIN_NOW
	}

	/**
	 * Default used when the fragment is built without arguments.
	 */
	private MyProfileModeIndexes myProfileMode = MyProfileModeIndexes.UPDATE_PROFILE;

	/**
	 * The mode goes into the arguments Bundle rather than a field, so it is still there when
	 * onCreate reads the arguments.
	 */
	public static ProfileTabFragment newInstance(MyProfileModeIndexes mode) {
		ProfileTabFragment fragment = new ProfileTabFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_MODE, mode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();
		if (bundle != null) {
			// If the arguments lack the key, get returns null and neither button branch in
			// onCreateView runs.
			myProfileMode = (MyProfileModeIndexes) bundle.get(BUNDLE_KEY_MODE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_button, container,
				false);
		// Pan mode moves the window so the focused field stays visible instead of resizing the
		// list.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mListView = (ListView) view.findViewById(R.id.listView);
		continueButton = (Button) view.findViewById(R.id.continue_button);
		leftButton = (Button) view.findViewById(R.id.left_button);
		if (myProfileMode == MyProfileModeIndexes.JOIN_NOW) {
			continueButton.setText(R.string.submit_text);
			continueButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.GONE);
		} else if (myProfileMode == MyProfileModeIndexes.UPDATE_PROFILE) {
			continueButton.setText(R.string.update_text);
			continueButton.setVisibility(View.VISIBLE);
			leftButton.setText(R.string.signout_text);
			leftButton.setVisibility(View.VISIBLE);
		}

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 16 registers a new member, 22 updates the existing profile
				if (myProfileMode == MyProfileModeIndexes.JOIN_NOW) {
					registerOrUpdate(HomeActivity.LOADER_JOIN_NOW);
				} else {
					registerOrUpdate(HomeActivity.LOADER_UPDATE_PROFILE);
				}
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this profile entry before pushing SignInFragment, so the sign-in screen
				// takes its place on the profile tab stack instead of sitting above it.
				mActivity.signOut();
				mActivity.setBookButtonMode();

				mActivity.mStacks.get(ContainerActivity.TabIndexes.PROFILE_TAB.name()).pop();

				mActivity.pushFragments(ContainerActivity.TabIndexes.PROFILE_TAB.name(),
						new SignInFragment(), false, true, mActivity.mStacks,
						R.id.realtabcontent, false);
			}
		});

		View footer_view = inflater.inflate(R.layout.footer, null, false);
		// Passing false makes the footer unselectable.
		mListView.addFooterView(footer_view, null, false);
		mAdapter = new ProfileListAdapter(mActivity,
				mActivity.getResources().getStringArray(
						R.array.profile_items_array), this);
		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.PROFILE_SCREEN);

		if (myProfileMode == MyProfileModeIndexes.UPDATE_PROFILE) {
			// Reads the single local user row with id key 1, the row
			// SignInFragment.synchronizeWithDB writes after a sign-in.
			DBAdapter helperLocal = new DBAdapter(mActivity);
			Cursor cursorLocal;
			helperLocal.open();

			if (helperLocal.userExistsByIdKey(1)) {
				cursorLocal = helperLocal
						.getUserByIdKey(1);
				if (cursorLocal.moveToFirst()) {
					mUser = new User(cursorLocal);
				}
				// The cursor is closed whether or not it had a row, and the database is closed
				// after.
				cursorLocal.close();
			}
			helperLocal.close();

			// With no stored user the slots stay null and the adapter is not notified.
			if (null != mUser) {
				mInformationArray[ProfileItemIndexes.USERNAME_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getUser_username());
				mInformationArray[ProfileItemIndexes.PASSWORD_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getUser_password());
				mInformationArray[ProfileItemIndexes.TITLE_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getUser_title());
				mInformationArray[ProfileItemIndexes.FIRST_NAME_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getFirstName());
				mInformationArray[ProfileItemIndexes.LAST_NAME_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getLastName());
				mInformationArray[ProfileItemIndexes.NATIONALITY_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getNationality());
				mInformationArray[ProfileItemIndexes.BIRTHDATE_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getBirthDate());
				mInformationArray[ProfileItemIndexes.COUNTRY_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getCountry());
				mInformationArray[ProfileItemIndexes.CITY_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getCity());
				mInformationArray[ProfileItemIndexes.ADDRESS_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getAddress());
				mInformationArray[ProfileItemIndexes.PHONE_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getTel());
				mInformationArray[ProfileItemIndexes.EMAIL_INDEX.ordinal()] = Utils
						.makeBlankIfEmpty(mUser.getEmail());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		hideKeyboardIfShown();
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting exception is caught and
	 * ignored, so hiding is best-effort.
	 */
	public void hideKeyboardIfShown() {
		try {
			final InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public MyProfileModeIndexes getMyProfileMode() {
		return myProfileMode;
	}

	public void setMyProfileMode(MyProfileModeIndexes myProfileMode) {
		this.myProfileMode = myProfileMode;
	}

	/**
	 * The dialog is built once and reused; each call rebinds the list with the given items and a
	 * fresh click listener. Only SINGLE_CHOICE_TITLE_LIST has a slot, so any other choice shows no
	 * preselection and a click only refreshes and dismisses.
	 */
	public void showSingleChoiceDialog(BookingOptionFragment.SingleChoiceBookingOptionIndexes choice,
			final String[] items) {
		if (mSingleChoiceDialog == null) {
			mSingleChoiceDialog = new Dialog(mActivity,
					R.style.FullHeightDialog);
			mSingleChoiceDialog.setContentView(R.layout.custom_single_choice_dialog);
			mSingleChoiceDialog.setCancelable(true);
		}
		
		String selectedItem = "";
		switch (choice) {
		case SINGLE_CHOICE_TITLE_LIST:
			selectedItem = Utils.makeBlankIfEmpty(mInformationArray[ProfileItemIndexes.TITLE_INDEX
					.ordinal()]);
			break;

		default:
			break;
		}

		ListView listView = (ListView) mSingleChoiceDialog
				.findViewById(R.id.listView);
		listView.setAdapter(new SingleChoiceListAdapter(mActivity, items, selectedItem));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				switch (choice) {
				case SINGLE_CHOICE_TITLE_LIST:
					// The list has no header, so position maps directly into items.
					mInformationArray[ProfileItemIndexes.TITLE_INDEX.ordinal()] = items[position];
					break;

				default:
					break;
				}

				mAdapter.notifyDataSetChanged();
				mSingleChoiceDialog.dismiss();
			}
		});

		mSingleChoiceDialog.show();
	}

	public void registerOrUpdate(int loaderId) {
		// Shared before validation, so the activity holds the current values even when a check
		// fails.
		mActivity.mProfileInformationArray = mInformationArray;
		boolean isValidData = false;
		if (myProfileMode == MyProfileModeIndexes.JOIN_NOW
				&& Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.USERNAME_INDEX
						.ordinal()])) {
			mActivity.showDialog(36);
		} else if (myProfileMode == MyProfileModeIndexes.JOIN_NOW
				&& !Utils.isValidEmail(mActivity.mProfileInformationArray[ProfileItemIndexes.USERNAME_INDEX
						.ordinal()])) {
			mActivity.showDialog(11);
		} else if (myProfileMode == MyProfileModeIndexes.JOIN_NOW
				&& Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.PASSWORD_INDEX
						.ordinal()])) {
			mActivity.showDialog(37);
		} else if (Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.FIRST_NAME_INDEX
				.ordinal()])) {
			mActivity.showDialog(7);
		} else if (Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.LAST_NAME_INDEX
				.ordinal()])) {
			mActivity.showDialog(8);
		} else if (!Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.COUNTRY_INDEX
				.ordinal()])
				&& !DataParser
						.isValidCountryName(mActivity.mProfileInformationArray[ProfileItemIndexes.COUNTRY_INDEX
								.ordinal()])) {
			mActivity.showDialog(23);
		} else if (Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.PHONE_INDEX
				.ordinal()])) {
			mActivity.showDialog(9);
		} else if (Utils.isEmptyString(mActivity.mProfileInformationArray[ProfileItemIndexes.EMAIL_INDEX
				.ordinal()])) {
			mActivity.showDialog(10);
		} else if (!Utils.isValidEmail(mActivity.mProfileInformationArray[ProfileItemIndexes.EMAIL_INDEX
				.ordinal()])) {
			mActivity.showDialog(11);
		} else {
			isValidData = true;
		}
		if (isValidData) {
			// Runs only when every check passed; the flag is set on the activity before loaderId
			// is passed to callUpdateProfile.
			mActivity.isUpdateProfile = true;
			mActivity.callUpdateProfile(loaderId);
		}
	}

}
