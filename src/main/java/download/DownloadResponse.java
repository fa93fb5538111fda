/*
 * Wrapper holding one optional detail of three display strings; every field starts null.
 */
package download;

public class DownloadResponse {

    public static class DownloadDetail {

        public String secondaryText;

        public String tertiaryText;

        public String primaryText;

    }

    public DownloadResponse.DownloadDetail detail;
}
