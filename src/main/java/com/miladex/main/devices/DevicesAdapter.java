/*
 * Backs a device list view: it merges the device manager's roster with devices known only from a
 * cloud store (Firestore, or the JSON cloud when Firestore is off), sorts them by model and can
 * add one trailing tip row. refresh() rebuilds the data, and showFooter/hideFooter change the row
 * count. Selection is kept as a row position plus a jid, so it can follow a device when the rows
 * shift. Each bind re-checks that selection, and row 0 is selected automatically until the user
 * clicks. Clicks and long presses are routed by the cell's state to selection, billing prompts,
 * the device config screen, or the subscription and limit flows.
 */
package com.miladex.main.devices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.KeyUtils;
import com.miladex.billing.BillingManager;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.overlay.CrossPlatformTipView;
import com.miladex.storage.cloud2.ChinaCloudManager;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

public class DevicesAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole by setData; removeDevice edits it in place.
	 */
	private ArrayList<Device> devices = new ArrayList<>();
	private final Context context;
    private final ListView listView;
    /**
     * -1 means nothing is selected yet. It is set in setSelected and also in getDeviceView, when a
     * bound cell shows selectedUid, so it follows the device after a re-sort.
     */
    private int selectedPosition = -1;
	/**
	 * The jid of the selected device, which stays valid when positions change.
	 */
	private String selectedUid;
	public DevicesFragment devicesFragment;

	private boolean flagsSet = false;
	private boolean flagSecond = false;
	private boolean flagFirst = false;
	private boolean flagThird = false;

	private PurchaseManager billing = PurchaseManager.getInstance();

	private boolean hasFooter = false;

    /**
     * Both cloud caches are cleared and refilled by loadDevices on every refresh.
     */
    FirestoreSync firestoreDevices = FirestoreSync.getInstance();
    ChinaCloudManager jsonDevices = ChinaCloudManager.getInstance();

    public DevicesAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

	@Override
	public int getCount() {
		// The footer adds one last row, for example 3 devices plus the footer gives a count of 4.
		return hasFooter ? devices.size() + 1 : devices.size();
	}

	public int getDeviceCount() {
		return hasFooter ? getCount() - 1 : getCount();
	}

	@Override
	public Object getItem(int i) {
		return getDevice(i);
	}

    /**
     * Returns null for indexes out of range and for the footer row. With 3 devices and a footer,
     * i=2 gives a device and i=3 gives null.
     */
    public Device getDevice(int i) {
        if (i < 0 || i >= getCount()) {
            return null;
        } else if (hasFooter && i < getCount() - 1 || !hasFooter) {
            return devices.get(i);
        }
        return null;
    }

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        // The footer is always the last row, so every other position maps to a device.
        if (hasFooter && position == getCount() - 1) {
    		return getTipView(view);
        } else {
    		return getDeviceView(position, view);
        }
	}

	View getDeviceView(final int position, View view) {
		final DeviceCell cell;
		// ListView may hand back a tip view for reuse, so only a DeviceCell is recycled.
		if (view != null && view instanceof DeviceCell) {
			cell = (DeviceCell)view;
		} else {
			cell = new DeviceCell(context);
		}
		// setup cell
		Device device = getDevice(position);
		cell.setDevice(device);

		// Relies on position being a device row; the footer is handled in getView, so device is
		// not null here.
		boolean isJavaPrtOld = DeviceManager.getInstance().isPrtSet(device.jid);
		boolean isJavaIcnOld = !billing.hasIconsFeature() && DeviceManager.getInstance().isIcnSet(device.jid);
		// Whether a device can be used depends on its row in the sorted list, not on the device
		// itself.
		boolean selectable = billing.isWithinLimit(position);
		boolean online = DeviceManager.getInstance().isOnline(device.jid);

        boolean selected = false;
        if (cell.isShowingDevice(this.selectedUid)) {
            this.selectedPosition = position;
            selected = true;
        }
        cell.updateState(selectable, isJavaPrtOld, isJavaIcnOld, online, selected, device.isOnline(), device.isRemovable());

        // select first one if nothing selected
        if ((selectedPosition == -1 || !clicked || DeviceManager.getInstance().getDevice(selectedUid) == null) && position == 0) {
            selectDevice(0, cell);
		}

		// On extra-large DTV layouts the cell takes focus and handles its own clicks, repeating
		// itemClickListener. Elsewhere child focus is blocked so the list's item listeners receive
		// the clicks.
		cell.setDescendantFocusability(DeviceConfig.isDtvXLarge() ?
				ViewGroup.FOCUS_AFTER_DESCENDANTS :
				ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (DeviceConfig.isDtvXLarge()) {
			cell.setClickable(true);
			cell.setBackgroundResource(R.drawable.ab_selectable_background_device_ott);
			// The listener captures the position of this bind, so it is set again each time a
			// recycled cell is bound.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clicked = true;
					DeviceCell cell = (DeviceCell) view;
					if (cell.isSelectable()) {
						selectDevice(position, cell);
					} else if (cell.isLocked()) {
						BillingManager.getInstance().onLockedDeviceClicked((Activity) context);
					} else if (cell.isScanning()) {
						BillingManager.getInstance().onScanningDeviceClicked((Activity) context);
					} else {
						handleDeviceClick(position);
					}
				}
			});
		}
		return cell;
	}

	View getTipView(View view) {
		CrossPlatformTipView tipView;
		if (view != null && view instanceof CrossPlatformTipView) {
			tipView = (CrossPlatformTipView)view;
		} else {
			tipView = new CrossPlatformTipView(context);
			// Set only when the view is created; a recycled tip view keeps it.
			tipView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
		return tipView;
	}

	private void setData(ArrayList<Device> data) {
		devices = data;
		Logger2.logInfo("DevicesAdapter.setData: " + data.size());
		notifyDataSetChanged();
	}

    /**
     * Removes the first device with a matching jid and does nothing if none matches. The selection
     * fields are left as they are.
     */
    public void removeDevice(String jid) {
        Device target = null;
        for (Device device : devices) {
            if (device.jid.equals(jid)) {
                target = device;
                break;
            }
        }
        if (target != null) {
            devices.remove(target);
            notifyDataSetChanged();
        }
	}

	/**
	 * The cloud loops add only documents whose dname roster entry is not already in the roster and
	 * that are not logged out. Firestore is checked first, so the JSON cloud is used only when
	 * Firestore is disabled.
	 */
	private ArrayList<Device> loadDevices() {
		Map<String,Device> senders = DeviceManager.getInstance().getDevices();
		ArrayList<Device> data = new ArrayList<>();
		if (senders.size() != 0) {
			Collection<Device> values = senders.values();
			for (Device device : values) {
				data.add(device);
			}
		}
        // add cloud-registered devices that are missing from the roster
        Collection<String> jids = DeviceManager.getInstance().getJids();

        if (DeviceConfig.isFirestoreEnabled()) {
            firestoreDevices.clearDevices();
            for (com.google.firebase.firestore.DocumentSnapshot doc : firestoreDevices.getAllDocs()) {
                String dname = doc.getString("dname");
                if (!jids.contains(DeviceManager.makeRosterEntry(dname)) && !FirestoreSync.getInstance().isLogoutDoc(doc)) {
                    Device device = new Device();
                    device.model = dname;
                    device.name = AppPrefs.getLastUsername();
                    device.jid = DeviceManager.makeRosterEntry(device.model);
                    device.deviceId = doc.getId();
                    device.type = KeyUtils.getTypeFromKey(doc.getString("os"));
                    // Registers the new jid with DeviceManager under its model name.
                    DeviceManager.getInstance().setStatus(device.jid, device.model);
                    // Devices known only from the cloud start out Offline.
                    device.setStatus("Offline");
                    data.add(device);
                    firestoreDevices.putDevice(device);
                }
            }
        } else if (DeviceConfig.isChinaCloudEnabled()) {
            jsonDevices.clearDevices();
            for (JSONObject doc : jsonDevices.getAllDocs()) {
                String dname = jsonDevices.getStringField(doc, "dname");
                if (!jids.contains(DeviceManager.makeRosterEntry(dname)) && !jsonDevices.isLoggedOut(doc)) {
                    Device device = parseDevice(doc);
                    // parseDevice returns null when a document has no uid, and that document is
                    // skipped.
                    if (device == null) {
                        continue;
                    }
                    DeviceManager.getInstance().setStatus(device.jid, device.model);
                    data.add(device);
                    jsonDevices.putDevice(device);
                }
            }
        }
		Collections.sort(data, new DeviceComparator());
		return data;
	}

    public void refresh() {
        setData(loadDevices());
	}

    /**
     * Only rows on screen are collapsed; rows off screen get their state again when getDeviceView
     * binds them.
     */
    void clearSelection(String uid) {
        int childCount = listView.getChildCount();
        for (int i=0; i<childCount; i++) {
            View child = listView.getChildAt(i);
            if (child instanceof DeviceCell) {
                DeviceCell cell = (DeviceCell)child;
                if (cell.isShowingDevice(uid)) {
                    cell.setExpanded(false);
                }
            }
        }
	}

    void handleDeviceClick(int position) {
        // For example, with a threshold of 10, positions 9 and above show the limit dialog and
        // position 3 opens the subscription screen for its tier group.
        if(position >= PurchaseManager.titaniumThreshold - 1) {
            showDeviceLimitDialog();
        } else {
            Navigator.showSubscription(context, 0, billing.getTierGroup(position));
        }
    }

    private void showDeviceLimitDialog() {
        MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.reach_device_limit);
        dialog.setMessage(R.string.contact_us_for_more_device);
        dialog.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent("BT_MORE_DEVICES");
                FeedbackMailer.sendSupportEmail(context, "", false);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        // Click paths cast context to Activity, so this adapter needs an Activity context.
        dialog.showSafely((Activity)context);
    }

    public void selectDevice(int position, DeviceCell cell) {
		setSelected(position, cell, false);
	}
	
	public void setSelected(int position, DeviceCell cell, boolean duringRotation) {
        // Choosing the row that is already selected changes nothing.
        if (this.selectedPosition == position && cell.isShowingDevice(this.selectedUid)) {
            return;
        }

        // Runs before selectedUid is changed, so the old row is the one collapsed. If the position
        // has no device, the old uid is kept.
        clearSelection(this.selectedUid);
		this.selectedPosition = position;
        if (getDevice(this.selectedPosition) != null) {
            this.selectedUid = getDevice(this.selectedPosition).jid;
        }
        cell.setExpanded(true);
	}

	void setOptions(boolean first, boolean second, boolean third) {
		flagsSet = true;
		flagFirst = first;
		flagSecond = second;
		flagThird = third;
	}

	public void showFooter() {
		hasFooter = true;
		notifyDataSetChanged();
	}

	public void hideFooter() {
		hasFooter = false;
		notifyDataSetChanged();
	}

	private class DeviceComparator implements Comparator {
		@Override
		public int compare(Object o, Object o11) {
			Device device1 = (Device)o;
			Device device2 = (Device)o11;
			return compareDevices(device1, device2);
		}

        /**
         * Null models sort first, for example null against "A" gives -1; two nulls are equal.
         */
        public int compareDevices(Device d1, Device d2) {
            if (d1.model == null) {
                return d2.model == null ? 0 : -1;
            }
            if (d2.model == null) {
                return 1;
            }
            return d1.model.compareTo(d2.model);
        }
	}

    /**
     * The jid is built from dname the same way as in the Firestore branch, and the document's uid
     * becomes deviceId.
     */
    private Device parseDevice(JSONObject json) {
        if (json == null) return null;

        String uid = json.optString("uid");
        if (TextUtils.isEmpty(uid)) return null;

        String dname = jsonDevices.getStringField(json, "dname");
        Device device = new Device();
        device.model = dname;
        device.name = AppPrefs.getLastUsername();
        device.jid = DeviceManager.makeRosterEntry(device.model);
        device.deviceId = uid;
        device.type = KeyUtils.getTypeFromKey(jsonDevices.getStringField(json, "os"));
        device.setStatus("Offline");
        return device;
    }

    /**
     * Starts false and is set by either click path; after that, getDeviceView forces row 0 only
     * when the selection is lost.
     */
    boolean clicked;

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
			// Clicks on the footer row are ignored.
			if (view instanceof DeviceCell) {
				clicked = true;
				DeviceCell cell = (DeviceCell)view;
				if (cell.isSelectable()) {
					selectDevice(position, cell);
				} else if (cell.isLocked()) {
					BillingManager.getInstance().onLockedDeviceClicked((Activity) context);
				} else if (cell.isScanning()) {
					BillingManager.getInstance().onScanningDeviceClicked((Activity) context);
				} else {
					handleDeviceClick(position);
				}
			}
		}
	};

	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Returning false for the footer lets the long press go on as a normal press.
			if (!(view instanceof DeviceCell)) {
				return false;
			}

			if (((DeviceCell) view).isSelectable()) {
				Device device = getDevice(position);
				if (device == null) return false;
                Navigator.openDeviceConfig((Activity) context, device);
			} else if (((DeviceCell) view).isLocked()) {
				BillingManager.getInstance().onLockedDeviceClicked((Activity) context);
			} else if (((DeviceCell) view).isScanning()) {
				BillingManager.getInstance().onScanningDeviceClicked((Activity) context);
			} else {
				handleDeviceClick(position);
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};
}
