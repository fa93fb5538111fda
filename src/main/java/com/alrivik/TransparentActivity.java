package com.alrivik;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The translucent page of the manifest: it brings the app forward without a page of its own
 * (the default-open guide counts it among the proxy pages), closes on a tap, and closes itself
 * once its first frame is up.
 */
public class TransparentActivity extends Activity {
    /** The unset marker that the finish helpers read. */
    public static final int NO_VALUE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = new FrameLayout(this);
        root.setOnClickListener(new FinishActivityClickListener(this));
        setContentView(root);
        root.post(new FinishActivityRunnable(this));
    }
}
