/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view that holds a map; follow its lifecycle with onCreate/onDestroy. */
public class MapView extends FrameLayout {
    private final AMap map;
    private boolean created;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onDestroy() {
        created = false;
        map.clear();
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (created && right > left && bottom > top) {
            map.notifyLoaded();
        }
    }
}
