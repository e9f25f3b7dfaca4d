package com.belvito;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * A {@link ChangelogDialog} which only displays after an update (or the first install).
 *
 */
public class WhatsNewDialog extends ChangelogDialog {
    public WhatsNewDialog(Context context) {
        super(context);
    }

    private int getVersionCode() {
        // Stays 0 if the lookup fails, matching the stored default, so nothing shows.
        int versionCode = 0;

        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Obviously this should never happen because we're running as
            // this package
        }

        return versionCode;
    }

    @Override
    public void show(boolean isAmazonDevice) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Any mismatch shows it, including a downgrade; the default 0 covers first install.
        if (preferences.getInt("whats_new_last_shown", 0) != getVersionCode()) {
            showVersion(getVersionCode(), isAmazonDevice);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("whats_new_last_shown", getVersionCode());
            editor.commit();
        } else if (dismissListener != null) {
            // When nothing is shown it runs at once, with a null dialog, so listeners must accept
            // null. A shown dialog tells it when dismissed.
            dismissListener.onDismiss(null);
        }
    }
}
