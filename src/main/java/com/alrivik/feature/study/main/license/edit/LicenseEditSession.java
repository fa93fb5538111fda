/*
 * Holds the state of one license editing session: pages keyed by index, the card, a mode string,
 * an optional name and extra string pairs, plus a generated session id. Each page keeps
 * per-image-type holders. Getters return null and setters do nothing for any type with no holder.
 * Setting the card also resets the mode from it.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.utils.BitmapLoader;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LicenseEditSession {

    /**
     * Public fields are written directly by other code; for example, the image result handler sets
     * cornerPoints and pageType here.
     */
    public static class LicenseImagePage extends BaseImageInfo {
        public int index;
        public String path;
        public String altPath;

        public boolean mirrored;
        public float rotation2;

        public String thumbnailPath;

        public float[] sourcePoints;
        public float[] cornerPoints;
        public float[] corners;

        public Rect displayRect;

        public float scale;

        public BitmapLoader.Options loadOptions;

        public float[] transformPoints;
        public RectF cropRect;

        public int colorMode = 0;

        public int filterIndex = 0;

        /**
         * Defaults to 1, which is also the fallback type used by getImagePath.
         */
        public int pageType = 1;

        public boolean selected = false;

        /**
         * Keys 0 and 1 get their own holders first. Filter-config entries are added afterward, so
         * a config entry with key 0 or 1 replaces the preset holder.
         */
        private final HashMap<Integer, PaperPage2> pathHolders = new HashMap<>();

        public LicenseImagePage() {
            pathHolders.put(0, new PaperPage2(0));
            pathHolders.put(1, new PaperPage2(1));
            pathHolders.putAll(LicenseFilterConfig.getFilterConfigMap());
        }

        /**
         * Clears both paths on every holder but keeps the holders, so the same types stay settable
         * afterward.
         */
        public void clearEdits(){
            for (Map.Entry<Integer, PaperPage2> entry : this.pathHolders.entrySet()){
                if (entry.getValue() != null) {
                    entry.getValue().setLocalPath(null);
                    entry.getValue().setDisplayName(null);
                }
            }
        }

        /** Path of the current page type, falling back to type 1 when it has none. */
        public String getImagePath() {
            String imagePath = getPath(pageType);
            if (StringUtils2.isEmpty(imagePath)) {
                return getPath(1);
            } else {
                return imagePath;
            }
        }

        public Bitmap getBitmap() {
            // Loads a new bitmap on each call, from the resolved path with this page's mirror and
            // rotation settings.
            return CardRegistry.loadBitmap(getImagePath(), mirrored, rotation2);
        }

        /**
         * The main path is kept in the holder's display-name field.
         */
        public String getPath(@PaperImageType int type) {
            PaperPage2 holder = pathHolders.get(type);
            return holder == null ? null : holder.getDisplayName();
        }

        /**
         * The alternate path is kept in the holder's local-path field.
         */
        public String getAltPath(@PaperImageType int type) {
            PaperPage2 holder = pathHolders.get(type);
            return holder == null ? null : holder.getLocalPath();
        }

        public void setPath(@PaperImageType int type, String path) {
            PaperPage2 holder = pathHolders.get(type);
            if (holder == null) {
                return;
            }
            holder.setDisplayName(path);
        }


        public void setAltPath(@PaperImageType int type, String path) {
            PaperPage2 holder = pathHolders.get(type);
            if (holder == null) {
                return;
            }
            holder.setLocalPath(path);
        }
    }


    private String sessionId;

    private SparseArray<LicenseImagePage> pages = new SparseArray<>();

    private LicenseCard license;

    private String mode;

    private String name = null;

    private Map<String, String> extras = new HashMap<>();

    /**
     * The mode starts as "single" until setLicense or setMode changes it. The id is the stat
     * prefix, then the low 24 bits of nanoTime (0 to 16777215), then a random int joined by "-"; a
     * negative random yields a double dash.
     */
    public LicenseEditSession() {
        mode = "single";
        int random = new Random().nextInt();
        sessionId = StatUtils.getIdPrefix() + "-" + (System.nanoTime() & 0xffffffL) + "-" + random;
    }

    /**
     * SparseArray.append is the fast path for keys above the current largest and behaves like put
     * otherwise. It returns this for chaining.
     */
    public LicenseEditSession addPage(int index, LicenseImagePage page) {
        this.pages.append(index, page);
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the live array, so changes made by callers alter the session.
     */
    public SparseArray<LicenseImagePage> getPages() {
        return pages;
    }

    public LicenseCard getLicense() {
        return license;
    }

    /**
     * Returns a new map on each call, so edits to the result never reach the session; with no
     * extras it is empty.
     */
    public Map<String, String> getExtras() {
        final HashMap<String, String> result = new HashMap<>();
        if (extras != null && !extras.isEmpty()) {
            result.putAll(extras);
        }
        return result;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike addPage, this uses put, replacing any page already at the index. Any exception is
     * turned into a false result.
     */
    public boolean tryAddPage(int index, LicenseImagePage page) {
        try {
            pages.put(index, page);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Overrides any mode set earlier with the one derived from the card.
     */
    public LicenseEditSession setLicense(LicenseCard license) {
        this.license = license;
        this.setMode(LicenseCard.getModeOf(license));
        return this;
    }

    /**
     * Merges into the existing extras, with later values winning on duplicate keys; a null or
     * empty map is ignored.
     */
    public void putExtras(Map<String, String> extras) {
        if (extras != null && !extras.isEmpty()) {
            this.extras.putAll(extras);
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public LicenseEditSession setName(String name) {
        this.name = name;
        return this;
    }
}
