package com.priderio.baselibrary.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical LinearLayout whose first child is a TextView folded to a few lines; a tap anywhere on
 * the layout expands or folds it and reports the new state. Children from XML (e.g. a hint label)
 * follow the text.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private final TextView textView;
    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(0xFF616161);
        textView.setTextSize(14);
        textView.setMaxLines(COLLAPSED_LINES);
        // Added in the constructor, so the text is child 0 and any children from XML come after
        // it.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A plain TextView is not clickable, so taps on it reach this layout. Clickable children
        // from XML keep their own taps.
        setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view starts folded to COLLAPSED_LINES, and every tap flips it. setText leaves the
        // current state as it is.
        collapsed = !collapsed;
        textView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        if (listener != null) {
            // Reports the expanded state, the inverse of collapsed.
            listener.onExpandStateChanged(textView, !collapsed);
        }
    }
}
