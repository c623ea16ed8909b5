/*
 * Backs a debug menu list: each row shows one label string, and a tap runs the action matched to
 * that exact label text. The owning fragment supplies the labels through setItems. The actions
 * send a test message, log the purchase limit, open the device-info screen, read synced devices,
 * dismiss notifications, or add, count and clear MessageDelay rows for the last-used username. The
 * row actions either call other parts of the app directly or use the activity passed to the
 * constructor to switch fragments.
 */
package com.miladex.debug;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.model.MessageDelay;
import com.miladex.notification.MessageFormatter;
import com.miladex.notification.NotificationHelper;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.CipherUtils;
import com.miladex.util.CrashReporter;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types are not used: every row is a DebugItemHolder, so any viewType value yields the same
 * layout.
 */
public class DebugAdapter extends RecyclerView.Adapter {
    /**
     * Used only for the fragment transaction that opens DeviceInfoFragment.
     */
    private VFragmentActivity activity;
    /**
     * The adapter owns this list; setItems copies into it, so later changes to the caller's list
     * are not shown until setItems is called again.
     */
    private ArrayList<String> items = new ArrayList<>();

    public static class DebugItemHolder extends RecyclerView.ViewHolder {
        TextView label;

        public DebugItemHolder(final View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.debug_tv);
        }

        public void setClickListener(View.OnClickListener listener) {
            label.setOnClickListener(listener);
        }
    }

    public DebugAdapter(VFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces all rows at once and redraws the whole list, because notifyDataSetChanged reports
     * no finer-grained change.
     */
    public void setItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the row itself.
     */
    public DebugItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_debug_item, parent, false);

        DebugItemHolder holder = new DebugItemHolder(v);
        return holder;
    }

    /**
     * Sets the label first, because the click handler reads this text to decide its action.
     */
    public void bindItemHolder(final DebugItemHolder holder, final int position) {
        holder.label.setText(items.get(position));

        bindClickListener(holder);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder only creates DebugItemHolder
        // instances.
        bindItemHolder((DebugItemHolder) holder, position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        return createItemHolder(parent, viewType);
    }

    /**
     * A new listener replaces the old one each time a holder is bound, so a recycled row never
     * runs the previous row's action.
     */
    public void bindClickListener(final DebugItemHolder holder) {
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The label is read when the tap happens, not when the row is bound, so the action
                // always matches the text the row currently shows.
                final String txt = holder.label.getText().toString();
                // Matching is by exact, case-sensitive string; a label added in
                // DebugOptionFragment without an identical case here does nothing when tapped.
                switch (txt) {
                    case "Test1":
                        MessageFormatter.getInstance().sendMessage(19, CipherUtils.encode("home", "YOUR_API_KEY"), "test");
                        break;
                    case "Test2":
                        Logger2.logError("[Test] max devcie: " + PurchaseManager.getInstance().getMaxLimit());
                        break;
                    case "Start Watch":
                        break;
                    case "Device Info":
                        FragmentUtils.replaceFragmentSlideLeft(activity, new DeviceInfoFragment());
                        break;
                    case "List GDrive Config Files":
                        FirestoreSync.getInstance().readDevices();
                        break;
                    case "Remove GDrive Config Files":
                        break;
                    case "Add Data to MessageDelay DB":
                        addTestData();
                        break;
                    case "Show Data Size of MessageDelay DB":
                        showDataSize();
                        break;
                    case "Remove MessageDelay timeout data":
                        clearTimeoutData();
                        break;

                    case "Clear MessageDelay":
                        clearMessageDelays();
                        break;

                    case "Clear Notify":
                        NotificationHelper.dismissAlerts();
                        break;
                }
            }
        });
    }

    /**
     * Inserts 30 rows for the last-used username; each row gets one database call.
     */
    private void addTestData() {
        for (int i = 0; i < 30; i++) {
            // Rows alternate between type 19 and 20 and are spaced one hour apart going back: i =
            // 0 is now, i = 29 is 29 × 3,600,000 = 104,400,000 ms earlier, which still fits in an
            // int.
            MessageDelay messageDelay =
                    new MessageDelay(null,
                            AppPrefs.getLastUsername(),
                            (i % 2 == 0) ? 19 : 20,
                            CipherUtils.encrypt("TEST" + i, "YOUR_API_KEY"),
                            System.currentTimeMillis() - i * 60 * 60 * 1000);
            // A failed insert is reported and skipped, so the remaining rows are still tried.
            try {
                VieApplication.database.insertMessageDelay(messageDelay);
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        }
    }

    private void showDataSize() {
        // Counts only the rows for the last-used username, not the whole table.
        final List<MessageDelay> messageDelays =
                VieApplication.database.getMessageDelay(AppPrefs.getLastUsername());
        // A null result is shown as size 0 rather than failing.
        VApplication.showShortToast("Message Delay data Size:" + (messageDelays!=null ? messageDelays.size() : 0));
    }

    private void clearTimeoutData() {
        VieApplication.database.clearTimeOutMessageDelay();
    }

    private void clearMessageDelays() {
        VieApplication.database.clearMessageDelayByUser(AppPrefs.getLastUsername());
    }
}
