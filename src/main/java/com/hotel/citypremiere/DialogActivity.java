/*
 * Builds every dialog the app shows by id and shows toasts. When showDialog asks for a dialog,
 * onCreateDialog picks one of four kinds. Id 0 is a progress dialog that cannot be cancelled. Ids
 * 5 and 16 are dialogs with two buttons. Any id that getDialogMessage maps to a message gets a
 * dialog with one OK button, and other ids go to super. createDialog builds and sizes the window,
 * and setButton wires each button to dismiss its dialog and then report the click to
 * mDialogButtonsClickListener.
 */
package com.hotel.citypremiere;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hotel.citypremiere.utils.Utils;

/**
 * @title DialogActivity
 * @description base activity of the app's screens: builds the dialogs shown by id through out the app and shows toasts
 */
public class DialogActivity extends FragmentActivity {

    /**
     * Receives the button clicks of the dialogs that offer a choice (5: delete mail, 16: share).
     */
    public interface DialogButtonsClickListener {
        /**
         * Facebook button of share dialog 16.
         */
        void onTopButtonClicked(int dialogId);

        /**
         * Cancel button of delete dialog 5.
         */
        void onLeftButtonClicked(int dialogId);

        /**
         * Delete button of delete dialog 5.
         */
        void onRightButtonClicked(int dialogId);

        /**
         * Twitter button of share dialog 16. The OK button of the message dialogs is never
         * reported through this interface.
         */
        void onBottomButtonClicked(int dialogId);
    }

    /**
     * Text of the progress dialog (id 0); a general loading text is shown while it is null.
     */
    public String loadingMessage;

    /**
     * Read only when a button is clicked, so it can be set or changed any time before the click.
     * While it is null, the buttons only dismiss their dialog.
     */
    public DialogButtonsClickListener mDialogButtonsClickListener;

    /**
     * Holds only the newest toast, so a later replaceShown call can cancel only that one.
     */
    private Toast mToast;

    /**
     * @description : show a toast
     * @param replaceShown : cancel the toast this activity is still showing first
     */
    public void showToast(String text, int duration, boolean replaceShown) {

        // With replaceShown false, the earlier toast is left to finish, and the new one is still
        // stored as mToast.
        if (replaceShown && mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, text, duration);
        mToast.show();
    }

    /**
     * The framework keeps the dialog built here for each id and shows it again, so texts and
     * listeners are set once per id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            // The progress dialog is created once and reused, so its text is set at every show.
            case 0: {
                ProgressDialog progressDialog = new ProgressDialog(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at each show, so a loadingMessage set before showDialog(0)
                        // is used. Setting it back to null restores the general loading text.
                        setMessage(loadingMessage != null ? loadingMessage : getString(R.string.dialog_loading_text));
                    }
                };
                // The back key does not close it, so code must dismiss it.
                progressDialog.setCancelable(false);
                return progressDialog;
            }

            // delete mail confirmation
            case 5: {
                Dialog dialog = createDialog(R.layout.custom_blue_dialog, R.string.dialog_delete_mail_text);
                // The button row of this layout is made visible here rather than left to the
                // layout.
                dialog.findViewById(R.id.buttonsContainer).setVisibility(View.VISIBLE);
                setButton(dialog, id, R.id.button_left, R.string.dialog_cancel_text);
                setButton(dialog, id, R.id.button_right, R.string.dialog_delete_text);
                return dialog;
            }

            // share chooser
            case 16: {
                Dialog dialog = createDialog(R.layout.share_dialog, R.string.dialog_share_text);
                setButton(dialog, id, R.id.button_top, R.string.dialog_facebook_text);
                setButton(dialog, id, R.id.button_bottom, R.string.dialog_twitter_text);
                return dialog;
            }

            default: {
                // A 0 means the id has no message. For example, id 2 gives 0 and is handed to
                // super.
                int message = getDialogMessage(id);
                if (message == 0) {
                    return super.onCreateDialog(id);
                }
                Dialog dialog = createDialog(R.layout.custom_dialog, message);
                dialog.findViewById(R.id.button).setVisibility(View.VISIBLE);
                setButton(dialog, id, R.id.button, R.string.ok_text);
                return dialog;
            }
        }
    }

    /**
     * Maps an information id to its message string. Ids 7 and 20 share the first-name message, and
     * 8 and 21 share the last-name message. Unlisted ids give 0, which no resource id uses.
     */
    private static int getDialogMessage(int id) {

        switch (id) {
            case 1: return R.string.dialog_no_connection_text;
            case 3: return R.string.dialog_no_phone_number_text;
            case 4: return R.string.dialog_no_telephony_text;
            case 6: return R.string.dialog_delete_mail_failed_text;
            case 7:
            case 20: return R.string.dialog_first_name_empty_text;
            case 8:
            case 21: return R.string.dialog_last_name_empty_text;
            case 9: return R.string.dialog_phone_empty_text;
            case 10: return R.string.dialog_email_empty_text;
            case 11: return R.string.dialog_email_invalid_text;
            case 12: return R.string.dialog_profile_updated_text;
            case 13: return R.string.dialog_wrong_login_text;
            case 17: return R.string.dialog_facebook_signed_out_text;
            case 19: return R.string.dialog_title_empty_text;
            case 23: return R.string.dialog_country_invalid_text;
            case 24: return R.string.dialog_mobile_empty_text;
            case 25: return R.string.dialog_booking_selection_text;
            case 26: return R.string.dialog_booking_confirmed_text;
            case 32: return R.string.dialog_no_rate_text;
            case 34: return R.string.dialog_no_location_text;
            case 35: return R.string.dialog_login_empty_text;
            case 36: return R.string.dialog_username_empty_text;
            case 37: return R.string.dialog_password_empty_text;
            case 38: return R.string.dialog_profile_created_text;
            case 39: return R.string.dialog_country_empty_text;
            case 40: return R.string.dialog_sign_in_needed_text;
            default: return 0;
        }
    }

    private Dialog createDialog(int layout, int message) {

        Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setTitle(R.string.app_name);
        dialog.setContentView(layout);
        // Sets the width to the screen width minus Utils.getPixels(40). For example, on a 1080 px
        // screen where that call gives 120, the dialog is 960 px wide. The layout must contain
        // messagetextView, or the next line fails.
        dialog.getWindow().getAttributes().width = Utils.getScreenDimensions(this).widthPixels - Utils.getPixels(40, this);
        ((TextView) dialog.findViewById(R.id.messagetextView)).setText(message);
        return dialog;
    }

    /**
     * @description : a button dismisses its dialog, then reports the click to mDialogButtonsClickListener
     */
    private void setButton(final Dialog dialog, final int id, final int buttonId, int text) {

        // The layout must contain buttonId, or this lookup returns null and the dialog build
        // fails.
        TextView button = (TextView) dialog.findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener check, so it closes even when no
                // listener is set. Because it is dismissed and not removed, the same dialog can be
                // shown again.
                dialog.dismiss();

                if (mDialogButtonsClickListener == null) {
                    return;
                }

                // The OK button (R.id.button) matches none of these branches, so a click on it
                // only dismisses.
                if (buttonId == R.id.button_left) {
                    mDialogButtonsClickListener.onLeftButtonClicked(id);
                } else if (buttonId == R.id.button_right) {
                    mDialogButtonsClickListener.onRightButtonClicked(id);
                } else if (buttonId == R.id.button_top) {
                    mDialogButtonsClickListener.onTopButtonClicked(id);
                } else if (buttonId == R.id.button_bottom) {
                    mDialogButtonsClickListener.onBottomButtonClicked(id);
                }
            }
        });
    }
}
