package com.evdelix.toolkit.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Startup intent methods for sharing content to other areas.
 */
public class AndroidShare {

    /**
     * Callback that lets callers add extras to each matched intent before it is wrapped into a
     * LabeledIntent.
     */
    public interface IntentModifier {
        void modifyIntent(Intent intent);
    }

    private static String TAG = "AndroidShare";

    /**
     * A shared, unsynchronized counter used for temporary file names. It resets to 1 on every save
     * call, so each new share overwrites the previous trans1.png, trans2.png and so on.
     */
    static private int SAVE_INDEX = 1;

    private AndroidShare() {
    }

    /**
     * Shares a basic image into the application chooser.
     *
     * @param bmp     the bitmap
     * @param caption the caption
     */
    public static void shareImage(Bitmap bmp, String caption, Context ctx) {
        // Can return null if the file could not be written; the intent is still sent with a null
        // stream.
        Uri imageUri = saveBitmapForSharing(bmp);

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The type is declared as JPEG, but interalSaveBitmap writes PNG data.
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        ctx.startActivity(Intent.createChooser(intent, caption));
    }

    /**
     * Shares several images into the application chooser.
     *
     * @param caption the caption
     * @param ctx     the context
     * @param bitmaps the bitmaps
     */
    public static void shareImages(String caption, Context ctx, Bitmap... bitmaps) {
        // Bitmaps that fail to save are skipped, so the list can be shorter than the input.
        ArrayList<Uri> imageUris = saveBitmapsForSharing(bitmaps);

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        ctx.startActivity(Intent.createChooser(intent, caption));
    }

    /**
     * Creates an intent composed off all of the available intents with certain string patterns e.g. (yahoo, whatsapp)
     * are appended to the primary intent if one does not exist, then it is set.
     * <p/>
     * It just makes things easier, and also allows you to modify the resultant intent (if required).
     *
     * @param ctx      the context
     * @param caption  the caption
     * @param action   the action
     * @param type     the type
     * @param builder  the intent.
     * @param contains the contains expressions
     * @return the resulting intent
     */
    public static Intent createIntentPicker(Context ctx, String caption, String action, String type,
                                            IntentModifier builder, String... contains) {
        return createIntentPicker(ctx, null, caption, action, type, builder, contains);
    }

    /**
     * Creates an intent composed off all of the available intents with certain string patterns e.g. (yahoo, whatsapp)
     * are appended to the primary intent if one does not exist, then it is set.
     * <p/>
     * It just makes things easier, and also allows you to modify the resultant intent (if required).
     *
     * @param ctx          the context
     * @param primary      the primary intent, to which all other intents are appended (if this is null, then used the first intent found, to which all others are appended).
     * @param caption      the caption
     * @param action       the action
     * @param type         the type
     * @param intentModifier  the intent.
     * @param caseSensitiveNameContains the caseSensitiveNameContains expressions
     * @return the resulting intent
     */
    public static Intent createIntentPicker(Context ctx, LabeledIntent primary, String caption, String action, String type,
                                            IntentModifier intentModifier, String... caseSensitiveNameContains) {
        Intent rtnIntent = null;

        // fetch the package manager
        PackageManager pm = ctx.getPackageManager();
        Intent searchIntent = new Intent(action);
        searchIntent.setType(type);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(searchIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the current resolution
            ResolveInfo resolveInfo = resInfo.get(i);
            String packageName = resolveInfo.activityInfo.packageName;

            boolean containsComponent = false;
            // A case-sensitive substring test against the package name; with no patterns given,
            // nothing matches.
            for (String contains : caseSensitiveNameContains) {
                if (packageName.contains(contains)) {
                    containsComponent = true;
                    break;
                }
            }

            if (containsComponent) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.setAction(action);
                intent.setType(type);

                if (intentModifier != null) {
                    intentModifier.modifyIntent(intent);
                }

                // The first match becomes the chooser's base intent and later matches become extra
                // initial intents, so the result depends on the order of the query results.
                if (rtnIntent == null) {
                    rtnIntent = new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon);
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                }
            }
        }

        if (primary != null) {
            // The primary intent goes to the front of the extra intents; it does not replace the
            // base intent.
            intentList.add(0, primary);
        }

        // fall back to an empty base intent
        if (rtnIntent == null) {
            // With no matches, the chooser wraps an empty intent, so only the extra intents (if
            // any) are offered.
            rtnIntent = new Intent();
        }

        // convert intent list to array
        Intent openInChooser = Intent.createChooser(rtnIntent, caption);
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        return openInChooser;
    }


    /**
     * Resets the save index.
     */
    public static void resetSaveIndex() {
        SAVE_INDEX = 1;
    }

    /**
     * Saves a bitmap for sharing.
     *
     * @param bmp the bitmap to share (not transparent)
     * @return the uri where it is stored.
     */
    public static Uri saveBitmapForSharing(Bitmap bmp) {
        resetSaveIndex();
        return interalSaveBitmap(bmp);
    }

    /**
     * Save some bitmaps.
     *
     * @param bitmaps the bitmap
     * @return the list of uris
     */
    public static ArrayList<Uri> saveBitmapsForSharing(Bitmap... bitmaps) {
        resetSaveIndex();

        ArrayList<Uri> uris = new ArrayList<Uri>();
        Uri uri;

        for (int i = 0; i < bitmaps.length; i++) {
            uri = interalSaveBitmap(bitmaps[i]);
            if (uri != null) {
                uris.add(uri);
            }
        }

        return uris;
    }

    public static Uri interalSaveBitmap(Bitmap bmp) {
        Uri ret = null;

        File directory = new File(Environment.getExternalStorageDirectory(), ".rtransfer");
        // Short-circuit evaluation: mkdirs runs only when the directory is missing, and a failure
        // here yields a null URI.
        if (directory.exists() || directory.mkdirs()) {
            File temp = new File(directory, "trans" + SAVE_INDEX + ".png");
            // The index is advanced before writing, so a failed write still uses up a number.
            ++SAVE_INDEX;

            try {
                FileOutputStream out = new FileOutputStream(temp);
                // PNG is lossless, so the quality value of 1 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 1, out);
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "Cant share; " + e.getMessage());
                // Returns null on a write failure; the partly written file can remain on disk.
                return ret;
            }

            ret = Uri.fromFile(temp);

        } else {
            Log.e(TAG, "Could not create transfer directory");
        }

        return ret;
    }


}
