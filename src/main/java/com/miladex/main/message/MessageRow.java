/*
 * A list row view that inflates the message row layout into itself and fills it from one Message.
 * The nickname goes on the left and a display time on the right; below them is the type-formatted
 * text, next to an icon chosen by message type. MessageAdapter creates or reuses these rows and
 * calls bind once for each position shown.
 */
package com.miladex.main.message;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.model.Message;
import com.miladex.notification.MessageFormatter;
import com.miladex.util.TimeUtils;

import java.util.Date;

public class MessageRow extends FrameLayout {

    // Indexed by message type.
    public static final int[] alertIcons = {
            R.drawable.ic_alert_alarm,
            R.drawable.ic_alert_power,
            R.drawable.ic_alert_power,
            R.drawable.ic_alert_unlocked,
            R.drawable.ic_alert_move,
            R.drawable.ic_alert_charger_plugged,
            R.drawable.ic_alert_charger_unplugged,
            R.drawable.ic_alert_motion,
            R.drawable.ic_alert_sound,
            R.drawable.ic_alert_humanface,
            R.drawable.ic_alert_alarm,
            R.drawable.ic_alert_dog,
            R.drawable.ic_alert_glass,
            R.drawable.ic_alert_humanvoice,
            R.drawable.ic_alert_login,
            R.drawable.ic_alert_offline,
            R.drawable.ic_alert_pin,
            R.drawable.ic_alert_pin,
            R.drawable.ic_alert_others,
            R.drawable.ic_alert_placealert,
            R.drawable.ic_alert_placealert
    };

    @BindView(R.id.text_l1) public TextView textL1;
    @BindView(R.id.text_r1) public TextView textR1;
    @BindView(R.id.text_bottom) public TextView textBottom;

    @BindView(R.id.icon) public ImageView icon;

    private Message message;

    /**
     * Shared by all rows; while it is false, the message's raw text is never appended to the
     * formatted line.
     */
    private static boolean showMessageText = false;

    public MessageRow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_row_message, this);
        // Binding runs after inflation, since it looks up the row's child views by id.
        ButterKnife.bind(this);
    }

    public static String getNickTemp() {
        return VApplication.getStringRes(R.string.nick_alert);
    }

    public void bind(Message msg) {
        // msg must not be null, because its getters are called straight away.
        this.message = msg;

        String name = msg.getNickname();
        textL1.setText(name);

        // getTime is parsed by TimeUtils.parseFileName into a Date, which is then formatted for
        // display.
        Date date = TimeUtils.parseFileName(msg.getTime());
        textR1.setText(TimeUtils.formatDisplayTime(date));
        String nick = MessageFormatter.format(msg.getType(), msg.getText());
        // When this is enabled and the text is non-empty, the line reads as the formatted text, a
        // colon, then the raw text.
        if (showMessageText && !TextUtils.isEmpty(msg.getText())) {
            nick = nick + ": " + msg.getText();
        }
        textBottom.setText(nick);

        // icon
        if (msg.getType() >= 0 && msg.getType() < alertIcons.length) {
            // Types 0 to 20 index straight into the 21 entries of alertIcons; for example, type 4
            // gives the fifth entry.
            icon.setImageResource(alertIcons[msg.getType()]);
        } else {
            // Negative types and types of 21 or more fall back to the generic others icon.
            icon.setImageResource(R.drawable.ic_alert_others);
        }
    }
}
