/*
 * Stream wrapper whose skip keeps calling the wrapped stream's skip until n bytes are skipped or
 * the end is reached, instead of returning after one short skip.
 */
package image.loading;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        // For n of zero or less the loop never runs and 0 is returned.
        long totalBytesSkipped = 0;
        while (totalBytesSkipped < n) {
            long bytesSkipped = in.skip(n - totalBytesSkipped);
            // When the wrapped skip makes no progress, one byte is read to tell a stall from the
            // end: n = 5 with skips of 3 then 0 reads one byte, counts 4, then skips the last
            // byte.
            if (bytesSkipped == 0) {
                int byteRead = read();
                if (byteRead < 0) {
                    break;  // we reached EOF
                } else {
                    bytesSkipped = 1; // we read one byte
                }
            }
            totalBytesSkipped = totalBytesSkipped + bytesSkipped;
        }
        return totalBytesSkipped;
    }
}
