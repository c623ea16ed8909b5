/*
 * Builds share and rating intents. shareApp and shareText send the app's download link as plain
 * text, either through a chooser or straight to the Facebook app. shareRecording resolves a
 * content URI for a stored video file and shares it through a chooser. rateApp and openPlayStore
 * open store or download pages, falling back or showing a toast when no activity can handle them.
 */
package com.miladex.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.trackview.findphone.R;

import com.miladex.login.NicknameUtil;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.CrashReporter;
import com.miladex.util.Navigator;

public class ShareHelper {

    public static boolean isGlobalBuild() {
        return !DeviceConfig.isChinaBuild();
    }

    public static void shareApp(Context context, boolean facebook) {
        final String title = VApplication.getStringRes(R.string.share_app_title);
        // Message and download URL are joined with a space, so the link is the last part of the
        // text.
        final String text = VApplication.getStringRes(R.string.share_app_msg) + " " + VApplication.downloadUrl;
        final String chooserTitle = VApplication.getStringRes(R.string.share_app_header);
        shareText(context, title, text, chooserTitle, facebook);
    }

    public static boolean isFacebookInstalled(Context context) {
        return Navigator.isPackageInstalled(context, "com.facebook.katana");
    }

    public static void shareText(Context context, String title, String text, String chooserTitle, boolean facebook) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // TV/FMP builds add a referrer parameter to the end of the link; the Facebook branch then
        // appends an encoded medium, giving
        // "...&referrer=utm_source%3Dandroid_share%26utm_medium%3Dfb".
        if (DeviceConfig.isTvOrFmp()) {
            text += "&referrer=utm_source%3Dandroid_share";
        }
        // Facebook is used only when asked for and installed; a failure there is logged with no
        // chooser fallback, and the non-Facebook branch always uses a chooser.
        if (facebook && isFacebookInstalled(context)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text + "%26utm_medium%3Dfb");
            try {
                sendToFacebook(context, shareIntent);
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    public static void shareRecording(Activity activity, String recordingName) {
        Uri uri = getOrInsertVideoUri(activity,
                RecordingStorage.getStoreDirPath() + "/" + recordingName);
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            String shareTitle;
            // A recording unknown to RecordingManager gets a generic title; otherwise the title
            // carries the nickname without its suffix and the recording date.
            Recording recording = RecordingManager.getInstance().getRecording2(recordingName);
            if (recording == null) {
                shareTitle = VApplication.getStringRes(R.string.trackview_recording);
            } else {
                shareTitle = VApplication.getFormattedString(R.string.trackview_recording_from,
                        NicknameUtil.stripSuffix(recording.getNickname()), recording.getDate());
            }
            shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                // Request code 2006 identifies this share in the activity's onActivityResult.
                activity.startActivityForResult(Intent.createChooser(shareIntent, "share:"), 2006);
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        }
    }

    private static Uri getOrInsertVideoUri(Activity activity, String filePath) {

        // Looks up the MediaStore video row whose DATA column equals the file path.
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String title;

        String[] projection = new String[] {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE
        };

        String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
        String[] selectionArgs = new String[] {
                filePath
        };

        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cursor = contentResolver.query(base, projection, selection, selectionArgs, null);
        Uri videoRowUri = null;
        // With no matching row the URI comes from FileUtils.getUriForFile for the file; otherwise
        // it is the external files content URI built from the row's _ID.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues(4);
            // DATE_ADDED is stored in seconds, hence the division of the millisecond clock by
            // 1000.
            long currentTimeInSeconds = System.currentTimeMillis() / 1000;

            values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeInSeconds);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, filePath);

            videoRowUri = com.miladex.util.FileUtils.getUriForFile(activity, new java.io.File(filePath));
        } else {
            cursor.moveToFirst();
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
            cursor.close();
            videoRowUri = MediaStore.Files.getContentUri("external", id);
        }

        return videoRowUri;
    }

    public static void sendToFacebook(Context context, Intent share) {
        // Pinning the package makes the intent go only to the Facebook app; if that app cannot
        // take it, startActivity throws and shareText logs the error.
        share.setPackage("com.facebook.katana");
        context.startActivity(share);
    }

    public static void rateApp(Context context) {
        // China builds never set marketUrl, so they open the download page directly; elsewhere a
        // missing market app falls back to the download page too.
        if (org.apache.commons.lang3.StringUtils.isEmpty(VApplication.marketUrl)) {
            Navigator.startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse(VApplication.downloadUrl)));
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(VApplication.marketUrl)));
            } catch (ActivityNotFoundException e) {
                Navigator.startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse(VApplication.downloadUrl)));
            }
        }
    }

    public static void openPlayStore(Context context, Uri playStoreUri) {
        try {
            // Any failure to start the viewer shows the "play store needed" toast instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
        } catch (Exception e) {
            VApplication.showShortToast(R.string.play_store_needed);
        }
    }
}
