package com.uc.compass.export.module;

import android.content.Context;
import android.view.View;

import com.uc.compass.page.singlepage.UIMsg;

import java.util.Map;

/** Makes native (non-web) pages that a Compass app can show among its web pages. */
public interface ICustomPageFactory {

    /** A native page. */
    interface ICustomPage {
        Context getContext();

        String getUrl();

        View getView();

        /** An event the container sends to the page, with its params and the response to fill. */
        void handleEvent(int event, UIMsg.Params params, UIMsg.Params response);

        void onHandleBackEvent();

        void onResume();

        void onPause();

        void onDestroy();
    }

    String getName();

    /** The page for the params, or null when the factory makes none; command receives its commands. */
    ICustomPage create(Context context, Map<String, Object> params, UIMsg.Command command);
}
