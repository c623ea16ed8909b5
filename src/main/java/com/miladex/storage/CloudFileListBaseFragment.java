/*
 * Abstract fragment that shows a RecyclerView list with pull-to-refresh, tap-to-open and
 * long-press multi-selection, all built on one shared SelectionManager. onViewCreated binds the
 * views, picks a two-column grid or a one-column list, and then calls the subclass's setupContent.
 * That call must leave adapter non-null, because the item listener and the adapter are attached
 * right after it. While selection mode is on, a tap toggles the item and the MultiSelectionBar
 * shows the selected count; otherwise the item is opened according to its file type. A subscriber
 * registered in onCreate and removed in onDestroy scrolls the list back to the top when a tab is
 * reselected.
 */
package com.miladex.storage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RecordingCache;
import com.miladex.base.RecordingManager;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.main.MainActivity;
import com.miladex.ui.EmptyView;
import com.miladex.ui.GridSpacingItemDecoration;
import com.miladex.ui.ListSpacingItemDecoration;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base class for showing a list of files
 *
 */
public abstract class CloudFileListBaseFragment extends BaseFragment {
    protected VieApplication application;
    /**
     * Taken from RecordingManager.getInstance() in onViewCreated and null before that, which is
     * why the refresh handler checks it.
     */
    protected RecordingCache fileManager;
    protected String folderName;
    /**
     * Created by the subclass inside setupContent(); onViewCreated dereferences it straight after
     * that call, so it must not be null by then.
     */
    protected FileListAdapter adapter;

    /**
     * When false, a tap always opens the item, even if selection mode was entered by a long press.
     */
    protected boolean multiSelectEnabled = true;
    /**
     * Defaults to 2; CloudFolderListBaseFragment.setupContent() sets it to 1.
     */
    protected int listMode = 2;

    @BindView(R.id.list)
    RecyclerView _recyclerView;

    @BindView(R.id.multi_actionbar)
    MultiSelectionBar _multiBar;

    @BindView(R.id.text_cloud_sync)
    TextView _cloudSyncView;

    @BindView(R.id.ptr_frame_layout)
    PtrClassicFrameLayout _ptrFrameLayout;

    @BindView(R.id.empty_vw)
    EmptyView _emptyVw;

    /**
     * Holds the selection-mode flag and the selected adapter positions that the click handlers and
     * the subclass delete code read.
     */
    protected SelectionManager selection = new SelectionManager();

