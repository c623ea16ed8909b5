/*
 * Shows stored messages in a list with two drop-down filters, one by message type and one by
 * device nickname, plus an empty-state view and a confirm-before-delete-all dialog. Once the view
 * exists, setupList attaches the adapter and starts an InitialLoadTask. That task queries the
 * database with no filters on a background thread, shows the result, then rebuilds both filter
 * lists and selects their first entry. Picking either filter starts a LoadMessagesTask with both
 * current filter values, where null means no filter. Event bus events reload the list, scroll it
 * to the top, or open the clear dialog; the subscriber is registered from onCreate to onDestroy.
 */
package com.miladex.main.message;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.AlarmTypes;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EmptyMarkerJ;
import com.miladex.event.EventBusHelper;
import com.miladex.event.LongBox;
import com.miladex.main.MainActivity;
import com.miladex.main.view.FooterView;
import com.miladex.model.Message;
import com.miladex.ui.EmptyView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.ViewUtils;
import com.miladex.view.DropDownSelector;
import com.miladex.view.LeftDropDownSelector;
import com.miladex.view.RightDropDownSelector;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.listview) ListView _listVw;
    @BindView(R.id.type_selector) LeftDropDownSelector _typeSpinner;
    @BindView(R.id.device_selector) RightDropDownSelector _deviceSpinner;
    @BindView(R.id.empty_vw) EmptyView _emptyVw;

    private MessageAdapter adapter;
    private VieApplication application;

    private List<String> typeNames = new ArrayList<>();
    private List<String> deviceNames = new ArrayList<>();

    EventBusHelper.Subscriber eventBusListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(LongBox event) {
            // adapter is only assigned by setupList after the view is created, so a reload event
            // arriving earlier is skipped.
            if (application.database != null && adapter != null) {
                new InitialLoadTask().execute(new String[] { null, null });
            }
        }

        public void onEventMainThread(MainActivity.TabReselectEvent event) {
            // Only a reselect of tab index 2 scrolls this list back to its first row.
            if (event.tabIndex == 2) {
                _listVw.smoothScrollToPosition(0);
            }
        }

        public void onEventMainThread(EmptyMarkerJ event) {
            showClearDialog();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private DropDownSelector.SelectionListener typeFilterListener = new DropDownSelector.SelectionListener() {
        @Override
        public void onSelected(int pos) {
            super.onSelected(pos);
            // Both current values are sent, so changing one filter keeps the other in effect.
            new LoadMessagesTask().execute(new String[] { getTypeFilterValue(), getDeviceFilterValue() });
        }
    };

    private DropDownSelector.SelectionListener deviceFilterListener = new DropDownSelector.SelectionListener() {
        @Override
        public void onSelected(int pos) {
            super.onSelected(pos);
            new LoadMessagesTask().execute(new String[] { getTypeFilterValue(), getDeviceFilterValue() });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutResId = R.layout.fragment_message;
        application = (VieApplication) ((VieApplication) getActivity().getApplication());

        EventBusHelper.register(eventBusListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(eventBusListener);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v,  Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);

        // The footer is added before setupList sets the adapter; on older Android versions,
        // calling addFooterView after setAdapter throws.
        _listVw.addFooterView(new FooterView(getActivity()));
        _listVw.setFooterDividersEnabled(false);
        setupList();
        _typeSpinner.setListener(typeFilterListener);
        _deviceSpinner.setListener(deviceFilterListener);

        if (DeviceConfig.isDtvXLarge()) {
            _typeSpinner.setBackgroundResource(R.drawable.ab_selectable_background);
            _deviceSpinner.setBackgroundResource(R.drawable.ab_selectable_background);
            _listVw.setFocusable(false);
        }
    }

    /**
     * Rebuilds both drop-downs from the current database contents, then selects entry 0, the
     * no-filter entry, in each.
     */
    private void resetFilters() {
        loadTypeFilter();
        loadDeviceFilter();
        _typeSpinner.setSelection(0);
        _deviceSpinner.setSelection(0);
    }

    private void loadTypeFilter() {
        typeNames.clear();
        String name = VApplication.getStringRes(R.string.message_filter);
        // The label goes in at position 0, so the database types start at position 1, which
        // matches the selection-0 check in getTypeFilterValue.
        typeNames.add(name);
        typeNames.addAll(application.database.getMessageTypes());
        _typeSpinner.setDropDown(ViewUtils.toStringArray(typeNames));
    }

    private void loadDeviceFilter() {
        deviceNames.clear();
        String name = VApplication.getStringRes(R.string.device_filter);
        // As with the type filter, the label takes position 0 and the stored nicknames follow from
        // position 1.
        deviceNames.add(name);
        deviceNames.addAll(application.database.getMessageNicknames());
        _deviceSpinner.setDropDown(ViewUtils.toStringArray(deviceNames));
    }

    private void setupList() {
        // With no database, no adapter is created and nothing is loaded; the event handler and
        // clearAllMessages check the database before touching the adapter.
        if (application.database != null) {
            adapter = new MessageAdapter(getActivity());
            _listVw.setAdapter(adapter);
            _listVw.setOnItemClickListener(itemClickListener);
            // Two nulls mean no type filter and no device filter.
            new InitialLoadTask().execute(new String[] { null, null });
        }
    }

    // Selection 0 is the "all" entry, which means no filter.
    private String getTypeFilterValue() {
        String sel = null;
        if (_typeSpinner.getSelection() != 0) {
            String name = _typeSpinner.getSelectionName();
            // The value is the selected name's position in AlarmTypes.alarmTypeList, as a string;
            // for example, the third name in that list gives "2", and a name not in the list gives
            // "-1".
            sel = String.valueOf(AlarmTypes.alarmTypeList.indexOf(name));
        }
        return sel;
    }

    private String getDeviceFilterValue() {
        String sel = null;
        if (_deviceSpinner.getSelection() != 0) {
            String name = _deviceSpinner.getSelectionName();
            // A nickname missing from nicknameMap yields null, which is the same value the
            // no-filter entry produces.
            sel = application.database.nicknameMap.get(name);
        }
        return sel;
    }

    private void clearAllMessages() {
        if (application.database != null) {
            // The order matters: rows are deleted first so that resetFilters rebuilds the
            // drop-downs from the now empty database, and the empty view is shown last.
            application.database.deleteAllMessages();
            adapter.clear();
            resetFilters();
            updateEmptyState();
        }
    }

    public void showClearDialog() {
        final MessageDialog dialog = DialogFactory.createDialog(getActivity(), true);
        dialog.setTitle(R.string.confirm_deletion);
        dialog.setMessage(R.string.message_clear_dialog_content);
        // Clearing happens only on the positive button; the negative button just closes the
        // dialog.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                clearAllMessages();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                dialog.dismiss();
            }
        });
        dialog.showSafely(getActivity());
    }

    protected void updateEmptyState() {
        // With no messages the list is hidden and the empty view takes its place; otherwise the
        // list is shown and the empty view hidden.
        if (adapter.getCount() == 0) {
            _emptyVw.show(false,
                    R.drawable.ic_message_empty,
                    R.string.empty_view_no_alert_title,
                    R.string.empty_view_no_alert_message,
                    0, null);
            _listVw.setVisibility(View.GONE);
        } else {
            _listVw.setVisibility(View.VISIBLE);
            _emptyVw.hide();
        }
    }

    /**
     * Runs the same query and display as its parent, then also rebuilds and resets both filters,
     * so the drop-downs list only types and nicknames present in the database after the load.
     */
    class InitialLoadTask extends LoadMessagesTask {
        @Override
        protected void onPostExecute(Object result) {
            List<Message> messages = (List<Message>) result;
            showMessages(messages);
        }

        @Override
        protected void showMessages(List<Message> messages) {
            super.showMessages(messages);
            resetFilters();
        }
    }

    /**
     * Raw AsyncTask: the String array passed to execute carries the type filter at index 0 and the
     * device filter at index 1. queryMessages runs off the main thread, while onPostExecute and
     * showMessages run on the main thread and touch the views.
     */
    class LoadMessagesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] ojbs) {
            // The String[] given to execute is passed through as the varargs array itself, so its
            // runtime type is String[] and this cast holds.
            return queryMessages((String[]) ojbs);
        }

        @Override
        protected void onPostExecute(Object result) {
            List<Message> messages = (List<Message>) result;
            showMessages(messages);
        }

        protected List<Message> queryMessages(String... params) {
            return application.database.getMessages(params[0], params[1]);
        }

        protected void showMessages(List<Message> messages) {
            // The adapter is updated before updateEmptyState, because that check reads the
            // adapter's new count.
            adapter.setMessages(messages);
            updateEmptyState();
        }
    }
}
