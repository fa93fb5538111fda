/*
 * Helpers for the office launch. One checks the file database for a logged-in user's cloud upload
 * record for a path. The other copies the office-related extras and URI grant flags from an
 * incoming intent into a fresh intent to forward. Only the listed keys are carried, so any new
 * extra the viewer needs must be added to buildForwardIntent.
 */
package com.alrivik.office;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.alrivik.feature.account.AccountManager;

import filedb.DbManager;
import filedb.DbQuery;


public class OfficeIntentUtil {
    /**
     * URI grants are copied only when set on the incoming intent, so the forwarded intent never
     * gains access the original lacked.
     */
    private static final int[] FLAGS = new int[]{Intent.FLAG_GRANT_READ_URI_PERMISSION, Intent.FLAG_GRANT_WRITE_URI_PERMISSION, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION};

    /**
     * Returns true only for a non-empty URI, a logged-in account and at least one row whose
     * FILE_PATH equals the URI with I_CLOUD equal to "1". The first two failing cases return false
     * before the database is opened.
     */
    public static boolean hasUploadedToCloud(String uri) {
        if (util.StringUtils2.isEmpty(uri)) {
            return false;
        }
        AccountManager accountMgr = AccountManager.getInstance();
        if (!accountMgr.isLogin()) {
            return false;
        }

        String[] whereArgs = {uri, "1"};

        //Query from database.
        DbQuery db = (DbQuery) DbManager.getInstance().openDatabase();
        long count;
        // The finally block closes the database even if count throws; the exception still reaches
        // the caller, which UCOfficePreActivity catches and logs.
        try {
            count = db.count("FILE_PATH=? AND I_CLOUD=?", whereArgs);
        } finally {
            // Closed after the single query.
            DbManager.getInstance().closeDatabase();
        }
        return count > 0;
    }

    public static Intent buildForwardIntent(Intent originIntent) {
        Intent newIntent = new Intent();
        // A flag is copied only when all of its bits are set; for example, read granted without
        // write adds only FLAG_GRANT_READ_URI_PERMISSION.
        for (int flag : FLAGS) {
            if ((originIntent.getFlags() & flag) == flag) {
                newIntent.addFlags(flag);
            }
        }
        String docPath = originIntent.getStringExtra("office_file_path");
        docPath = util.StringUtils2.isEmpty(docPath) ? originIntent.getStringExtra("office_file_path") : docPath;
        newIntent.putExtra("office_file_path", docPath);
        String fileSource = originIntent.getStringExtra("office_file_source");
        newIntent.putExtra("office_file_source", fileSource);
        boolean copy = originIntent.getBooleanExtra("office_is_copy_file", false);
        newIntent.putExtra("office_is_copy_file", copy);
        // The document URI falls back in order: an explicit office_file_uri extra, then the
        // intent's data string, then for ACTION_SEND the EXTRA_STREAM URI. It may still end up
        // null.
        String docUri = originIntent.getStringExtra("office_file_uri");
        if (util.StringUtils2.isEmpty(docUri)) {
            docUri = originIntent.getDataString();
            if (util.StringUtils2.isEmpty(docUri) && Intent.ACTION_SEND.equals(originIntent.getAction())) {
                Uri uri = originIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    docUri = uri.toString();
                }
            }
        }
        newIntent.putExtra("office_file_uri", docUri);

        // Keeps the first start time across hops; when it is missing, the moment of this
        // forwarding is used, in elapsed-realtime milliseconds.
        long createTime = originIntent.getLongExtra("office_start_time", SystemClock.elapsedRealtime());
        newIntent.putExtra("office_start_time", createTime);

        boolean handlerInstall = originIntent.getBooleanExtra("handled_office_install", false);
        newIntent.putExtra("handled_office_install", handlerInstall);

        String entry = originIntent.getStringExtra("office_entry");
        newIntent.putExtra("office_entry", entry);

        // Style extras are copied only when present, so the receiver can tell an absent style from
        // a default one; UCOfficePreActivity uses hasExtra("style") to choose between this value
        // and the configured style.
        if (originIntent.hasExtra("style")) {
            int toolbarStyle = originIntent.getIntExtra("style", 2);
            newIntent.putExtra("style", toolbarStyle);
        }
        if (originIntent.hasExtra("custom_bottom_bar_style")) {
            String barStyleKey = originIntent.getStringExtra("custom_bottom_bar_style");
            newIntent.putExtra("custom_bottom_bar_style", barStyleKey);
        }
        return newIntent;
    }
}
