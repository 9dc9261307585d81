package com.beltevik.sdk.viewer.internal.manager;

import com.beltevik.sdk.viewer.internal.request.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The requests of one request manager; while paused, new requests wait in pendingRequests.
 */
public final class RequestTracker {

  public final Set<Request> requests = new HashSet<>();
  public final List<Request> pendingRequests = new ArrayList<>();
  public boolean isPaused;

  /**
   * A request may be in either collection, so it is taken from both before it is cleared.
   */
  public void clear(Request request) {
    requests.remove(request);
    pendingRequests.remove(request);
    request.clear();
  }
}
