/*
 * Config data holding a file URL and a file path, converted to and from a two-field proto struct.
 * createPBStruct supplies the inner struct type, whose createStruct declares fields 1 and 2 under
 * the FILE_URL and FILE_PATH keys. parseFrom reads both fields as strings into the outer object,
 * and serializeTo writes back only the fields that are not null.
 */
package com.alrivik.feature.searchpage.main;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProtoStruct;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

/**
 * Data object define for preloading zip.
 * {
 * "file_url":"https://cdn.example/search_ubox.zip",
 * "file_path":""
 * }
 */
public class SearchUBoxCmsData extends AbsCms2ConvertData {
    public String mFileUrl;
    public String mFilePath;

    public static final String FILE_URL = "file_url";
    public static final String FILE_PATH = "file_path";

    @Override
    public BaseProtoStruct createPBStruct() {
        return new CmsProtoStruct();
    }

    /**
     * An inner, non-static class, so parsing and serializing write straight into the fields of the
     * enclosing data object.
     */
    public class CmsProtoStruct extends BaseProtoStruct {
        @Override
        protected Quake createQuake(int i) {
            // Returns a new struct of the same kind whatever index it is given.
            return new CmsProtoStruct();
        }

        @Override
        protected Struct createStruct() {
            Struct struct = new Struct("SearchUBoxCmsData", 50);
            struct.addField(1, FILE_URL, 1, 13);
            struct.addField(2, FILE_PATH, 1, 13);
            return struct;
        }

        @Override
        protected boolean parseFrom(Struct struct) {
            // Field numbers must match the ones declared in createStruct: 1 is the URL and 2 is
            // the path.
            mFileUrl = CmsUtils.bytesToString(struct.getBytes(1, null));
            mFilePath = CmsUtils.bytesToString(struct.getBytes(2, null));
            return true;
        }

        @Override
        protected boolean serializeTo(Struct struct) {
            // Null fields are left unset instead of being written as empty bytes.
            if (mFileUrl != null) {
                struct.setBytes(1, CmsUtils.stringToBytes(mFileUrl));
            }
            if (mFilePath != null) {
                struct.setBytes(2, CmsUtils.stringToBytes(mFilePath));
            }
            return true;
        }
    }
}
