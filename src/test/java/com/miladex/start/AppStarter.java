package com.miladex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloudserver.CloudServer;

import com.googleapis.oauth2.SignInServer;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.login.OAuthLogin;
import com.miladex.util.RomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.videoengine.VideoEngine;

/**
 * Starts the app as the README says (`mvn test -Dtest=AppStarter`): Robolectric creates the Application named by
 * the manifest, then this launches the manifest's launcher activity and writes the visible text of its first screen
 * to target/start/screen.txt and a picture of it to target/start/screen.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // The sign-in, Drive and document services the app reaches, as stand-ins on loopback (README, stubs/).
        SignInServer signIn = new SignInServer().start();
        CloudServer cloud = new CloudServer(new File("target/start/cloud"), signIn.getBaseUrl()).start();
        AppPrefs.savePrefString(OAuthLogin.PREF_SIGNIN_BASE, signIn.getBaseUrl());
        VideoEngine.get().setSignInService(signIn.getBaseUrl());
        AppPrefs.savePrefString(RequestHelper.PREF_CLOUD_BASE, cloud.getBaseUrl());
        // The Application read the remote config (the makers' power steps) before the setting pointed here; a phone
        // keeps the setting for its next start, this start reads it again.
        RomManager.checkRomVersion();
        System.out.println("Sign-in service at " + signIn.getBaseUrl() + ", Drive and documents at " + cloud.getBaseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("No launcher activity is in the build yet: only the Application was started.");
            return;
        }
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println(cls.getName() + " started " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = shown.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + shown.getClass().getName() + ":\n" + text
                + "Written: target/start/screen.txt, target/start/screen.png");
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
