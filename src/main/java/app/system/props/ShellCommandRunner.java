/*
 * Runs one command through a sh process and collects its standard output as text, or null if any
 * step throws.
 */
package app.system.props;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class ShellCommandRunner {

    /**
     * Reads 512-byte chunks while each read fills the buffer and stops at the first shorter read,
     * end of stream or exception, returning what it collected; 700 available bytes give reads of
     * 512 and 188. Bytes are decoded with the platform default charset.
     */
    public static String readStreamToString(BufferedInputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();

        int len = 0;
        try {
            do {
                len = inputStream.read(buffer);
                if (len > 0) {
                    sb.append(new String(buffer, 0, len));
                }
            } while (len >= buffer.length);
        } catch (Exception e) {
        }

        return sb.toString();
    }

    public static String execShell(String command) {

        Process p = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        String result;

        try {
            p = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(p.getOutputStream());
            bis = new BufferedInputStream(p.getInputStream());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin after the newline lets the shell exit once the command finishes, so
            // the reads below reach end of stream.
            bos.close();
            // Output is read to the end of the stream before waiting for the process to exit.
            StringBuilder out = new StringBuilder();
            String chunk;
            while ((chunk = readStreamToString(bis)).length() > 0) {
                out.append(chunk);
            }
            result = out.toString();
            p.waitFor();
        } catch (Exception e) {
            result = null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }

            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }

            // destroy runs on success and failure alike, after both streams are closed.
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }
}
