/*
 * Wraps a spinner and filters out selection callbacks the user did not cause. setItems installs a
 * new adapter and marks the wrapper as updating for 300 ms. SelectionListener ignores callbacks
 * while updating or when the position equals the stored selection, which setSelection and accepted
 * changes write.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.BindView;

import cn.trackview.findphone.R;

public class LabelSpinner extends FrameLayout {
    @BindView(R.id.spinner)
    Spinner _spinner;
    public int selection;
    protected int defaultLayoutRes;
    protected int dropDownRes;

    public void setSpinnerBgRes(int resId) {
        _spinner.setBackgroundResource(resId);
    }

    public void setSpinner(String[] spinnerNames) {
        setItems(spinnerNames, this.defaultLayoutRes);
    }

    /**
     * A null items array keeps the current adapter. layoutRes styles the closed view, and the
     * dropdown rows use dropDownRes, which a subclass can set.
     */
    public void setItems(String[] items, int layoutRes) {
        if (null != items) {
            adapter = new ArrayAdapter<String>(getContext(), layoutRes, items);
            adapter.setDropDownViewResource(this.dropDownRes);
            updating = true;
            _spinner.setAdapter(adapter);
            // Spinner会自动触发Selection动作，避免这个动作被监听。
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updating = false;
                }
            }, 300);
        }
    }

    private boolean updating;

    public boolean isUpdating() {
        return updating;
    }

    private ArrayAdapter<String> adapter;

    public void setLabel(int labelRes) {
    }

    public void setLabel(String label) {
    }

    public void setListener(SelectionListener l) {
        // The listener keeps a reference to this wrapper, so it must be registered through
        // setListener before any selection arrives.
        l.setSpinner2(this);
        _spinner.setOnItemSelectedListener(l);
    }

    public void setSelection(int pos) {
        // Storing pos first makes the resulting onItemSelected look unchanged, so the listener
        // does not report it.
        selection = pos;
        _spinner.setSelection(pos);
    }

    public int getSelection() {
        return _spinner.getSelectedItemPosition();
    }

    public String getSelectionName() {
        return (String) _spinner.getSelectedItem();
    }

    public boolean isSelectionUnchanged() {
        return (_spinner.getSelectedItemPosition() == selection);
    }

    protected LabelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class SelectionListener implements AdapterView.OnItemSelectedListener {
        private LabelSpinner spinner;

        public void setSpinner2(LabelSpinner spinner) {
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignore selections fired while the adapter is updating or when nothing changed.
            if (spinner.isUpdating() || spinner.isSelectionUnchanged()) return;
            // The accepted position is recorded before onItemChosen runs, so an override already
            // sees isSelectionUnchanged() as true.
            spinner.selection = position;
            onItemChosen(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        public void onItemChosen(int position) {

        }
    }
}
