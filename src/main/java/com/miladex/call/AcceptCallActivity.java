/*
 * Shows an incoming-call screen over the lock screen, with the caller's name and the call type
 * taken from the intent extras, and also posts an ongoing notification and plays an alarm. Accept
 * opens the dual video screen. Reject, Back, or a 15-second timeout each pass callerJid to
 * app.rejectCall. A remote hangup event just closes the screen. Everything that init starts
 * (notification, timer, alarm, bus subscription) is undone in onDestroy, so the two methods must
 * stay in step.
 */
package com.miladex.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.RemoteCommand;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.event.CallEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.notification.NotificationHelper;
import com.miladex.ui.notify.AlarmPlayer;
import com.miladex.util.Navigator;

public class AcceptCallActivity extends VFragmentActivity {

    VieApplication app;

    TextView nameText;

    TextView titleText;

    ImageView acceptButton;

    ImageView rejectButton;

    String callerName;

    String callerJid;

    Boolean hwEnabled = true;

    /**
     * These defaults apply only when the intent has no extras; with extras, a missing "video" key
     * reads as false because getBoolean defaults to false.
     */
    Boolean videoCall = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_accept_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLockScreen();
        init();
    }

    @Override
    protected void init() {
        app = (VieApplication) getApplication();

        nameText = (TextView) findViewById(R.id.name_tv);
        titleText = (TextView) findViewById(R.id.title_tv);
        acceptButton = (ImageView) findViewById(R.id.accept);
        rejectButton = (ImageView) findViewById(R.id.reject);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            callerName = extras.getString("name");
            callerJid = extras.getString("jid");
            hwEnabled = extras.getBoolean("hw");
            videoCall = extras.getBoolean("video");
        }

        nameText.setText(callerName);
        titleText.setText(videoCall ? R.string.nick_call_request
                : R.string.nick_audio_request);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDualVideo(AcceptCallActivity.this);
                finish();
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.rejectCall(callerJid);
                finish();
            }
        });

        EventBusHelper.register(busSubscriber);
        // Id 13583 must match the one cancelled in onDestroy, or the ongoing notification would
        // outlive the screen.
        NotificationHelper.postNotification(buildNotification(this), 0, 13583);
        // The alarm length matches the timeout below, so the sound stops at about the time the
        // call is auto-rejected.
        AlarmPlayer.playForDuration(15000);
        // Dismiss the incoming call if it is not answered in time
        handler.postDelayed(timeoutTask, 15000);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity and the reject is then sent, so Back, and the
        // timeout through it, both decline the call.
        super.onBackPressed();
        app.rejectCall(callerJid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationHelper.cancelNotification(13583);
        // Removing the pending timeout keeps it from firing after the activity is gone.
        handler.removeCallbacks(timeoutTask);
        AlarmPlayer.stopAlarm();
        EventBusHelper.unregister(busSubscriber);
    }

    /**
     * The Handler is created along with the activity, so timeoutTask runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // If accept, reject or a hangup has already called finish, this check skips the
            // reject.
            if (!isFinishing()) {
                onBackPressed();
            }
        }
    };

    NotificationCompat.Builder buildNotification(Context c) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        Intent resultIntent = new Intent(c, AcceptCallActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_video_white)
                .setContentTitle(callerName)
                .setContentText(VApplication
                        .getStringRes(videoCall ? R.string.nick_call_request
                                : R.string.nick_audio_request))
                .setOngoing(true).setContentIntent(pendingIntent);
        return builder;
    }

    EventBusHelper.Subscriber busSubscriber = new EventBusHelper.Subscriber() {
        public void onEventMainThread(CallEvent e) {
            // Only a parsed target of "userhangup" closes the screen; finish leads to onDestroy
            // cleanup but, unlike Back, sends no reject.
            if ("userhangup".equals(RemoteCommand.parse(e.message).target)) {
                finish();
            }
        }
    };

}
