/*
 * Decides when to show the fit-screen success toast and keeps per-host bookkeeping in a key-value
 * store. setState and getState save and read an integer state for each URL host, and checkAndShow
 * goes on only when that state is 2. A shown toast stamps the current time both in an in-memory
 * field and under the host in the store. checkAndShow compares these times with now, and a CMS
 * flag picks one of two rules: at most once per host, or on a new calendar day after at least 3
 * seconds. Invalid URLs are never written to the store.
 */
package fit.screen;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import fv2.KeyValueStore;
import cms.CmsConfig;
import appcontext.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FitScreenToast {

    private static class SingletonHolder {
        private static final FitScreenToast INSTANCE = new FitScreenToast();

        static FitScreenToast getInstance() {
            return INSTANCE;
        }
    }


    public static FitScreenToast getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * Time of the last toast shown by this instance for any host. It starts at 0, so the 3-second
     * gap always passes before the first toast.
     */
    private long lastClickTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private FitScreenToast() {
    }


    private void showToast3(String url) {
        String toast = ResourceUtil.getString(R.string.open_fit_screen_success_toast);
        ToastManager.getInstance().showToast(toast, Toast.LENGTH_SHORT);
        long now = System.currentTimeMillis();
        lastClickTime = now;

        if (URLUtil.isValidUrl(url)) {
            String host = URLUtil.getHost(url);
            // The time is stored under the host only for a valid URL. The in-memory field above is
            // updated in every case.
            KeyValueStore.putLong(AppContextHolder.getContext(), "ABBADE32E5D6537E594C5E02B867D216", host, now);
        }
    }


    /**
     * Returns 0 for an invalid URL or for a host with no saved state.
     */
    public int getState(String url) {
        if (URLUtil.isValidUrl(url)) {
            String host = URLUtil.getHost(url);
            return KeyValueStore.getInt(AppContextHolder.getContext(), "A738703A76941D3927E3531D78AA20B4", host, 0);
        }
        return 0;
    }


    public void setState(String url, int state) {
        if (URLUtil.isValidUrl(url)) {
            String host = URLUtil.getHost(url);
            KeyValueStore.putInt(AppContextHolder.getContext(), "A738703A76941D3927E3531D78AA20B4", host, state);
        }
    }


    public void checkAndShow(String url) {
        int state = getState(url);
        if (state != 2) {
            return;
        }

        // This local hides the field. It holds the stored per-host time, and stays 0 when the URL
        // is invalid or the host has no stored time.
        long lastClickTime = 0;
        if (URLUtil.isValidUrl(url)) {
            String host = URLUtil.getHost(url);
            lastClickTime = KeyValueStore.getLong(AppContextHolder.getContext(), "ABBADE32E5D6537E594C5E02B867D216", host, 0L);
        }

        String lastClickDate = "";
        try {
            Date d1 = new Date(lastClickTime);
            lastClickDate = dateFormat.format(d1);
        } catch (Exception e) {

        }
        long now = System.currentTimeMillis();
        String nowDate = "";
        try {
            Date d1 = new Date(now);
            nowDate = dateFormat.format(d1);
        } catch (Exception e) {

        }

        // When the flag is on, the stored per-host time alone decides. When it is off, both the
        // day comparison and the in-memory time must pass.
        boolean cmsOncePerHost = CmsConfig.getBoolean("cms_fit_screen_toast_once_per_host", false);
        if (cmsOncePerHost) { //一个域名只弹一次
            if (lastClickTime <= 0) { //none click
                showToast3(url);
            }
        } else {
            // Example: a stored time from yesterday and a field set 10 s ago shows the toast. A
            // stored time from today skips it, however old the field is.
            if (!TextUtils.equals(nowDate, lastClickDate) && now - this.lastClickTime >= 3 * 1000) { //不是同一天，距离上次点击超过了3秒钟
                showToast3(url);
            }
        }
    }
}
