/*
 * Keeps one process-wide pair of Messenger channels for the media player service: an outbound link
 * to the bound service and a server endpoint for a client bound to this side. connect binds
 * through the base class. Once the service connects, its Messenger is stored and a 1000 message
 * carrying inboundMessenger registers this side; unbinding sends 1001. On the server side, 1000
 * and 1001 record or clear the client's reply Messenger, and 2000 messages from either direction
 * go to BackupActionIconClickListener.handleTask.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.uc.apollo.media.service.BnMediaPlayerService;

import java.util.Objects;

public class MediaPlayerMessenger extends MediaPlayerMessengerBase implements AccountSwitchAction {

  /**
   * True only after a register message was sent successfully; unregister or disconnect clears it,
   * so the next connection registers again.
   */
  private boolean registered = false;
  Messenger inboundMessenger = new Messenger(new InboundHandler());
  @Nullable
  private Messenger serviceMessenger = null;
  final Messenger serverMessenger;
  @Nullable
  private Messenger clientMessenger = null;
  private BnMediaPlayerService playerService;

  /**
   * Volatile together with the double-checked lock in getInstance, so only one instance is ever
   * created.
   */
  private static volatile MediaPlayerMessenger instance = null;

  /**
   * Both handlers use the calling thread's Looper, so the first getInstance call must come from a
   * thread that has one.
   */
  private MediaPlayerMessenger() {
    serverMessenger = new Messenger(new ServerHandler());
  }

  static void setRegistered(
      MediaPlayerMessenger messenger, boolean reged) {
    messenger.registered = reged;
    return;
  }

  static void setClientMessenger(
      MediaPlayerMessenger messenger, Messenger cm) {
    messenger.clientMessenger = cm;
    return;
  }

  static void setServiceMessenger(
      MediaPlayerMessenger messenger, Messenger sm) {
    messenger.serviceMessenger = sm;
    return;
  }

  /**
   * Sets registered only when the send succeeds; with no service Messenger, or after a
   * RemoteException, it stays false and a later call retries.
   */
  static void registerWithService(MediaPlayerMessenger messenger) {
    // connect to service
    if (!messenger.registered) {
      // 1000: register client
      Message registerMsg = Message.obtain(null, 1000);
      registerMsg.replyTo = messenger.inboundMessenger;
      Messenger serviceMessenger = messenger.serviceMessenger;
      if (serviceMessenger != null) {
        try {
          serviceMessenger.send(registerMsg);
        } catch (RemoteException e) {
          return;
        }
        messenger.registered = true;
      }
    }
    return;
  }

  public static MediaPlayerMessenger getInstance() {
    if (instance == null) {
      synchronized (MediaPlayerMessenger.class) {
        if (instance == null) {
          instance = new MediaPlayerMessenger();
        }
      }
    }
    return instance;
  }

  @Override
  protected void onUnbind() {
    // Runs from the base unbind before the binding is released, so the service Messenger is still
    // set for the 1001 message; a failed send leaves registered true.
    if (registered) {
      // 1001: unregister client
      Message msg = Message.obtain(null, 1001);
      Messenger serviceMessenger = this.serviceMessenger;
      if (serviceMessenger != null) {
        try {
          serviceMessenger.send(msg);
        } catch (RemoteException e) {
          return;
        }
        registered = false;
      }
    }
  }

  public BnMediaPlayerService getPlayerService() {
    return playerService;
  }

  class ServiceConnectionImpl extends BinderConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Messenger messenger = new Messenger(service);
      // The Messenger must be stored before registering because registerWithService reads it; the
      // base call then marks the state connected.
      MediaPlayerMessenger.setServiceMessenger(MediaPlayerMessenger.this, messenger);

      super.onServiceConnected(name, service);
      registerWithService(MediaPlayerMessenger.this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      super.onServiceDisconnected(name);
      // Clearing registered makes the next connection send 1000 again.
      MediaPlayerMessenger.setServiceMessenger(MediaPlayerMessenger.this, null);
      MediaPlayerMessenger.setRegistered(MediaPlayerMessenger.this, false);
    }
  }

  // Handles messages from clients bound to this side.
  private class ServerHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      Objects.toString(msg);

      switch (msg.what) {
        case 1000: // register client
          // Only one client is kept; a second register replaces the first.
          MediaPlayerMessenger.setClientMessenger(MediaPlayerMessenger.this, msg.replyTo);
          break;
        case 1001: // unregister client
          MediaPlayerMessenger.setClientMessenger(MediaPlayerMessenger.this, null);
          break;
        case 2000: // task
          BackupActionIconClickListener.handleTask(msg);
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

  // Handles messages sent back by the bound service.
  static class InboundHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2000: // task
          BackupActionIconClickListener.handleTask(msg);
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

  @Nullable
  public IBinder onBind(Intent intent) {
    // Only binds made with this action receive the server endpoint; any other action gets null.
    if ("ACTION_BIND_MESSENGER".equals(intent.getAction())) {
      IBinder binder = serverMessenger.getBinder();
      Objects.toString(binder);
      return binder;
    }

    return null;
  }

  public void connect(Context context) {
    // The send below happens only if a service Messenger is already set; otherwise registration is
    // done later in onServiceConnected.
    bind(context, "ACTION_BIND_MESSENGER");

    // connect to service, sync, may connected or not
    if (!registered) {
      Message registerMsg = Message.obtain(null, 1000);
      registerMsg.replyTo = inboundMessenger;
      Messenger serviceMessenger = this.serviceMessenger;
      if (serviceMessenger != null) {
        try {
          serviceMessenger.send(registerMsg);
        } catch (RemoteException e) {
          return;
        }
        registered = true;
      }
    }

    return;

  }

  public boolean dispatch(Message msg) {
    boolean ret = false;

    // The caller's code is overwritten with 2000 so both receiving handlers route it as a task.
    msg.what = 2000;

    // try service
    Messenger serviceMessenger = this.serviceMessenger;
    // True if either send succeeds, and a RemoteException clears that Messenger so later
    // dispatches skip it. For example, if the service send succeeds and the client send throws,
    // the method returns true and the client is dropped.
    if (serviceMessenger != null) {
      try {

        serviceMessenger.send(msg);
        ret = true;
      } catch (RemoteException e) {
        this.serviceMessenger = null;
        ret = false;
      }
    }

    // try client
    Messenger clientMessenger = this.clientMessenger;
    if (clientMessenger != null) {
      try {
        clientMessenger.send(msg);
        return true;
      } catch (RemoteException e) {
        this.clientMessenger = null;
      }
    }
    return ret;
  }

  public void setPlayerService(IBinder service) {
    // Only a binder that is a BnMediaPlayerService instance is kept; anything else leaves the
    // previous value unchanged.
    if (service instanceof BnMediaPlayerService) {
      playerService = (BnMediaPlayerService) service;
    }
  }

}
