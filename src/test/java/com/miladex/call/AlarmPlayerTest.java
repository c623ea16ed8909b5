package com.miladex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.miladex.ui.notify.AlarmPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** The alarm sound: played at full volume for its time, then the volume put back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPlayerTest {
    private AudioManager audio;

    /** Any sound file is known to the shadow player (the ring is a raw resource). */
    static void knowAllMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static boolean ringPlaying() throws Exception {
        Field f = AlarmPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(null);
        return player != null && player.isPlaying();
    }

    @Before
    public void setUp() {
        knowAllMedia();
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @Test
    public void alarmRingsAtFullVolumeForEightSecondsThenPutsTheVolumeBack() throws Exception {
        AlarmPlayer.startAlarm();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ringPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertFalse(ringPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void secondAlarmWhileRingingStillEndsAtTheOwnersVolume() {
        AlarmPlayer.startAlarm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlarmPlayer.startAlarm();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
