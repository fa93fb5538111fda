/*
 * Unwraps a request Message and hands only its data Bundle to the subclass's onHandle, so handlers
 * never see the Message itself.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public abstract class BaseRequestHandler implements ErrorHandler {

  @Override
  public void handleRequest(Message requestMessage) {
    Messenger replyTo = requestMessage.replyTo;
    Bundle requestData = requestMessage.getData();

    onHandle(requestData);
  }


  protected abstract void onHandle(Bundle requestData);
}
