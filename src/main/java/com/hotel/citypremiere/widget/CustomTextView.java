package com.hotel.citypremiere.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hotel.citypremiere.utils.Utils;

/**
 * TextView in the app's font, keeping the style (bold, italic) set in the layout.
 */
public class CustomTextView extends TextView {

    /** the font, read from the assets once */
    private static Typeface sFont;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sFont == null) {
            sFont = Utils.getHelveticaLightFont(context);
        }
        Typeface typeface = getTypeface();
        setTypeface(sFont, typeface != null ? typeface.getStyle() : Typeface.NORMAL);
    }
}
