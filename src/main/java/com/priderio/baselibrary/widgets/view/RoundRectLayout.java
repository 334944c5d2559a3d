/*
 * Rounds the layout's outline and clips its own drawing and its children to that outline.
 */
package com.priderio.baselibrary.widgets.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout that clips itself and its children to rounded corners (radius in dp, default 8).
 */
public class RoundRectLayout extends FrameLayout {

    private float radius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read each time the outline is built, so setCornerRadius must
                // invalidate the outline for a change to show.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        // Runs after the provider is set; until then radius is 0.
        setCornerRadius(8);
    }

    public void setCornerRadius(int dp) {
        // Converts dp to pixels, e.g. 8 dp at density 3 is 24 px.
        radius = dp * getResources().getDisplayMetrics().density;
        invalidateOutline();
    }
}
