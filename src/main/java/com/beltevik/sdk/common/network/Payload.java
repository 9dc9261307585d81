/*
 * Plain holder for a body's bytes, its content type and its URL.
 */
package com.beltevik.sdk.common.network;

public final class Payload
{

  public byte[] data;

  public String contentType;

  public String url;
}