    /**
     * Either a grid or a linear manager, chosen in onViewCreated; notifyItemsChanged uses its item
     * count as the range to redraw.
     */
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited layout resource id during onCreate, which the fragment lifecycle runs
        // before the view is created.
        layoutResId = R.layout.fragment_recording_folderlist;
        // Stays registered for the fragment's whole lifetime, not just while its view exists;
        // onDestroy unregisters it.
        EventBusHelper.register(scrollToTopListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(scrollToTopListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields through the matching ViewBinding class; every view field used
        // below is null until this call.
        ButterKnife.bind(this, view);

        application = (VieApplication)getActivity().getApplication();
        fileManager = RecordingManager.getInstance();

        // Extra-large screens get two columns and all others get one; only RecordingListFragment
        // instances also get the 5 dp spacing decoration.
        if (DeviceConfig.isDtvXLarge()) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            _recyclerView.setLayoutManager(layoutManager);
            if (this instanceof RecordingListFragment) {
                _recyclerView.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.dpToPx(application, 5), ViewUtils.dpToPx(application, 5)));
            }
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            _recyclerView.setLayoutManager(layoutManager);
            if (this instanceof RecordingListFragment) {
                _recyclerView.addItemDecoration(new ListSpacingItemDecoration(LinearLayout.VERTICAL, ViewUtils.dpToPx(application, 5)));
            }
        }

        // Must run before the next line, because subclasses create the adapter here.
        setupContent();

        adapter.setListener(itemListener);

        _recyclerView.setAdapter(adapter);

        // When the RecyclerView itself gains focus, it hands focus to its first laid-out child so
        // that focus lands on an item; nothing happens if no children exist yet.
        _recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                Logger2.logInfo("hasfocus:" + hasFocus);
                if (hasFocus && _recyclerView.getChildCount() > 0) _recyclerView.getChildAt(0).requestFocus();
            }
        });

        // Subclasses may override this; CloudFolderListBaseFragment uses it to recompute the sync
        // banner instead of only hiding it.
        hideCloudSyncView();

        // for pull-to-refresh
        _ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // sync cloud when auto upload is turned on
                if (fileManager != null && AppPrefs.isAutoUploadActive()) {
                    fileManager.syncCloud(true);
                }

                // with auto upload on, the refresh is left running while the cloud syncs
                if (AppPrefs.isAutoUploadActive()) {
                    // With auto upload on, refreshComplete() runs here after at most 10 s;
                    // CloudFolderListBaseFragment also calls it when CloudSynced arrives for this
                    // file type.
                    _ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _ptrFrameLayout.refreshComplete();
                        }
                    }, 10 * 1000); // set a max time of 10 seconds
                } else {
                    // No sync was started, so refreshComplete() is called at once.
                    _ptrFrameLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Null-checked so it can be called while the view is not bound.
     */
    protected void hideCloudSyncView() {
        if (_cloudSyncView != null) _cloudSyncView.setVisibility(View.GONE);
    }

    /**
     * Asks the adapter to redraw positions from 0 up to the item count; for example, 7 items gives
     * updateItemRange(0, 7), which refreshes every row's selection mark. Any exception, such as
     * one from a null adapter or layout manager, is swallowed, so the call then does nothing.
     */
    protected void notifyItemsChanged() {
        try {
            adapter.updateItemRange(0, layoutManager.getItemCount());
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Setup content to display.
     * Subclass must implement this to setup up adapter and other necesary stuff.
     */
    protected abstract void setupContent();

    /**
     * Type code supplied by the subclass; -1 makes a tap outside selection mode do nothing, and 0
     * and 1 trigger extra bookkeeping in openItem.
     */
    abstract int getFileType();

    /**
     * Forwards adapter clicks to overridable methods, so subclasses can change how taps and long
     * presses are handled.
     */
    protected RecyclerItemListener itemListener = new RecyclerItemListener() {
        @Override
        public void onItemClick(int position, View itemView) {
            CloudFileListBaseFragment.this.onItemClicked(position, itemView);
        }

        @Override
        public boolean onItemLongClick(int position, View itemView) {
            return CloudFileListBaseFragment.this.onItemLongClicked(position, itemView);
        }
    };

    /**
     * In selection mode a tap flips one position and redraws only that row; for example, tapping
     * an already selected position 3 deselects it and the bar's count drops by one.
     */
    protected void onItemClicked(int position, View itemView) {
        if (multiSelectEnabled && isSelectionMode()) {
            if (selection.isSelected(position)) {
                selection.deselect(position);
            } else {
                selection.select(position);
            }

            adapter.updateItem(position);
            updateSelectionCount();
        } else {
            if (-1 != getFileType()) openItem(position);
        }
    }

    /**
     * The item string is passed to the next screen as the folder name, and null items are ignored;
     * the local folderName shadows the field of the same name. Type 0 clears the
     * PrefsAccessTracker entry, while type 1 marks the location folder as clicked and clears the
     * CacheAccessTracker entry. Navigation is skipped while the activity is finishing.
     */
    void openItem(int position) {
        String folderName = adapter.getItem(position);
        if (folderName != null) {
            int fileType = getFileType();
            if (fileType == 0) {
                PrefsAccessTracker.getInstance().removeAccess(folderName);
            } else if (fileType == 1) {
                AppPrefs.markRecordingLocationFolderClicked();
                CacheAccessTracker.getInstance().removeAccess(folderName);
            }
            if (!getActivity().isFinishing()) {
                Navigator.showRecordingFileList(getActivity(), folderName, fileType);
            }
        }
    }

    /**
     * Always consumes the long press; a long press made while already selecting neither toggles
     * the item nor adds it.
     */
    protected boolean onItemLongClicked(int position, View itemView) {
        if (!isSelectionMode()) {
            enterSelectionMode(position);
        }
        return true;
    }

    public boolean isSelectionMode() {
        return selection.isSelectionMode();
    }

    /**
     * Selects the pressed item first, then redraws every row so each shows its selection state,
     * and then shows the bar; the upload button and the divider are shown only when auto upload is
     * active.
     */
    protected void enterSelectionMode(int position) {
        selection.enterSelectionMode();
        selection.select(position);
        notifyItemsChanged();

        updateSelectionCount();

        ViewUtils.setVisible(_multiBar, true);
        _multiBar.setUploadBtVis(AppPrefs.isAutoUploadActive());
        _multiBar.setVerticalBarVis(AppPrefs.isAutoUploadActive());
    }

    protected void updateSelectionCount() {
        int count = selection.getSelectedCount();
        _multiBar.setCount(count);
    }

    /**
     * Clears the selection and redraws every row before hiding the bar.
     */
    public void exitSelectionMode() {
        selection.exitSelectionMode();
        notifyItemsChanged();

        ViewUtils.setVisible(_multiBar, false);
    }

    public boolean isItemSelected(int position) {
        return selection.isSelected(position);
    }

    /**
     * Only tab index 1 triggers the scroll to the top.
     */
    private EventBusHelper.Subscriber scrollToTopListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(MainActivity.TabReselectEvent event) {
            if (event.tabIndex == 1) {
                _recyclerView.smoothScrollToPosition(0);
            }
        }
    };

}
