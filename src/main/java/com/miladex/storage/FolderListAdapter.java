package com.miladex.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.util.ViewUtils;

import java.util.List;

public class FolderListAdapter extends FileListAdapter {

    public FolderListAdapter(final Context context, RecyclerView recyclerView, CloudFileListBaseFragment fragment) {
        super(context, recyclerView, fragment, null);
    }

    @Override
    public ClickableViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        View v;
        ClickableViewHolder vh = null;

        switch (viewType) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.list_device_folder, parent, false);
                vh = new FolderViewHolder(v, listener);
                break;
            default:
                vh = super.createItemViewHolder(parent, viewType);
                break;
        }
        return vh;
    }

    @Override
    public void bindViewHolder(ClickableViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FolderViewHolder) {
            bindFolderViewHolder((FolderViewHolder) viewHolder, position);
        }
    }

    protected void bindFolderViewHolder(final FolderViewHolder holder, final int position) {
        bindItemState(holder, position);

        String device = getItem(position);
        holder.nameText.setText(device);
        int count = getRecordingCount(device);
        if (count < 100) {
            holder.countText.setText(Integer.toString(count));
        } else {
            holder.countText.setText("99+");
        }

        int unreadCount = getUnreadCount(device);
        if (unreadCount > 0) {
            holder.unreadText.setText(unreadCount < 10 ? Integer.toString(unreadCount) : "");
            ViewUtils.setVisible(holder.unreadText, true);
        } else {
            ViewUtils.setVisible(holder.unreadText, false);
        }

        if (count > 0) loadPreview(device, holder.previewImage);
    }

    protected int getRecordingCount(String device) {
        return dataManager.countForDevice(device);
    }

    protected int getUnreadCount(String device) {
        return PrefsAccessTracker.getInstance().getAccessCount(device);
    }

    protected void loadPreview(String device, ImageView previewImage) {
        List<String> list = dataManager.getFilesForDevice(device);
        if (list != null && list.size() != 0) {
            String file = list.get(0);
            dataManager.loadThumbnail(file, previewImage);
        }
    }

    @Override
    public String getItem(int position) {
        return position >= 0 && position < getItemCount() - 1 ? items.get(position) : null;
    }

    public static class FolderViewHolder extends SelectableViewHolder {
        public final TextView nameText;
        public final TextView countText;
        public final TextView unreadText;
        public final ImageView previewImage;

        public FolderViewHolder(View itemView, RecyclerItemListener listener) {
            super(itemView, listener);
            nameText = (TextView) itemView.findViewById(R.id.name);
            countText = (TextView) itemView.findViewById(R.id.count);
            previewImage = (ImageView) itemView.findViewById(R.id.preview);
            unreadText = (TextView) itemView.findViewById(R.id.unread);
        }
    }
}
