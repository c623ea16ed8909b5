/*
 * Host activity that reads a folder name, a recording type and a from-map flag from its launch
 * intent, adds one file-list fragment to its container and titles the action bar with the folder
 * name. While alive it listens for CountEvent and appends the item count to the title. The back
 * key first leaves the fragment's selection mode and only then finishes the activity.
 */
package com.miladex.storage;

import android.os.Bundle;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.event.EventBusHelper;
import com.miladex.util.FragmentUtils;

/**
 * A wrapper activity that embed a fragment for showing recording files
 */
public class RecordingFileListActivity extends VFragmentActivity {

    private String folderName;
    private int recordingType;
    private boolean fromMap;

    RecordingFileListFragment fileFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras give a null name, type 0 and a fromMap of false.
        folderName = getIntent().getStringExtra("com.miladex.EXTRA_RECORDING_FOLDER");
        recordingType = getIntent().getIntExtra("com.miladex.EXTRA_RECORDING_TYPE", 0);
        fromMap = getIntent().getBooleanExtra("com.miladex.EXTRA_RECORDING_FROM_MAP", false);

        // Runs after the extras are read, because init builds the fragment and the title from
        // them.
        init();
    }

    @Override
    protected void init() {
        setupFragment();

        getSupportActionBar().setTitle(folderName);

        EventBusHelper.register(titleListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(titleListener);
    }

    public static class CountEvent {
        public int count;

        public CountEvent(int count) {
           this.count = count;
        }
    }

    private EventBusHelper.Subscriber titleListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(CountEvent event) {
            // For example, folder A with a count of 12 gives the title "A (12)".
            getSupportActionBar().setTitle(folderName + " (" + event.count + ")");
        }
    };

    private void setupFragment() {
        // create
        if (recordingType == 0) {
            fileFragment = new RecordingFileListFragment(folderName);
        } else {
            fileFragment = new RecordingListFragment2(folderName, fromMap);
        }

        // attach to the container
        FragmentUtils.addFragment(this, fileFragment);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while finishing; otherwise one press exits selection mode and
        // the next one finishes the activity.
        if (!isFinishing()) {
            if (fileFragment != null && fileFragment.isSelectionMode()) {
                fileFragment.exitSelectionMode();
            } else {
                finish();
            }
        }
    }
}
