/*
 * Forwards every socket creation to a delegate factory and passes each new socket through the
 * wrapSocket hook before returning it. Subclasses override wrapSocket to adjust sockets, as
 * OkHttpStack does to tag their traffic; the default returns each socket unchanged.
 */
package com.beltevik.sdk.common.network.impl.okhttp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * SocketFactory wrapper
 */
public class SocketFactoryWrapper extends SocketFactory {

  private final SocketFactory delegate;

  public SocketFactoryWrapper(SocketFactory delegate) {
    this.delegate = delegate;
  }

  /**
   * Called once for each socket, after the delegate has created it; any exception it throws
   * reaches the caller of createSocket.
   */
  protected Socket wrapSocket(Socket socket) throws IOException {
    return socket;
  }

  @Override public Socket createSocket() throws IOException {
    return wrapSocket(delegate.createSocket());
  }

  @Override public Socket createSocket(String host, int port) throws IOException {
    return wrapSocket(delegate.createSocket(host, port));
  }

  @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException {
    return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override public Socket createSocket(InetAddress address, int port) throws IOException {
    return wrapSocket(delegate.createSocket(address, port));
  }

  @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort)
      throws IOException {
    return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
  }
}
