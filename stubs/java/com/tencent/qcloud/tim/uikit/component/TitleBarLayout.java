// Stand-in for Tencent TUIKit's TitleBarLayout: a chat title bar built in code with a back icon
// (closes the activity), a middle title and a right group holding an icon.
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarLayout extends RelativeLayout {
    private final ImageView leftIcon;
    private final TextView middleTitle;
    private final LinearLayout rightGroup;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        setBackgroundColor(0xFF44C86C);

        LinearLayout leftGroup = new LinearLayout(context);
        leftGroup.setGravity(Gravity.CENTER);
        leftGroup.setPadding(12 * dp, 0, 12 * dp, 0);
        leftIcon = new ImageView(context);
        leftGroup.addView(leftIcon, 24 * dp, 24 * dp);
        leftGroup.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 48 * dp);
        lp.addRule(ALIGN_PARENT_START);
        addView(leftGroup, lp);

        middleTitle = new TextView(context);
        middleTitle.setTextSize(17);
        middleTitle.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(middleTitle, lp);

        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER);
        rightGroup.setPadding(12 * dp, 0, 12 * dp, 0);
        rightGroup.setVisibility(View.GONE);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(View.GONE);
        rightGroup.addView(rightIcon, 24 * dp, 24 * dp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 48 * dp);
        lp.addRule(ALIGN_PARENT_END);
        addView(rightGroup, lp);
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
}
