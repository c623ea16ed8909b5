/*
 * Plays a bundled looping ring sound for a set time, and can first push the music stream to its
 * maximum volume, putting the old level back when the timed stop fires. All state is static and
 * shared: one MediaPlayer, one Ringtone for the default notification sound, the Handler that runs
 * the timed stop, and the saved volume. startAlarm raises the volume, then plays for 8000 ms.
 * playForDuration posts stopRunnable, which stops playback and then restores the volume.
 */
package com.miladex.ui.notify;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.miladex.base.VApplication;

public class AlarmPlayer {
    /**
     * The volume raiseVolume found, or -1 while none is saved.
     */
    private static int savedVolume = -1;
    /**
     * Bound to the looper of the thread that first loads this class, so stopRunnable runs on that
     * thread.
     */
    private static Handler handler = new Handler();
    private static int streamType = AudioManager.STREAM_MUSIC;
    private static Uri ringUri = Uri.parse("android.resource://" + VApplication.getInstance().getPackageName() + "/raw/ring");
    /**
     * MediaPlayer.create returns null when the player cannot be set up, so every use below checks
     * for null.
     */
    private static MediaPlayer mediaPlayer = MediaPlayer.create(VApplication.getInstance(), ringUri);
    private static Uri defaultRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    private static Ringtone ringtone = RingtoneManager.getRingtone(VApplication.getInstance(), defaultRingUri);

    public static void startAlarm() {
        raiseVolume();
        playAlarm();
    }

    public static void raiseVolume() {
        AudioManager am = (AudioManager)VApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(streamType);
        // Saved so restoreVolume can put it back. A second call before restoring keeps the first
        // saved level, not the raised one.
        if (savedVolume < 0) {
            savedVolume = am.getStreamVolume(streamType);
        }
        am.setStreamVolume(streamType, maxVolume, 0);
    }

    /**
     * Puts back the volume raiseVolume saved. Without a saved one (playForDuration alone never
     * raises it) the volume is left as it is.
     */
    public static void restoreVolume() {
        if (savedVolume < 0) {
            return;
        }
        AudioManager am = (AudioManager)VApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(streamType, savedVolume, 0);
        savedVolume = -1;
    }

    public static void playAlarm() {
        final int duration = 8000;
        playForDuration(duration);
    }

    public static void playForDuration(int duration) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            // When the sound is already playing, stopPlayback(true) stops it, re-prepares it to
            // restart once prepared, and returns true so start is skipped here. It also cancels
            // the pending stop, so the new delay below counts from now: a second 8000 ms call made
            // 5 s into playback ends the sound 8 s after that call.
            if (!stopPlayback(true)) {
                mediaPlayer.start();
            }
            handler.postDelayed(stopRunnable, duration);
        }
    }

    public static void playRingtone() {
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void stopAlarm() {
        stopPlayback(false);
    }

    /**
     * Does nothing unless the sound is playing. A stopped MediaPlayer must be prepared again
     * before start, hence prepareAsync. With delayed true it restarts once prepared; with false
     * the listener is cleared so it stays idle. Returns true only when a restart was set up.
     */
    public static boolean stopPlayback(boolean delayed) {
        boolean restartRequested = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (delayed) {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                restartRequested = true;
            } else {
                mediaPlayer.setOnPreparedListener(null);
            }
            mediaPlayer.prepareAsync();
            handler.removeCallbacks(stopRunnable);
        }
        return restartRequested;
    }

    private static Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopAlarm();
            restoreVolume();
        }
    };
}
