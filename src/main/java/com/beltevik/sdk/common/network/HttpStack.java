package com.beltevik.sdk.common.network;

import java.io.IOException;
import java.util.Map;

/**
 * Implement this interface in order to have your own implementation
 * for networking that the {@link NetworkClient} will use internally.
 *
 */
public interface HttpStack<T extends Response, O extends Object, C extends ResponseBody>
{

  /**
   * Use this interface to define additional parameters for the {@link HttpStack} methods.
   */
  interface Options<O extends Object>
  {

  }


  /**
   * Sends an HTTP GET request with the specified set of headers.
   *
   * @param url     The URL to send the request to.
   * @param headers The set of headers to include in the request.
   * @return The response of the request.
   */
  T get(final String url, final Map<String, String> headers) throws IOException;


  /**
   * Sends an HTTP POST request with a gzip-compressed body and the specified set of headers.
   *
   * @param url              The URL to send the request to.
   * @param headers          The set of headers to include in the request.
   * @param keyValue         The body to compress and send.
   * @param contentTypeValue The value of the Content-Type header.
   * @return The response of the request.
   */
  T postGzip(final String url, final Map<String, String> headers, final String keyValue, final String contentTypeValue)
      throws IOException;


  /**
   * Sends an HTTP POST request with the given bytes as body.
   *
   * @param url       The URL to send the request to.
   * @param payload   The byte array containing the content to upload to server.
   * @return The response of the request.
   */
  T postBytes(final String url, final byte[] payload) throws IOException;

  /**
   * Assure that the stack instance can be used as an HttpStack.  Implementation
   * should return themselves without any special tinkering.
   *
   * @return a reference of the HttpStack
   */
  HttpStack<T, O, C> asStack();
}
