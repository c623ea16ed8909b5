/*
 * Fills one location-recording row from the Recording that MapManager holds for a filename and
 * from its transfer state in TransferStateStore. The row shows a thumbnail, the duration and date,
 * and a download icon or progress view chosen by that state.
 */
package com.miladex.storage;

import android.content.Context;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.map.MapManager;
import com.miladex.model.Recording;
import com.miladex.util.TimeUtils;
import com.miladex.util.ViewUtils;

public class RecordingItemViewHolder extends RecordingViewHolder {

    public RecordingItemViewHolder(View vw, RecyclerItemListener listener) {
        super(vw, listener);
    }

    @Override
    public void bind(Context context, String filename) {
        Recording recording = MapManager.getInstance().getRecording2(filename);
        // Type 1 selects location recordings in TransferStateStore. The state drives both the
        // state view and the play button.
        int state = TransferStateStore.getState(filename, 1);
        // With no recording the row's texts, play button and state are reset and the method
        // returns early.
        if (recording == null) {
            textR1.setText("");
            textR2.setText("");
            ViewUtils.setVisible(play, false);
            ViewUtils.setVisible(downloading, false);
            updateStateView(state);
            return;
        }
        // The thumbnail is requested at half the screen width and half the preview height. For
        // example, a 1080-pixel-wide screen gives a width of 540.
        int width = (int) (DeviceConfig.getScreenWidth() * 0.5);
        int height = (int) (VApplication.getDimensionPixel(R.dimen.preview_image_height) * 0.5);
        MapManager.getInstance().loadThumbnail(filename, preview, width, height);

        // updatePlayState then decides the final visibility of play from the state.
        ViewUtils.setVisible(play, false);

        updateStateView(state);
        updatePlayState(state);

        textR1.setText(TimeUtils.formatDuration(recording.getDuration().intValue()));
        textR2.setText(TimeUtils.formatLogTime(recording.getDate()));

        // The share button is hidden on every bound recording row.
        ViewUtils.setVisible(share, false);
    }

    @Override
    protected void updatePlayState(int state) {
        // 4: downloading, 1: only on the remote side
        if (state == 4) {
            ViewUtils.setVisible(play, false);
            ViewUtils.setVisible(downloading, true);
        } else {
            switch (state) {
                case 1:
                    play.setImageResource(R.drawable.ic_need_download);
                    ViewUtils.setVisible(play, true);
                    break;
                default:
                    play.setImageResource(R.drawable.ic_play);
                    ViewUtils.setVisible(play, false);
                    break;
            }
            ViewUtils.setVisible(downloading, false);
        }
    }
}
