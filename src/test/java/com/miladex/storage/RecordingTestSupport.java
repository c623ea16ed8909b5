package com.miladex.storage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miladex.base.RecordingManager;
import com.miladex.recording.RecordingStorage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Recordings written by the tests into the app's recording folder, and rows of the lists.
 */
final class RecordingTestSupport {
    private RecordingTestSupport() {
    }

    /** An empty recording folder, with the video list reading it afresh. */
    static void freshVideoFolder() {
        RecordingStorage.initStorage();
        File[] files = RecordingStorage.storeDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) file.delete();
            }
        }
        TransferStateStore.clearByType(0);
        RecordingManager.getInstance().rebuild();
        // The file provider keeps the folders of the first test's app; each test's app has its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    static File video(String device, String time, int seconds) throws IOException {
        File file = new File(RecordingStorage.storeDir, "bob_" + device + "_" + time + "_" + seconds + ".mp4");
        file.createNewFile();
        RecordingManager.getInstance().refresh();
        return file;
    }

    /**
     * Clicks a ButterKnife-bound button. ButterKnife lets one such click through per frame with a
     * flag shared by all its listeners; a test that ended before the frame ran leaves it off, so it
     * is put back first.
     */
    static void clickBound(View button) {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        button.performClick();
    }

    /** The row view at position, after a layout pass of the list. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
