package com.hotel.citypremiere.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

/**
 * RadioButton drawn as one segment of a tab group: no radio mark, and the background and text
 * colour of its checked or unchecked state.
 */
public class SegmentedControlButton extends RadioButton {

    /** drawable resource ids of the unchecked / checked background */
    public int sgBackgroundResourceId, sgBackgroundSelectedResourceId;
    /** color resource ids of the unchecked / checked text */
    public int sgTextColor, sgTextColorSelected;

    public SegmentedControlButton(Context context) {
        super(context);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        applyState();
    }

    /**
     * The resource ids are assigned after construction, so the state is applied again once the
     * button is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyState();
    }

    private void applyState() {
        int background = isChecked() ? sgBackgroundSelectedResourceId : sgBackgroundResourceId;
        int textColor = isChecked() ? sgTextColorSelected : sgTextColor;
        if (background != 0) {
            setBackgroundResource(background);
        }
        if (textColor != 0) {
            setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
    }
}
