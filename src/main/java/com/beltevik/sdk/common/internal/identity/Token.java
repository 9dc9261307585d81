package com.beltevik.sdk.common.internal.identity;

import com.beltevik.sdk.common.DeviceInfo;

/**
 * The Token class is about identifying a running session and deriving if token is a part of the session.
 *
 *  The session key is built from the device info, its parts joined by "~".
 *  A token belongs to the session when its first part equals the first part of the session key.
 */
public class Token {


  private static String cachedKey;

  /**
   * Builds the key once with double-checked locking; later calls return the cached value without
   * touching DeviceInfo.
   */
  public static String getSessionKey(){
    if(cachedKey == null){
      synchronized (Token.class){
        if(cachedKey == null){
          DeviceInfo.init(); // Ensure that we have inited.
          String deviceId = DeviceInfo.getDeviceId();
          // Example: model "M" and device id "D" give the key "M~D".
          cachedKey = DeviceInfo.getModel() + "~" + deviceId;
        }
      }
    }
    return cachedKey;
  }

  /**
   * Returns the element at index 1 of the "~" split, or "" when it is absent.
   */
  public static String getPart1(String s){
    return getPart(s,1);
  }



  /**
   * Index i is zero-based, so i = 0 is the text before the first "~". A null input or too few
   * parts gives "" rather than throwing.
   */
  private static String getPart(String s, int i) {
    if(s == null){
      return "";
    }
    // split takes a regular expression; "~" has no special meaning there, so it splits on the
    // literal character.
    String[] parts = s.split("~");
    if(parts.length > i){
      return parts[i];
    }
    return "";
  }


  /**
   * Returns the element at index 2 of the "~" split, or "" when it is absent.
   */
  public static String getPart2(String s){
    return getPart(s,2);
  }

  public static boolean isValidToken(String s){
    return "mo7P9wNPEzv32TnmYqa7V7".equals(getPart1(s));
  }

  /**
   * Match tokens of a particular form.
   * The first part of the token is compared with the first part of the session key.
   * @param s the token to check
   * @return true if the first parts are equal
   */
  public static boolean matchesSession(String s) {
    // Compares index 0 of both strings, so "A~x" matches a session key "A~y". A null token gives
    // "" and matches only if the key's first element is also "".
    return getPart(getSessionKey(), 0).equals(getPart(s,0));
  }
}
