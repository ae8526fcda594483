package com.hotel.citypremiere.container;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.hotel.citypremiere.ContainerActivity;

/**
 * Base of the fragments shown in ContainerActivity's tab and booking stacks.
 */
public class BaseFragment extends Fragment {

	protected ContainerActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (ContainerActivity) context;
	}

	/**
	 * Called by ContainerActivity on the top fragment of the current stack before it pops that
	 * stack; fragments that must undo something on leaving override it.
	 */
	public void onBackPressed() {
	}
}
