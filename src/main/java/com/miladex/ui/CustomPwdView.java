package com.miladex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

/**
 * PIN entry: a row of PIN_LENGTH cells that show a dot per typed digit. A numeric field with
 * invisible text lies over the cells, so a tap on them takes the focus and brings up the keyboard.
 * The listener hears every change, the fourth digit that completes the PIN, a complete PIN that
 * loses a digit, and a Back press that leaves the entry.
 */
public class CustomPwdView extends FrameLayout {
    public static final int PIN_LENGTH = 4;

    private static final String DOT = "\u25CF";

    /**
     * Callbacks of a CustomPwdView. Only onInputComplete must be given; the others do nothing
     * unless overridden.
     */
    public static abstract class PasswordListener {
        /**
         * Called after every change, with the digits entered so far.
         */
        public void onInputChanged(String text) {
        }

        public abstract void onInputComplete();

        /**
         * Called when a complete PIN loses a digit, or is cleared.
         */
        public void onInputIncomplete() {
        }

        public void onInputCancelled() {
        }
    }

    private final TextView[] cells = new TextView[PIN_LENGTH];
    private PinField input;
    private PasswordListener listener;
    /**
     * Set by the host through setInputComplete, and cleared here as soon as the PIN is incomplete
     * again.
     */
    private boolean inputComplete = false;
    private boolean wasComplete = false;

    public CustomPwdView(Context context) {
        super(context);
        initViews();
    }

    public CustomPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int size = dp(44);
        int margin = dp(6);
        for (int i = 0; i < PIN_LENGTH; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(getResources().getColor(R.color.text_dark));
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setCornerRadius(dp(4));
            border.setStroke(dp(1), getResources().getColor(R.color.text_light));
            cell.setBackgroundDrawable(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        input = new PinField(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundDrawable(null);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        input.addTextChangedListener(watcher);
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            for (int i = 0; i < PIN_LENGTH; i++) {
                cells[i].setText(i < text.length() ? DOT : "");
            }
            if (listener != null) {
                listener.onInputChanged(text);
            }
            if (text.length() == PIN_LENGTH) {
                // Set before the callback, which may clear the field again from inside it.
                wasComplete = true;
                if (listener != null) {
                    listener.onInputComplete();
                }
            } else if (wasComplete) {
                wasComplete = false;
                inputComplete = false;
                if (listener != null) {
                    listener.onInputIncomplete();
                }
            }
        }
    };

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return input.getText().toString();
    }

    public void clearPassword() {
        input.setText("");
    }

    public void setInputComplete(boolean inputComplete) {
        this.inputComplete = inputComplete;
    }

    public boolean getInputComplete() {
        return inputComplete;
    }

    /**
     * Ends the entry: the keyboard goes away and the field gives up the focus.
     */
    public void finishInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The digit field; it reports Back, which reaches it before the keyboard closes.
     */
    private class PinField extends AppCompatEditText {
        PinField(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && listener != null) {
                listener.onInputCancelled();
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
