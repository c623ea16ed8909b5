package com.miladex.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.trackview.findphone.R;

import com.miladex.base.AlarmTypes;
import com.miladex.event.EmptyMarkerJ;
import com.miladex.event.EventBusHelper;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.model.DbOpenHelper;
import com.miladex.notification.MessageFormatter;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CipherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The messages tab of the main screen, over the app's message store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final int MOTION = 7;
    private static final int SOUND = 8;
    private static final int PLACE_ARRIVED = 19;

    private View tab;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainTestSupport.signIn();
        db().delete("MESSAGE", null, null);
    }

    private static SQLiteDatabase db() {
        return DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static void message(String user, String nick, int type, String text, String time) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", user);
        values.put("NICKNAME", nick);
        values.put("TYPE", type);
        values.put("TEXT", text);
        values.put("TIME", time);
        db().insert("MESSAGE", null, values);
    }

    private void openTab() {
        MainActivity main = MainTestSupport.openMain(null).get();
        MainTestSupport.showTab(main, MainActivity.TAB_MESSAGES);
        tab = main.getFragment(MainActivity.TAB_MESSAGES).getView();
    }

    private ListView list() {
        return (ListView) tab.findViewById(R.id.listview);
    }

    /** The messages shown, without the footer. */
    private int shown() {
        return list().getAdapter().getCount() - list().getFooterViewsCount();
    }

    @Test
    public void listsTheMessagesNewestFirstWithTheTextOfTheirType() {
        message("alice", "Kitchen", MOTION, "", "2024-01-02-10-00-00");
        message("alice", "Garden", PLACE_ARRIVED, CipherUtils.encode("Home", "YOUR_API_KEY"), "2024-01-03-10-00-00");
        openTab();

        assertEquals(2, shown());
        MessageRow row = (MessageRow) list().getAdapter().getView(0, null, list());
        assertEquals("Garden", row.textL1.getText().toString());
        assertEquals("Place arrived: Home", row.textBottom.getText().toString());
        assertEquals("Motion", MessageFormatter.format(MOTION, "ignored"));
        assertEquals(View.GONE, tab.findViewById(R.id.empty_vw).getVisibility());
    }

    @Test
    public void anEmptyStoreShowsTheEmptyView() {
        openTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_vw).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void theTypeFilterKeepsTheMessagesOfTheChosenType() {
        message("alice", "Kitchen", MOTION, "", "2024-01-02-10-00-00");
        message("carol", "Garage", MOTION, "", "2024-01-02-11-00-00");
        message("alice", "Kitchen", SOUND, "", "2024-01-02-12-00-00");
        openTab();
        assertEquals(3, shown());

        Spinner types = (Spinner) tab.findViewById(R.id.type_selector).findViewById(R.id.spinner);
        // "All" first, then the types present, by the same names as the rows.
        assertEquals(AlarmTypes.alarmTypeList.get(SOUND), types.getAdapter().getItem(2));
        types.setSelection(2);
        types.getOnItemSelectedListener().onItemSelected(types, null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(1, shown());
        MessageRow row = (MessageRow) list().getAdapter().getView(0, null, list());
        assertEquals("Sound", row.textBottom.getText().toString());
    }

    @Test
    public void clearAllEmptiesTheStoreAndTheFilters() {
        message("alice", "Kitchen", MOTION, "", "2024-01-02-10-00-00");
        openTab();
        EventBusHelper.post(new EmptyMarkerJ());
        ShadowLooper.idleMainLooper();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_bt).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "MESSAGE"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_vw).getVisibility());
        Spinner types = (Spinner) tab.findViewById(R.id.type_selector).findViewById(R.id.spinner);
        assertEquals(1, types.getAdapter().getCount());
        assertTrue(((String) types.getAdapter().getItem(0)).length() > 0);
    }
}
