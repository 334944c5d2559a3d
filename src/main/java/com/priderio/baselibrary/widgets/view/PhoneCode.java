/*
 * Lays a transparent, cursorless, number-only EditText over a row of four bordered boxes. The
 * keyboard types into the field while the boxes show its characters. Every text change redraws all
 * the boxes from the field's content. It then tells the listener either that the code is complete
 * or that the input changed. The field is added last and fills the frame, so it sits on top of the
 * boxes and takes the taps.
 */
package com.priderio.baselibrary.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification-code entry: a row of boxes showing the digits typed into a hidden EditText laid
 * over them. The listener hears onSucess(code) once all boxes are filled and onInput() otherwise.
 */
public class PhoneCode extends FrameLayout {
    /**
     * Sets both the number of boxes and the input length cap, so the two always match.
     */
    private static final int CODE_LENGTH = 4;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        int size = dp(48);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(1), Color.parseColor("#C3C3C3"));
            border.setCornerRadius(dp(4));
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(6), 0, dp(6), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The boxes are centred in the frame, while the field above them spans the whole frame.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at four characters, so afterTextChanged never sees a longer string.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackground(null);
        editText.setCursorVisible(false);
        // Transparent text hides the field's own copy of the digits, so only the boxes show them.
        editText.setTextColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // The text "12" fills the first two boxes and blanks the last two; the same
                    // loop clears boxes after a deletion.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    // A full code calls onSucess with all four characters. Any shorter text,
                    // including a deletion from a full code, calls onInput. Nothing is reported
                    // before a listener is set.
                    if (s.length() == CODE_LENGTH) {
                        onInputListener.onSucess(s.toString());
                    } else {
                        onInputListener.onInput();
                    }
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /** 获取焦点并弹出软键盘 */
    public void showSoftInput() {
        // Focus comes first so the keyboard attaches to the hidden field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, e.g. 48 dp at density 2 gives 96 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnInputListener {
        void onSucess(String code);

        void onInput();
    }
}
