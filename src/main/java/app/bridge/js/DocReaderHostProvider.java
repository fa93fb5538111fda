/*
 * Chooses the document reader host from CloudDriveHelper's current environment: Test and Test2 get
 * the http testing host, Pre and Pre2 get the pre host, and every other environment gets the
 * production host.
 */
package app.bridge.js;

import novel.reader.ui.DocUrls;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

public final class DocReaderHostProvider implements DocUrls.BaseUrlProvider {
    @Override
    final public String getHost() {
        String result;
        switch (CloudDriveHelper.getEnv()) {
            case Test:
            case Test2:
                result = "http://doc-reader.testing.example";
                break;
            case Pre:
            case Pre2:
                result = "https://doc-reader-pre.reader.example";
                break;
            default:
                result = "https://doc-reader.reader.example";
        }
        return result;
    }
}
