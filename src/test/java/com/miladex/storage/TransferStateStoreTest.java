package com.miladex.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Transfer states per type and the unread counters of the folders.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferStateStoreTest {

    @Test
    public void forcedRefreshKeepsLocalFilesAsLocalAndDropsRemoteOnes() {
        TransferStateStore.clearByType(0);
        TransferStateStore.clearByType(1);
        String[] names = {"local", "remote", "uploading", "synced", "downloading"};
        for (int state = 0; state < names.length; state++) {
            TransferStateStore.setState(names[state], state, 0);
        }
        TransferStateStore.setState("route", 1, 1);

        TransferStateStore.clearFinished(0);

        assertEquals(0, TransferStateStore.getState("local", 0));
        assertEquals(-1, TransferStateStore.getState("remote", 0));
        assertEquals(0, TransferStateStore.getState("uploading", 0));
        assertEquals(0, TransferStateStore.getState("synced", 0));
        assertEquals(-1, TransferStateStore.getState("downloading", 0));
        // The other type is left alone, and a name is kept per type.
        assertEquals(1, TransferStateStore.getState("route", 1));
        assertEquals(-1, TransferStateStore.getState("route", 0));
    }

    @Test
    public void unreadCountersRiseArePersistedPerTypeAndClearOnOpen() {
        PrefsAccessTracker video = PrefsAccessTracker.getInstance();
        video.removeAccess("Garden");
        video.recordAccess("Garden");
        video.recordAccess("Garden");

        assertEquals(2, video.getAccessCount("Garden"));
        assertEquals("2", UnreadPrefs.getDeviceUnreadMap().get("Garden"));
        assertEquals(0, CacheAccessTracker.getInstance().getAccessCount("Garden"));
        assertEquals(null, UnreadPrefs.getLocationDeviceUnreadMap().get("Garden"));

        video.removeAccess("Garden");
        assertEquals(0, video.getAccessCount("Garden"));
        assertEquals(null, UnreadPrefs.getDeviceUnreadMap().get("Garden"));
    }
}
