package com.beltevik.sdk.common.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * This interface hold the desired operation a networking stack should
 * implement in order to deal with a {@link HttpStack} implementing class.
 *
 * @param <C> is the type of the connection instance use in the HttpStack
 */
public interface Response<C, T>
    extends Closeable, ResponseBody<C>
{

  /**
   * Return the status code
   */
  int getStatusCode() throws IOException;

  /**
   * Return the value of the header's key
   */
  String getHeader(final String key);

  /**
   * Return the payload of the response as a string.
   */
  String getBody() throws IOException;

  /**
   * Return the payload of the response as a stream.
   */
  InputStream getStream() throws IOException;

  /**
   * Operate such that any instance implementing this interface must provide a
   * close operation for the connection.
   */
  @Override
  void close();

}
