package com.miladex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;
import com.miladex.event.IntHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void permissionDialogSendsTheUserToTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.showPermissionRequest(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive_bt).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), started.getData());
    }

    @Test
    public void deniedDialogFinishesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = PermissionHelper.createPermissionDeniedDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.positive_bt).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksNeedEveryPermissionOfTheirSet() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionHelper.hasCameraRecordPermission());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionHelper.hasCameraRecordPermission());
        assertFalse(PermissionHelper.hasCameraRecordStoragePermission());
    }

    public static class Choices {
        final List<Integer> values = new ArrayList<>();

        public void onEvent(IntHolder holder) {
            values.add(holder.getValue());
        }
    }

    @Test
    public void promptChoiceIsPostedAsItsIndex() {
        assertTrue(PermissionHelper.isPromptKey("np_lh"));
        assertFalse(PermissionHelper.isPromptKey("NP_LH"));

        Choices choices = new Choices();
        EventBusHelper.register(choices);
        PermissionHelper.postPromptChoice("np_lh");
        PermissionHelper.postPromptChoice("other");
        EventBusHelper.unregister(choices);

        // Registering may first replay the last choice posted before.
        int n = choices.values.size();
        assertEquals(4, (int) choices.values.get(n - 2));
        assertEquals(-1, (int) choices.values.get(n - 1));
    }
}
