package com.miladex.storage;

import cn.trackview.findphone.R;

import com.miladex.base.RecordingManager;

public class RecordingListFragment extends CloudFolderListBaseFragment {

    @Override
    int getFileType() {
        return 0;
    }

    @Override
    String getDeviceId() {
        return "new_recording::";
    }

    @Override
    String getFolderId() {
        return "delete_recording::";
    }

    @Override
    void createAdapter() {
        adapter = new FolderListAdapter(getActivity(), _recyclerView, this);
    }

    @Override
    void initFolderState() {
        fileManager = RecordingManager.getInstance();
    }

    @Override
    void showEmptyView() {
        _emptyVw.setup(false, R.drawable.ic_recording_empty, R.string.empty_view_no_record_title, R.string.empty_view_no_record_video_message, 0, null);
    }
}
