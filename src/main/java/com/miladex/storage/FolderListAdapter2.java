/*
 * Binds location-recording folders in the folder list. Recording counts, file lists and thumbnails
 * come from MapManager, and unread counts from CacheAccessTracker. Each folder row shows its name,
 * a capped count and an optional badge, and gets a thumbnail only when it has recordings.
 */
package com.miladex.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceManager;
import com.miladex.base.VApplication;
import com.miladex.login.NicknameUtil;
import com.miladex.map.MapManager;
import com.miladex.util.ViewUtils;

import java.util.List;

public class FolderListAdapter2 extends FolderListAdapter {
    public FolderListAdapter2(Context context, RecyclerView recyclerView, CloudFileListBaseFragment listener) {
        super(context, recyclerView, listener);
    }

    @Override
    public void bindViewHolder(ClickableViewHolder holder, int position) {
        // Resetting to the placeholder matters because loadPreview runs only for folders with
        // recordings. Without it, a recycled row for an empty folder would keep another folder's
        // thumbnail.
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).previewImage.setImageResource(R.drawable.loc_preview_placeholder);
            ((FolderViewHolder) holder).previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        super.bindViewHolder(holder, position);
    }

    @Override
    protected void bindFolderViewHolder(FolderViewHolder holder, int position) {
        bindItemState(holder, position);
        String folderName = getItem(position);
        holder.nameText.setText(folderName);
        int count = getRecordingCount(folderName);
        // Counts of 100 or more show as 99+: 99 prints 99, and 100 prints 99+.
        if (count < 100) {
            holder.countText.setText(Integer.toString(count));
        } else {
            holder.countText.setText("99+");
        }
        // The empty-text badge shows only on the folder matching this device's name with its
        // suffix stripped. It also needs the first-use flag set and the location folder not yet
        // clicked.
        if (AppPrefs.isFirstTlr() && !AppPrefs.isRecordingLocationFolderClicked() &&
                folderName.equals(NicknameUtil.stripSuffix(DeviceManager.getInstance().getSelfDevice().name))) {
            holder.unreadText.setText("");
            ViewUtils.setVisible(holder.unreadText, true);
        } else {
            ViewUtils.setVisible(holder.unreadText, false);
        }
        if (count > 0) {
            loadPreview(folderName, holder.previewImage);
        }
    }

    @Override
    protected int getRecordingCount(String folderName) {
        return MapManager.getInstance().countForDevice(folderName);
    }

    @Override
    protected int getUnreadCount(String folderName) {
        return CacheAccessTracker.getInstance().getAccessCount(folderName);
    }

    @Override
    protected void loadPreview(String folderName, ImageView previewImageView) {
        // A null or empty list leaves the placeholder in place. Otherwise the first file supplies
        // the preview.
        List<String> files = MapManager.getInstance().getFilesForDevice(folderName);
        if (files == null || files.size() == 0) {
            return;
        }
        String _path = files.get(0);
        int width = VApplication.getDimensionPixel(R.dimen.folder_preview_width);
        int height = VApplication.getDimensionPixel(R.dimen.folder_preview_height);
        MapManager.getInstance().loadThumbnail(_path, previewImageView, width, height);
    }
}
