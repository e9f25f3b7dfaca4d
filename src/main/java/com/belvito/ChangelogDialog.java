package com.belvito;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Shows the releases of res/xml/changelog.xml (each a release element with version and
 * versioncode attributes holding change elements) in an AlertDialog.
 */
public class ChangelogDialog {
    private static final String TAG = ChangelogDialog.class.getSimpleName();

    final Context context;
    // Told when the dialog goes away (through DismissForwarder); null means nobody is told.
    protected DialogInterface.OnDismissListener dismissListener;

    public ChangelogDialog(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Shows every release of the changelog.
     */
    public void show(boolean isAmazonDevice) {
        showDialog(readChangelog(0, true), isAmazonDevice);
    }

    /**
     * Shows the release with the given version code only; nothing shows when there is none.
     */
    public void showVersion(int versionCode, boolean isAmazonDevice) {
        showDialog(readChangelog(versionCode, false), isAmazonDevice);
    }

    private void showDialog(String html, boolean isAmazonDevice) {
        if (html.length() == 0) {
            return;
        }
        html += "<p>" + TextUtils.htmlEncode(context.getString(ChangelogViewIds.website)) + "</p>";

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(ChangelogViewIds.title_changelog)
                .setMessage(Html.fromHtml(html))
                .setPositiveButton(ChangelogViewIds.changelog_close, new DismissOnClick(this))
                .setOnCancelListener(new DismissOnCancel(this));
        // No store link to the paid app on Amazon devices.
        if (!isAmazonDevice) {
            builder.setNegativeButton(ChangelogViewIds.buy, new LaunchAppClickListener(this));
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DismissForwarder(this));
        dialog.show();
    }

    /**
     * The releases as HTML: every release when all is set, else the one with versionCode.
     */
    private String readChangelog(int versionCode, boolean all) {
        StringBuilder html = new StringBuilder();
        XmlResourceParser parser = context.getResources().getXml(ChangelogIds.changelog);
        try {
            boolean include = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("release".equals(parser.getName())) {
                        include = all || parser.getAttributeIntValue(null, "versioncode", 0) == versionCode;
                        if (include) {
                            html.append("<h3>").append(TextUtils.htmlEncode(parser.getAttributeValue(null, "version"))).append("</h3>");
                        }
                    } else if (include && "change".equals(parser.getName())) {
                        html.append("&#8226; ").append(TextUtils.htmlEncode(parser.nextText())).append("<br/>");
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the changelog", e);
        } finally {
            parser.close();
        }
        return html.toString();
    }

    /**
     * The launch intent of the app, else its store page when something can open it, else null.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null ? intent : getStoreIntent(context, packageName);
    }

    /**
     * The store page of the app when something can open it, else null.
     */
    public static Intent getStoreIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, 0).isEmpty() ? null : intent;
    }
}
