/*
 * Reporting contract: report takes a raw Map of parameters, and flush takes none.
 */
package app.device;

import java.util.Map;

public interface Reporter {
    void report(Map params);

    void flush();
}
