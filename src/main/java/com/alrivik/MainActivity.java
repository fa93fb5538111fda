package com.alrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's entry activity: it takes the launcher, link, search and share intents and hands each on
 * to {@link BrowserActivity}, which hosts the app, then closes. The meta-data of the entry it was
 * started through (the activity or one of its aliases) goes along as the "META DATA" bundle, whose
 * "alias" tells the share and import handlers which entry the user picked.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forward(intent);
        finish();
    }

    /**
     * Starts BrowserActivity with the intent's action, categories, data, type, extras and shared
     * items, and the entry's meta-data.
     */
    private void forward(Intent source) {
        Intent target = new Intent(this, BrowserActivity.class);
        if (source != null) {
            target.setAction(source.getAction());
            if (source.getCategories() != null) {
                for (String category : source.getCategories()) {
                    target.addCategory(category);
                }
            }
            target.setDataAndType(source.getData(), source.getType());
            if (source.getExtras() != null) {
                target.putExtras(source.getExtras());
            }
            Bundle entryMetaData = entryMetaData();
            if (entryMetaData != null) {
                target.putExtra("META DATA", entryMetaData);
            }
            if (source.getClipData() != null) {
                target.setClipData(source.getClipData());
            }
            target.addFlags(source.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(target);
        overridePendingTransition(0, 0);
    }

    /** The meta-data of the component this activity was started as, or null when it has none. */
    private Bundle entryMetaData() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
