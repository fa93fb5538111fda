package com.alrivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's entry activity: it takes the launcher, link, search and share intents and hands each on
 * to {@link BrowserActivity}, which hosts the app, then closes.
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

    /** Starts BrowserActivity with the intent's action, data, type, extras and shared items. */
    private void forward(Intent source) {
        Intent target = new Intent(this, BrowserActivity.class);
        if (source != null) {
            target.setAction(source.getAction());
            target.setDataAndType(source.getData(), source.getType());
            if (source.getExtras() != null) {
                target.putExtras(source.getExtras());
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
}
