/*
 * Chooses the list fragment from the intent, adds it to the container, and routes Back and a
 * finish event through it.
 */
package com.miladex.storage;

import android.os.Bundle;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FinishRecordingListEvent;
import com.miladex.event.RecordingListFinishedEvent;
import com.miladex.util.FragmentUtils;

/**
 * Hosts one recording list, picked by the int extra "com.miladex.EXTRA_RECORDING_TYPE": 0 gives
 * RecordingListFragment, any other value gives FolderListFragment.
 */
public class RecordingFolderListActivity extends VFragmentActivity {
    private int recordingType;
    CloudFolderListBaseFragment folderListFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, giving RecordingListFragment; the value must be read
        // before init() picks the fragment.
        recordingType = getIntent().getIntExtra("com.miladex.EXTRA_RECORDING_TYPE", 0);

        EventBusHelper.register(busListener);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    protected void init() {
        initFragment();
    }

    private void initFragment() {
        if (recordingType == 0) {
            folderListFragment = new RecordingListFragment();
        } else {
            folderListFragment = new FolderListFragment();
        }

        FragmentUtils.addFragment(this, folderListFragment);
    }

    @Override
    public void onBackPressed() {
        // Back while finishing is ignored so finish is not repeated.
        if (isFinishing()) {
            return;
        }

        if (recordingType == 0) {
        }

        // Back first leaves selection mode in the list; only a press outside selection mode
        // finishes the activity.
        if (folderListFragment != null && folderListFragment.isSelectionMode()) {
            folderListFragment.exitSelectionMode();
        } else {
            finish();
        }
    }

    private EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(FinishRecordingListEvent event) {
            // The sticky RecordingListFinishedEvent is posted before finish, so it is out before
            // this activity goes away.
            EventBusHelper.postSticky(new RecordingListFinishedEvent());
            finish();
        }
    };
}
