package com.wa.sdk.wa.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar inflated from a layout: a back button on the left (hidden until setLeftButton) and a
 * centred title, both built in code.
 */
public class TitleBar extends RelativeLayout {

    private final ImageButton leftButton;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new ImageButton(context);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setVisibility(View.GONE);
        // Full parent height makes the button's touch area span the whole bar, while its width
        // follows the icon.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred against the whole bar, not placed beside the button, so it stays in
        // the middle whether or not the button shows.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setLeftButton(int drawableResId, View.OnClickListener listener) {
        leftButton.setImageResource(drawableResId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * @param colorResId a color resource id, not a color value
     */
    public void setTitleTextColor(int colorResId) {
        // Resolves the id through the context's theme before applying the resulting colour.
        titleView.setTextColor(getResources().getColor(colorResId, getContext().getTheme()));
    }

    public void setTitleText(int stringResId) {
        titleView.setText(stringResId);
    }
}
