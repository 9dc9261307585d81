package com.beltevik.sdk.common.internal.analytics;

/**
 * An event of the SDK or the app: its type, the id it is about, when it came and, for app events,
 * a value. Subclasses add their own parameters.
 */
public class AnalyticsEvent {

  public String type;
  public String id;
  /** When the event came, in ms since the epoch; a timed event's start. */
  public long time = System.currentTimeMillis();
  public String value;

  public AnalyticsEvent() {
  }

  public AnalyticsEvent(String type, String id) {
    this.type = type;
    this.id = id;
  }

  /**
   * A timed event is ended by this key.
   */
  public String getKey() {
    // Events of the same type and id share a key, e.g. "TILT_abc", so starting one replaces the
    // other.
    return type + '_' + id;
  }

  protected void appendParams(StringBuilder sb) {
    // Subclasses that override this call super to keep the value.
    if (value != null) appendParam(sb, "v", value);
  }

  protected final void appendParam(StringBuilder sb, String name, String value) {
    // Values go in as given, with no escaping.
    sb.append('&').append(name).append('=').append(value);
  }

  protected final void appendParam(StringBuilder sb, String name, int value) {
    sb.append('&').append(name).append('=').append(value);
  }

  /**
   * @return type, id and parameters, e.g. "TILT id=abc&tc=3"
   */
  final String describe() {
    // The StringBuilder constructor throws on a null type, so the no-argument constructor needs a
    // type set first.
    StringBuilder sb = new StringBuilder(type).append(" id=").append(id);
    appendParams(sb);
    return sb.toString();
  }
}
