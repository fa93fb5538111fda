package com.alrivik.feature.share;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;

import util.StringUtils2;
import collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps platform names to a fixed set of file-sharing types. Each type carries an icon file name, a
 * label string resource and the share platform it triggers. filterFileTypes keeps the input order
 * and drops names that are empty or match no type.
 */
public class ShareFileConfig {
    /**
     * Returns null, not an empty list, for null or empty input; otherwise a list that may be
     * empty. Duplicates are kept: the PDF platform's name, an unknown name and the PDF name again
     * give [PDF, PDF].
     */
    public static List<FileType> filterFileTypes(List<String> fileTypes) {
        if (CollectionUtil.isEmpty(fileTypes)) {
            return null;
        }
        ArrayList<FileType> arrayList = new ArrayList<>();
        for (String str : fileTypes) {
            FileType fileType = null;
            if (!StringUtils2.isEmpty(str)) {
                FileType[] valuesCustom = FileType.values();
                int length = valuesCustom.length;
                int i = 0;
                // Linear scan over the enum that stops at the first type whose platform name
                // equals the string.
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (StringUtils2.equals(valuesCustom[i].getSharePlatform().getName(), str)) {
                        fileType = valuesCustom[i];
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (fileType != null) {
                arrayList.add(fileType);
            }
        }
        return arrayList;
    }

    public enum FileType {
        SAVE_IMAGE("share_image.png", R.string.share_picture, SharePlatform.SAVE_IMAGE),
        WORD("share_word.png", R.string.share_word, SharePlatform.WORD),
        PDF("share_pdf.png", R.string.share_pdf, SharePlatform.PDF),
        SEND_AS_FILE("share_send_as_file.png", R.string.share_send_as_file, SharePlatform.SEND_AS_FILE);
        
        /**
         * Label cache filled on the first getDesc call.
         */
        private String mDesc;
        private final int mDescId;
        private String mDrawableName;
        private final SharePlatform mSharePlatform;

        private FileType(String drawableName, int descId, SharePlatform sharePlatform) {
            this.mDrawableName = drawableName;
            this.mDescId = descId;
            this.mSharePlatform = sharePlatform;
        }

        public SharePlatform getSharePlatform() {
            return this.mSharePlatform;
        }

        public String getDrawableName() {
            return this.mDrawableName;
        }

        /**
         * Changes the enum constant itself, so every later reader of this type sees the new name
         * for the rest of the process.
         */
        public void setDrawableName(String drawableName) {
            this.mDrawableName = drawableName;
        }

        public String getDesc() {
            // An empty resolved label is not cached as final; it is looked up again on the next
            // call.
            if (TextUtils.isEmpty(this.mDesc)) {
                this.mDesc = ResourceUtil.getString(this.mDescId);
            }
            return this.mDesc;
        }
    }
}
