/*
 * Fills one recording row from the RecordingManager record for a file path and its transfer state
 * from TransferStateStore. bind loads the preview, toggles the motion and share icons, and writes
 * duration and date; updateStateView and updatePlayState map the transfer state to which icons and
 * progress bars are visible. This holder is the click listener for preview, share and, on
 * extra-large devices, the whole row, with the item listener passed to the base
 * SelectableViewHolder.
 */
package com.miladex.storage;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.RecordingManager;
import com.miladex.base.VApplication;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.TimeUtils;
import com.miladex.util.ViewUtils;

import java.util.Date;

public class RecordingViewHolder extends FileListAdapter.SelectableViewHolder {
    @BindView(R.id.preview)
    ImageView preview;

    @BindView(R.id.motion)
    ImageView motion;

    @BindView(R.id.play)
    ImageView play;

    @BindView(R.id.state)
    ImageView state;

    @BindView(R.id.share)
    ImageView share;

    @BindView(R.id.loading_pb)
    ProgressBar loading;

    @BindView(R.id.downloading_pb)
    ProgressBar downloading;

    @BindView(R.id.text_r1)
    TextView textR1;

    @BindView(R.id.text_r2)
    TextView textR2;

    @BindView(R.id.layout_card)
    CardView card;

    @BindView(R.id.layout_main)
    LinearLayout layout;

    /**
     * Singleton taken once when the class loads; every holder shares it.
     */
    private static RecordingManager recordingManager = RecordingManager.getInstance();

    protected static final String durationFormat =
            VApplication.getStringRes(R.string.duration_format);

    public RecordingViewHolder(View view, RecyclerItemListener itemClickListener) {
        super(view, itemClickListener);
        ButterKnife.bind(this, view);
        preview.setOnClickListener(this);
        preview.setOnLongClickListener(this);
        share.setOnClickListener(this);
        // On extra-large devices the card lets its children take focus first, and the whole row
        // also takes clicks and long clicks.
        if (DeviceConfig.isDtvXLarge()) {
            card.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }
    }

    public void bind(Context context, String filePath) {
        Recording r = recordingManager.getRecording(filePath);
        // State with default 0, read before the null check so the reset branch can still draw it.
        int state = TransferStateStore.getState(filePath, 0);
        // Paths with no Recording get the row's texts, play button and state reset.
        if (r == null) {
            textR1.setText("");
            textR2.setText("");
            ViewUtils.setVisible(play, false);
            ViewUtils.setVisible(downloading, false);
            updateStateView(state);
            return;
        }

        recordingManager.loadPreview(filePath, preview);

        // A null path skips the motion icon. The icon shows only for detection files.
        if (filePath != null && filePath.contains("Detection-")) {
            ViewUtils.setVisible(motion, true);
        } else {
            ViewUtils.setVisible(motion, false);
        }

        updateStateView(state);
        updatePlayState(state);

        // The duration is handed to TimeUtils.formatDuration as an int.
        int duration = r.getDuration().intValue();
        textR1.setText(TimeUtils.formatDuration(duration));
        Date date = r.getDate();
        textR2.setText(TimeUtils.formatLogTime(date));

        // Share is offered only for names that RecordingStorage.isMp4Name accepts.
        boolean mp4 = RecordingStorage.isMp4Name(filePath);
        ViewUtils.setVisible(share, mp4);
    }

    /**
     * State 1 shows the need-download icon, 4 hides play and shows the downloading bar, and every
     * other state shows the play icon. Example: state 2 shows the play icon while updateStateView
     * shows the loading bar.
     */
    protected void updatePlayState(int state) {
        switch (state) {
            case 1:
                play.setImageResource(R.drawable.ic_need_download);
                ViewUtils.setVisible(play, true);
                ViewUtils.setVisible(downloading, false);
                break;
            case 4:
                ViewUtils.setVisible(play, false);
                ViewUtils.setVisible(downloading, true);
                break;
            default:
                play.setImageResource(R.drawable.ic_play);
                ViewUtils.setVisible(play, true);
                ViewUtils.setVisible(downloading, false);
        }
    }

    /**
     * 0 hides both indicators, 2 shows only the loading bar, and any other value shows the state
     * icon. Example: state 4 shows the state icon here while updatePlayState shows the downloading
     * bar.
     */
    protected void updateStateView(int transferState) {
        if (transferState == 0) {
            ViewUtils.setVisible(state, false);
            ViewUtils.setVisible(loading, false);
        } else if (transferState == 2) {
            ViewUtils.setVisible(state, false);
            ViewUtils.setVisible(loading, true);
        } else {
            ViewUtils.setVisible(state, true);
            ViewUtils.setVisible(loading, false);
        }
    }
}
