/*
 * Describes an HTTP connection: the caller sets the request method, headers, timeouts and body,
 * then reads the response code, message, length and body, and can close the connection.
 */
package app.net.http;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpConnection {

    void disconnect();

    boolean isConnected();

    String readResponseBody() throws IOException;

    void writeBody(byte[] bytes) throws IOException;

    int getResponseCode() throws IOException;

    String getResponseMessage();

    void setRequestMethod(String method) throws ProtocolException;

    void setConnectTimeout(int timeoutMillis);

    void setReadTimeout(int timeoutMillis);

    void setRequestProperty(String name, String value);

    boolean isSuccessful();

    int getContentLength();
}
