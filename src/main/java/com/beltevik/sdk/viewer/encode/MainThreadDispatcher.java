/*
 * Recycles resources on the main thread: a Handler on the main looper hands messages to a callback
 * that recycles the Resource in message.obj for the recycle code.
 */
package com.beltevik.sdk.viewer.encode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadDispatcher {
  private static final int MSG_RECYCLE_RESOURCE = 1;

  final Handler mainHandler = new Handler(Looper.getMainLooper() , new MainThreadCallback());

  boolean pending;

  private static final class MainThreadCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message message) {
      if (MSG_RECYCLE_RESOURCE == message.what) {
        Resource currFrame = (Resource) message.obj;
        currFrame.recycle();
        return true;
      }

      // Returning false lets the Handler's own handleMessage take any other code.
      return false;
    }
  }
}
