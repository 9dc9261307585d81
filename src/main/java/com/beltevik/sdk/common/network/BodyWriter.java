/*
 * Holds a public output stream through which a request body is written.
 */
package com.beltevik.sdk.common.network;

import java.io.OutputStream;

public final class BodyWriter
{

  public OutputStream stream;

  public BodyWriter(final OutputStream s)
  {
    stream = s;
  }
}
