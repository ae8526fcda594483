/*
 * Signs a member in by posting the entered username and password through a RESTLoader and acting
 * on the reply in onLoadFinished. Known failure strings from resources produce a toast and clear
 * DataHelper's user. Any other non-empty result is parsed into a User, which is then recorded as
 * signed in (last login date, local id, signed-in flag), written to the local database row with id
 * key 1, and shown by replacing this screen with ProfileTabFragment in update mode. The join-now
 * button instead pushes ProfileTabFragment in JOIN_NOW mode.
 */
package com.hotel.citypremiere.container.profile;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;

import java.util.Date;

public class SignInFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {
	private Button mSignInButton;
	private Button mJoinNowButton;
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	private User mUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.signin_fragment, container, false);
		mSignInButton = (Button) view.findViewById(R.id.signin_button);
		mJoinNowButton = (Button) view.findViewById(R.id.joinnow_button);
		mUsernameEditText = (EditText) view.findViewById(R.id.username_text);
		mPasswordEditText = (EditText) view.findViewById(R.id.password_text);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty per Utils.isEmptyString before a request is made;
				// otherwise dialog 35 is shown.
				if (!Utils.isEmptyString(mUsernameEditText.getText().toString())
						&& !Utils.isEmptyString(mPasswordEditText.getText()
								.toString())) {
					callMemberRequest();
				} else {
					mActivity.showDialog(35);
				}

			}
		});

		mJoinNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileTabFragment fragmentToPushInProfileTab = ProfileTabFragment
						.newInstance(ProfileTabFragment.MyProfileModeIndexes.JOIN_NOW);
				mActivity.pushFragments(ContainerActivity.TabIndexes.PROFILE_TAB.name(),
						fragmentToPushInProfileTab, false, true,
						mActivity.mStacks, R.id.realtabcontent, false);
			}
		});

		// The keyboard's Done action goes through the same click path as the button; returning
		// false leaves the default editor handling in place.
		mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mSignInButton.performClick();
				}
				return false;
			}

		});
	}

	public void callMemberRequest() {
		// When offline, dialog 1 is shown and no loader starts.
		if (Utils.isConnected(mActivity)) {
			// Dialog 0 stays up until onLoadFinished dismisses it.
			mActivity.showDialog(0);
			String url_string = "https://api.example";
			Uri api_end_point = Uri.parse(url_string + "/hotels/request?");
			// For the Arabic locale the endpoint carries lang=ar in its query.
			if (Utils.getParam(mActivity, "locale").equals("ar")) {
				api_end_point = Uri
						.parse(url_string + "/hotels/request?&lang=ar");
			}
			// The request fields are nested inside args under ARGS_PARAMS, and onCreateLoader
			// unpacks both keys from there.
			Bundle params = new Bundle();
			// request type 17 is the member sign-in
			params.putInt("rqtype", 17);
			params.putString("username", mUsernameEditText.getText().toString());
			params.putString("password", mPasswordEditText.getText().toString());
			params.putString("rsformat", "2");
			Bundle args = new Bundle();
			args.putParcelable(HomeActivity.ARGS_URI, api_end_point);
			args.putParcelable(HomeActivity.ARGS_PARAMS, params);
			// restartLoader drops any earlier loader with this id, so each tap sends a new request
			// with the current text.
			mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_PROFILE_SIGN_IN, args, this);
		} else
			mActivity.showDialog(1);

	}

	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
		// Returns null when args lack either key.
		if (args != null && args.containsKey(HomeActivity.ARGS_URI)
				&& args.containsKey(HomeActivity.ARGS_PARAMS)) {
			final Uri action = args.getParcelable(HomeActivity.ARGS_URI);
			final Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);
			return new RESTLoader(mActivity, RESTLoader.HTTPVerb.POST, action,
					params);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse response) {
		// Cleared and dismissed for every outcome before the response is inspected.
		mActivity.loadingMessage = null;
		mActivity.dismissDialog(0);
		final int responseCode = response.getCode();
		final String responseData = response.getData();
		// A non-200 code or an empty body shows the generic sign-in error toast and leaves
		// DataHelper's user untouched.
		if (responseCode == 200) {
			if (!responseData.equals("")) {
				switch (loader.getId()) {
				case HomeActivity.LOADER_PROFILE_SIGN_IN:
					// The result is compared case-insensitively against resource strings in order,
					// and only an unmatched non-empty result is treated as user data.
					String result = DataParser.getStringResponse(responseData);
					if (result
							.equalsIgnoreCase(mActivity
									.getResources()
									.getString(
											R.string.incorrect_password_text))) {
						mActivity.showToast(
								getString(R.string.incorrect_password_msg),
								Toast.LENGTH_LONG, true);
						DataHelper.getInstance().setmUser(null);
					} else if (result
							.equalsIgnoreCase(mActivity
									.getResources()
									.getString(R.string.member_not_found_text))) {
						mActivity.showToast(
								getString(R.string.member_not_found_msg),
								Toast.LENGTH_LONG, true);
						DataHelper.getInstance().setmUser(null);
					} else if (result
							.equalsIgnoreCase(mActivity
									.getResources()
									.getString(
											R.string.member_not_confirmed_text))) {
						mActivity.showToast(
								getString(R.string.registration_not_confirmed_text),
								Toast.LENGTH_LONG, true);
						DataHelper.getInstance().setmUser(null);
					} else if (result.equalsIgnoreCase(mActivity
							.getResources().getString(R.string.server_error_text))) {
						mActivity.showToast(getString(R.string.server_error_msg),
								Toast.LENGTH_LONG, true);
						DataHelper.getInstance().setmUser(null);
					} else if (result.equals("")) {
						mActivity.showToast(
								getString(R.string.internal_error_sigin_text),
								Toast.LENGTH_LONG, true);
						DataHelper.getInstance().setmUser(null);
					} else {
						// If parsing yields null, the user is cleared without a toast.
						mUser = DataParser.parseUser(responseData, mActivity);
						if (null != mUser) {
							// Change Last Login Date After Successful Signin
							String format = "yyyy/MM/dd HH:mm:ss";
							// The pattern gives the year, month and day separated by slashes,
							// followed by 24-hour time.
							String dateString = MyDateUtils.format(new Date(),
									format, mActivity);
							DataParser.setLastLoginDate(dateString, mActivity);

							// The user, local id and signed-in flag are all set before device
							// registration and the database write run.
							DataHelper.getInstance().setmUser(mUser);
							// Set Local User ID
							DataParser
									.setLocalUserID(mUser.getId(), mActivity);
							DataParser.setIsSignedIn(true, mActivity);

							mActivity.callRegisterDevice();

							synchronizeWithDB();

							ProfileTabFragment fragmentToPushInProfileTab = ProfileTabFragment
									.newInstance(ProfileTabFragment.MyProfileModeIndexes.UPDATE_PROFILE);
							// Popping the sign-in entry first makes the update-mode profile
							// replace it in the tab stack.
							mActivity.mStacks.get(ContainerActivity.TabIndexes.PROFILE_TAB.name())
									.pop();
							mActivity.pushFragments(ContainerActivity.TabIndexes.PROFILE_TAB
									.name(), fragmentToPushInProfileTab, true,
									true, mActivity.mStacks,
									R.id.realtabcontent, true);
						} else {
							DataHelper.getInstance().setmUser(null);
						}
					}
					break;

				default:
					break;
				}
			} else {
				mActivity.showToast(getString(R.string.internal_error_sigin_text),
						Toast.LENGTH_LONG, true);
			}
		} else {
			mActivity.showToast(getString(R.string.internal_error_sigin_text),
					Toast.LENGTH_LONG, true);
		}
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
	}

	/**
	 * Keeps a single local user row at id key 1: an existing row is deleted and mUser added, while
	 * a missing row or empty cursor just adds mUser. It is called only after mUser has been
	 * checked non-null.
	 */
	public void synchronizeWithDB() {
		DBAdapter helperLocal = new DBAdapter(mActivity);
		Cursor cursorLocal;
		helperLocal.open();

		if (helperLocal.userExistsByIdKey(1)) {
			cursorLocal = helperLocal.getUserByIdKey(1);
			if (cursorLocal.moveToFirst()) {
				helperLocal.deleteUser(1);
				helperLocal.addOrUpdateUser(mUser);
			} else {
				helperLocal.addOrUpdateUser(mUser);
			}
			cursorLocal.close();
		} else {
			helperLocal.addOrUpdateUser(mUser);
		}
		helperLocal.close();
	}
}
