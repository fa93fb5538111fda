/*
 * Describes one request that can run in this process or be sent through MediaPlayerMessenger to
 * the other side. send wraps the subclass's Bundle with a parcelable RequestHandlerProducer that
 * carries only the handler class name. The receiving side rebuilds the producer, creates the
 * handler by reflection and calls handleRequest. Each request owns a main-looper Messenger that is
 * set as replyTo.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.InvalidClassException;

public abstract class RemoteRequest {

  private Handler handler = null;
  private Messenger messenger = null;

  public RemoteRequest() {
    // The reply Messenger wraps a main-looper Handler, so replies arrive on the main thread
    // whatever thread built the request.
    handler = new ReplyHandler(this);
    messenger = new Messenger(handler);
  }

  public abstract Bundle createBundle();

  public boolean send(@Nullable AccountSwitchAction helper) {
    Message msg = Message.obtain(handler);
    Bundle data = createBundle();

    RequestHandlerProducer handlerProducer = null;
    try {
      // getHandlerClass must name an ErrorHandler; otherwise the constructor throws and send
      // returns false.
      handlerProducer = new RequestHandlerProducer(getHandlerClass());
    } catch (InvalidClassException e) {
    }
    if (handlerProducer == null) {
      return false;
    }

    data.putParcelable("handler_producer", handlerProducer);
    msg.setData(data);
    msg.replyTo = messenger;

    if (helper != null) {
      // helper must be a MediaPlayerMessenger, and the result is whether dispatch reached the
      // service or the client; without a helper the handler runs synchronously in this process.
      return ((MediaPlayerMessenger) helper).dispatch(msg);
    } else {
      try {
        ((ErrorHandler) handlerProducer.getInstance()).handleRequest(msg);
      } catch (Exception e) {
        // Any failure creating or running the local handler is reported only as false.
        return false;
      }
    }

    return true;
  }

  public abstract Class getHandlerClass();

  private static class ReplyHandler extends Handler {

    @Nullable
    private RemoteRequest request = null; // parent obj

    public ReplyHandler(@Nullable RemoteRequest request) {
      super(Looper.getMainLooper());
      this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
      if (request != null) {
        Bundle data = msg.getData();
      }
      // The parent reference is dropped after the first reply, so later replies find it null.
      request = null;
    }
  }

  protected static class RequestHandlerProducer implements Parcelable {

    private String mHandlerClassName;

    public RequestHandlerProducer(Class handlerClass) throws InvalidClassException {
      if (isAssignableFromIRequestHandler(handlerClass)) {
        mHandlerClassName = handlerClass.getName();
        return;
      }
      throw new InvalidClassException("Invalid class, without implements IRemoteRequestHandler");
    }

    private boolean isAssignableFromIRequestHandler(Class handlerClass) {
      return ErrorHandler.class
          .isAssignableFrom(handlerClass);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<RequestHandlerProducer> CREATOR = new Creator<RequestHandlerProducer>() {
      @Override
      public RequestHandlerProducer createFromParcel(Parcel source) {
        return new RequestHandlerProducer(source);
      }

      @Override
      public RequestHandlerProducer[] newArray(int size) {
        return new RequestHandlerProducer[size];
      }
    };

    public ErrorHandler getInstance() throws Exception {
      // Needs a class that is loadable here and has an accessible no-argument constructor; a null
      // name read from the parcel makes Class.forName throw.
      Class handlerClass = Class.forName(mHandlerClassName);
      if (isAssignableFromIRequestHandler(handlerClass)) {
        return (ErrorHandler) handlerClass.newInstance();
      } else {
        throw new InvalidClassException("Invalid class, without implements IRemoteRequestHandler");
      }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Only the class name crosses the process boundary; the Parcel constructor reads it back.
      dest.writeString(mHandlerClassName);
    }

    protected RequestHandlerProducer(Parcel in) {
      String handlerClassName = in.readString();
      if (handlerClassName != null) {
        mHandlerClassName = handlerClassName;
      }
    }
  }
}
