/*
 * Lists the location recordings of a folder as RecordingItemViewHolder rows, each showing the
 * location placeholder until its thumbnail loads.
 */
package com.miladex.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.trackview.findphone.R;

public class RecordingListAdapter extends FileListAdapter {
    public RecordingListAdapter(Context context, RecyclerView recyclerView, CloudFileListBaseFragment listener, String folderName) {
        super(context, recyclerView, listener, folderName);
    }

    @Override
    protected RecordingViewHolder createRecordingViewHolder(View v) {
        return new RecordingItemViewHolder(v, listener);
    }

    /**
     * Only RecordingItemViewHolder rows are bound, and the parent's bindViewHolder is not called,
     * so other holder types are left as created.
     */
    @Override
    public void bindViewHolder(ClickableViewHolder holder, int position) {
        if (holder instanceof RecordingItemViewHolder) {
            ((RecordingItemViewHolder) holder).preview.setImageResource(R.drawable.loc_preview_placeholder);
            ((RecordingItemViewHolder) holder).preview.setScaleType(ImageView.ScaleType.FIT_XY);
            bindRecording((RecordingItemViewHolder) holder, position);
        }
    }

    private void bindRecording(RecordingItemViewHolder holder, int position) {
        // Selection state is applied before the row's content is filled in.
        bindItemState(holder, position);
        holder.bind(context, getItem(position));
    }
}
