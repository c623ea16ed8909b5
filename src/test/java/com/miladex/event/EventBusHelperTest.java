package com.miladex.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    @Test
    public void eventFromAnotherThreadReachesAnonymousSubscriberOnMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        final List<TimerCancelEvent> events = new ArrayList<>();
        EventBusHelper.Subscriber subscriber = new EventBusHelper.Subscriber() {
            public void onEventMainThread(TimerCancelEvent e) {
                threads.add(Thread.currentThread());
                events.add(e);
            }
        };
        EventBusHelper.register(subscriber);
        final TimerCancelEvent sent = new TimerCancelEvent();
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(sent);
            }
        });
        poster.start();
        poster.join();
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.size());
        assertSame(sent, events.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        EventBusHelper.unregister(subscriber);
        EventBusHelper.post(new TimerCancelEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
    }
}
