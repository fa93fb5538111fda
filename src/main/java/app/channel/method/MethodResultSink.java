/*
 * Receives a method call's outcome, either an error triple or one success value.
 */
package app.channel.method;

import androidx.annotation.Nullable;

public interface MethodResultSink {

    void error(String errorCode, String errorMessage, Object errorDetails);

    void success(@Nullable Object result);
}
