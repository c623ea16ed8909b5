package com.miladex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.call2.CallCallbackManager;
import com.miladex.camera.CameraTestSupport;
import com.miladex.util.Navigator;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.videoengine.VideoEngine;

/** The incoming-call screen, from the engine's incoming-call event on. */
@RunWith(RobolectricTestRunner.class)
public class AcceptCallActivityTest {
    static final String JID = CallActivityTest.JID;
    static final String REJECT = "send " + JID + " cmd=reject\targs=\n";

    private int mark;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.freshUi();
        AlarmPlayerTest.knowAllMedia();
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // as the app does when it starts
        CallCallbackManager.getInstance().start();
        mark = VideoEngine.get().getSent().size();
    }

    List<String> sent() {
        List<String> all = VideoEngine.get().getSent();
        return all.subList(mark, all.size());
    }

    /** The other device calls; the screen the engine's event starts is built. */
    static ActivityController<AcceptCallActivity> ring(boolean video) {
        VideoEngine.get().incomingCall(JID, "Tablet", true, video);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AcceptCallActivity> c = CameraTestSupport.open(AcceptCallActivity.class, started);
        // a ring still sounding from before starts over once the player is ready again
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @After
    public void tearDown() {
        CameraTestSupport.closeAll();
    }

    @Test
    public void incomingCallRingsWithTheCallersNameAndANotification() throws Exception {
        AcceptCallActivity a = ring(false).get();

        assertEquals("Tablet", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(a.getString(R.string.nick_audio_request), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(AlarmPlayerTest.ringPlaying());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(a.getString(R.string.nick_audio_request),
                shadowOf(nm).getNotification(13583).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void acceptOpensDualVideoWithTheCaller() throws Exception {
        AcceptCallActivity a = ring(true).get();

        CameraTestSupport.tap(a.findViewById(R.id.accept));

        Intent call = shadowOf(a).getNextStartedActivity();
        assertTrue(call.getBooleanExtra(Navigator.EXTRA_DUAL_VIDEO, false));
        assertTrue(a.isFinishing());
        CallActivity screen = CameraTestSupport.open(CallActivity.class, call).get();
        assertEquals("call_accept " + JID, sent().get(sent().size() - 1));
        assertEquals("Tablet", ((TextView) screen.findViewById(R.id.nick_tv)).getText().toString());
        assertFalse(sent().contains(REJECT));
    }

    @Test
    public void rejectOrBackTurnsTheCallDown() {
        AcceptCallActivity a = ring(true).get();
        CameraTestSupport.tap(a.findViewById(R.id.reject));
        assertTrue(a.isFinishing());
        assertEquals(REJECT, sent().get(sent().size() - 1));

        AcceptCallActivity b = ring(true).get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(2, sent().stream().filter(REJECT::equals).count());
    }

    @Test
    public void unansweredCallIsTurnedDownAfterFifteenSecondsAndTheVolumeIsLeftAlone() throws Exception {
        ActivityController<AcceptCallActivity> c = ring(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(c.get().isFinishing());
        assertEquals(REJECT, sent().get(sent().size() - 1));
        c.pause().stop().destroy();
        assertFalse(AlarmPlayerTest.ringPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(13583));
    }

    @Test
    public void remoteHangUpClosesTheRingingScreen() {
        AcceptCallActivity a = ring(true).get();

        VideoEngine.get().receive("cmd=userhangup\targs=");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertFalse(sent().contains(REJECT));
    }
}
