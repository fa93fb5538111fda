/*
 * Single-method contract that receives a HashMap of string headers.
 */
package app.net;

import java.util.HashMap;

public interface HeaderSetter {
    void setHeaders(HashMap<String, String> headers);
}
