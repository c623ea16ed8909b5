/*
 * Lists stored log lines in a ListView through a SimpleCursorAdapter. It works only when
 * VieApplication.logStore exists and AppSettings.flag is set. The cursor is loaded by a
 * CallbackTask: runInBackground fills the shared cursor field, and onFinished hands it to the
 * adapter. The cursor is requeried on each LogUpdatedEvent and after the clear button wipes the
 * store. The bus subscription spans onCreate to onDestroy, while the cursor lives only from view
 * creation to onDestroyView.
 */
package com.miladex.main.log;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import cn.trackview.findphone.R;

import com.miladex.base.AppSettings;
import com.miladex.base.BaseFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.LogUpdatedEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.model.LogDao;
import com.miladex.util.CallbackTask;

public class LogFragment extends BaseFragment {
    private ListView listView;
    private View clearButton;
    private SimpleCursorAdapter adapter;
    private Cursor cursor;
    private VieApplication app;

    EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(LogUpdatedEvent unused) {
            // Events can arrive before the cursor loads or after the view is gone. In both cases
            // cursor is null and nothing is requeried.
            if (cursor != null) {
                cursor.requery();
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearLogs();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        layoutResId = R.layout.fragment_log;
        app = (VieApplication) getActivity().getApplication();

        EventBusHelper.register(busListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cursor is closed with the view. Resetting it to null makes later events and clears
        // skip the requery.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview);
        clearButton = view.findViewById(R.id.clear_bt);

        clearButton.setOnClickListener(clearClickListener);

        setupAdapter();
    }

    private void setupAdapter() {
        if (VieApplication.logStore != null && AppSettings.flag) {
            // Maps the log Text column onto the row's text1 view.
            String[] from = { LogDao.Properties.Text.columnName };
            int[] to = { R.id.text1 };
            // The adapter starts with a null cursor and shows nothing until LogCursorTask
            // finishes.
            adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_row_log, null, from, to);
            listView.setAdapter(adapter);

            CallbackTask.execute(new LogCursorTask());
        }
    }

    private void clearLogs() {
        // Same guard as setupAdapter, so clearing does nothing when the store is absent or the
        // flag is off.
        if (VieApplication.logStore != null && AppSettings.flag) {
            VieApplication.logStore.deleteAllLogs();
            if (cursor != null) {
                cursor.requery();
            }
        }
    }

    class LogCursorTask extends CallbackTask.Callback {
        @Override
        public void runInBackground() {
            // Writes the fragment's shared cursor field, which the bus listener and clearLogs then
            // requery.
            cursor = VieApplication.logStore.getLogCursor();
        }

        @Override
        public void onFinished() {
            // changeCursor closes any cursor the adapter held before.
            adapter.changeCursor(cursor);
        }
    }
}
