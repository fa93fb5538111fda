/*
 * Network callback whose onInputStreamGet is handed a response object and a caller context.
 */
package net.melsatia;

public interface InputStreamCallback extends NetworkCallback {

    void onInputStreamGet(anetwork.channel.aidl.e_2 response, Object context);
}
