/*
 * Shows two recording tabs in a segment control, a video list (RecordingListFragment) and a
 * location list (FolderListFragment), and keeps their selection modes and a badge on the second
 * tab in step. onViewCreated builds both fragments, puts the video one in the container, and
 * installs a listener that ends selection mode on the tab being left. The badge on segment 1 is
 * set from preferences at start and by ShowRecordingBadgeEvent, and cleared when the location tab
 * is chosen. isInSelectionMode and exitSelectionMode act on whichever tab is current.
 */
package com.miladex.storage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.event.EventBusHelper;
import com.miladex.event.ShowRecordingBadgeEvent;
import com.miladex.util.FragmentUtils;
import com.miladex.view.SegmentControlView;

public class RecordingFragment extends BaseFragment {
    public static class Empty {
    }

    @BindView(R.id.segment_control)
    SegmentControlView
            _segmentControl;

    private CloudFileListBaseFragment videoFragment;
    private CloudFileListBaseFragment locationFragment;

    public RecordingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout chosen in onCreate, before any view is created.
        layoutResId = R.layout.fragment_recording_cloud;
        EventBusHelper.register(busListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A finishing activity gets no fragments or segments, so the segment control stays empty.
        if (getActivity().isFinishing()) {
            return;
        }
        videoFragment = new RecordingListFragment();
        // Only the video fragment is placed in the container here; the segment control is given
        // both fragments to switch between.
        FragmentUtils.replaceFragmentSlideLeft(getActivity(), videoFragment);
        locationFragment = new FolderListFragment();
        _segmentControl.addSegment(getResources().getString(R.string.video),
                R.drawable.ic_segment_video, R.drawable.ic_segment_video_selected, videoFragment);
        _segmentControl.addSegment(getResources().getString(R.string.location),
                R.drawable.ic_segment_location, R.drawable.ic_segment_location_selected, locationFragment);

        _segmentControl.setSelectionChangeListener(new SegmentControlView.SelectionChangeListener() {
            @Override
            public void onSelectionChanged(int oldSelection, int newSelection) {
                Fragment oldFragment = _segmentControl.getFragment(oldSelection);
                // Leaving a tab ends its selection mode, so no selection stays active on a hidden
                // tab.
                if (oldFragment instanceof CloudFileListBaseFragment
                        && ((CloudFileListBaseFragment) oldFragment).isSelectionMode()) {
                    ((CloudFileListBaseFragment) oldFragment).exitSelectionMode();
                }
                Fragment f = _segmentControl.getFragment(newSelection);
                // Choosing the location tab records the sub-tour as clicked and hides the badge at
                // index 1, the second segment added.
                if (f instanceof FolderListFragment) {
                    AppPrefs.markRecordingSubTourClicked();
                    _segmentControl.hideBadge(1);
                }
            }
        });

        // The badge starts visible only when AppPrefs.isFirstTlr() holds and the sub-tour has not
        // been clicked.
        if (AppPrefs.isFirstTlr() && !AppPrefs.isRecordingSubTourClicked()) {
            _segmentControl.showBadge(1);
        }
    }

    public boolean isInSelectionMode() {
        CloudFileListBaseFragment fragment = getCurrentFileFragment();
        return fragment != null && fragment.isSelectionMode();
    }

    public void exitSelectionMode() {
        CloudFileListBaseFragment fragment = getCurrentFileFragment();
        if (fragment != null && fragment.isSelectionMode()) {
            fragment.exitSelectionMode();
        }
    }

    /**
     * Returns the current segment's fragment cast to CloudFileListBaseFragment, or null when none
     * is current; both segments added in onViewCreated are of that type.
     */
    CloudFileListBaseFragment getCurrentFileFragment() {
        Fragment fragment = _segmentControl.getCurrentFragment();
        if (fragment == null) {
            return null;
        }

        return (CloudFileListBaseFragment) fragment;
    }

    EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(HeaderView.SeeOtherEvent event) {
            int type = event.type;
        }

        public void onEventMainThread(ShowRecordingBadgeEvent event) {
            // Shows the badge on segment 1 on each event, whatever the preferences say.
            _segmentControl.showBadge(1);
        }
    };

}
