/*
 * Stand-in for the offline package (pars) SDK's resource (com.uc.pars.api), which no public
 * registry serves: one file of a loaded package, with its URL key, MIME type, raw response headers
 * and the local file its body is in.
 */
package com.uc.pars.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String mId;
    private final String mKey;
    private final String mMimeType;
    private final String mHeaders;
    private final String mPath;

    public Resource(String id, String key, String mimeType, String headers, String path) {
        mId = id;
        mKey = key;
        mMimeType = mimeType;
        mHeaders = headers;
        mPath = path;
    }

    public String getId() {
        return mId;
    }

    /** The URL (or URL pattern) the resource answers. */
    public String getKey() {
        return mKey;
    }

    public String getMimeType() {
        return mMimeType;
    }

    /** The raw response headers stored with the resource. */
    public String getHeaders() {
        return mHeaders;
    }

    public String getPath() {
        return mPath;
    }

    /** A new stream of the body; the caller closes it. */
    public InputStream openStream() throws IOException {
        if (mPath == null || !new File(mPath).isFile()) {
            throw new IOException("resource body missing: " + mPath);
        }
        return new FileInputStream(mPath);
    }
}
