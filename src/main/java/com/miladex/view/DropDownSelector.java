package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import cn.trackview.findphone.R;

/**
 * A filter selector: a drop-down list of names of which one is chosen. A subclass picks the row
 * layout (left or right aligned) by setting layoutRes in initView before calling super. Only a
 * choice that differs from the current one reaches the listener, so filling the list or setting
 * the selection from code reports nothing.
 */
public class DropDownSelector extends FrameLayout {

    /**
     * The layout of a row, shown in the selector and in its list; its root is a TextView.
     */
    protected int layoutRes = R.layout.view_message_left_dropdown_item;

    private Spinner spinner;
    private int selection;
    private SelectionListener listener;

    public DropDownSelector(Context context) {
        super(context);
        initView();
    }

    public DropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        spinner = new Spinner(getContext());
        spinner.setId(R.id.spinner);
        addView(spinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selection && listener != null) {
                    listener.onSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Replaces the names; the first one is selected again.
     */
    public void setDropDown(String[] names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), layoutRes, names);
        adapter.setDropDownViewResource(layoutRes);
        selection = 0;
        spinner.setAdapter(adapter);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
        listener.selector = this;
    }

    /**
     * Selects a position without telling the listener.
     */
    public void setSelection(int position) {
        selection = position;
        spinner.setSelection(position);
    }

    public int getSelection() {
        return selection;
    }

    /**
     * The selected name; null while the list is empty.
     */
    public String getSelectionName() {
        Object item = spinner.getAdapter() == null || selection >= spinner.getAdapter().getCount()
                ? null : spinner.getAdapter().getItem(selection);
        return (String) item;
    }

    /**
     * Told when the user chooses another name. A subclass that overrides onSelected calls super
     * first: it makes the choice the selector's selection, which the other calls then read.
     */
    public static class SelectionListener {
        private DropDownSelector selector;

        public void onSelected(int position) {
            if (selector != null) {
                selector.selection = position;
            }
        }
    }
}
