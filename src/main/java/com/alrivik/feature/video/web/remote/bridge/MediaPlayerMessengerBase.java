/*
 * Binds to the media player service class named by Settings and tracks progress in a small state
 * enum, so only one binding is attempted at a time. bind starts only from the uninitialized or
 * disconnected state, and the BinderConnection callbacks move it to connected or disconnected.
 * unbind first lets the subclass send its unregister message through onUnbind, then releases the
 * binding and resets to uninitialized.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.uc.apollo.Settings;

import org.jetbrains.annotations.Nullable;

public abstract class MediaPlayerMessengerBase {
  /**
   * A no-argument Handler uses the constructing thread's Looper.
   */
  private Handler handler = new Handler();

  @Nullable
  private ServiceConnection connection = null;
  @Nullable
  private Context boundContext = null;

  private ServiceState state = ServiceState.SVC_STATE_UNINIT;

  private enum ServiceState {
    SVC_STATE_BINDFAILURE,
    SVC_STATE_UNINIT,
    SVC_STATE_BINDING,
    SVC_STATE_CONNECTED,
    SVC_STATE_DISCONNECTED
  }

  /**
   * bind cancels any pending run of this, so a queued unbind cannot undo a new binding.
   */
  private Runnable unbindRunnable = new Runnable() {
    @Override
    public void run() {
      unbind();
    }
  };

  protected MediaPlayerMessengerBase() {
  }

  static void setState(MediaPlayerMessengerBase base, ServiceState state) {
    base.state = state;
  }

  protected void bind(Context context, String action) {
    handler.removeCallbacks(unbindRunnable);

    // Binding, connected and failed states all return here; after a failure, bind works again only
    // once unbind resets the state.
    if ((state != ServiceState.SVC_STATE_UNINIT) &&
        (state != ServiceState.SVC_STATE_DISCONNECTED)) {
      return;
    }

    // A binding kept after the service process died is released before a new one is made.
    if ((connection != null) &&
        (boundContext != null)) {
      try {
        boundContext.unbindService(connection);
      } catch (Throwable t) {
      }
      connection = null;
    }

    state = ServiceState.SVC_STATE_BINDING;
    do {
      if (context == null) {
        break;
      }

      boundContext = context.getApplicationContext();

      // leaves the state as BINDING
      if (boundContext == null) {
        return;
      }

      Class<?> klass;
      try {
        // A missing or unloadable class name ends in the failure state.
        klass = Class.forName(Settings.getMediaPlayerServiceClassName());
      } catch (Exception e) {
        break;
      }

      try {
        // ServiceConnectionImpl is an inner class of MediaPlayerMessenger, hence the cast needed
        // to create it.
        ServiceConnection connection = ((MediaPlayerMessenger) this).new ServiceConnectionImpl();
        if (boundContext
            .bindService(new Intent(boundContext, klass).setAction(action), connection,
                Context.BIND_AUTO_CREATE)) {
          // The connection is kept only when bindService returns true; a false result or an
          // exception falls through to the failure state.
          this.connection = connection;
          return;
        }
      } catch (Throwable t) {
      }
    } while (false);
    state = ServiceState.SVC_STATE_BINDFAILURE;
  }

  protected abstract void onUnbind();

  protected void unbind() {
    // onUnbind runs first, while the connection and service Messenger still exist.
    onUnbind();
    if ((connection != null) &&
        (boundContext != null)) {
      try {
        boundContext.unbindService(connection);
      } catch (Throwable t) {
      }
      boundContext = null;
      connection = null;
    }
    // Resetting to uninitialized lets bind run again, including after a failure.
    state = ServiceState.SVC_STATE_UNINIT;
  }

  @Override
  public void finalize()
      throws Throwable {
    // Releases a binding that is still held when the object is collected, ignoring any error.
    if ((boundContext != null) &&
        (connection != null)) {
      try {
        boundContext.unbindService(connection);
      } catch (Throwable t) {
      }
    }
    super.finalize();
  }

  protected class BinderConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      setState(MediaPlayerMessengerBase.this, ServiceState.SVC_STATE_CONNECTED);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      setState(MediaPlayerMessengerBase.this, ServiceState.SVC_STATE_DISCONNECTED);
    }
  }

}
