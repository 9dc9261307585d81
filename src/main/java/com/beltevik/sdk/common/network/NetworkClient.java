/*
 * Supplies a process-wide client wrapping an HttpStack, created lazily on the first getInstance
 * call. The stack is the class loaded by name if it can be instantiated, else UrlConnectionStack;
 * setInstance can replace the shared client.
 */
package com.beltevik.sdk.common.network;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.network.impl.UrlConnectionStack;

import java.util.concurrent.Executors;

public class NetworkClient
{
  private static volatile NetworkClient instance = null;

  public HttpStack stack;

  public NetworkClient()
  {
    Executors.newFixedThreadPool(3);
  }

  @SuppressWarnings("WeakerAccess")
  public static NetworkClient getInstance()
  {
    if (instance == null)
    {
      synchronized (NetworkClient.class)
      {
        if (instance == null)
        {
          final HttpStack stack = createDefaultStack();
          // createDefaultStack returns null when the class is absent or cannot be instantiated,
          // and that null selects the fallback.
          instance = createWithStack(stack == null? new UrlConnectionStack(): stack);
          Log2.log("Network", "Use " + instance.stack.getClass().getSimpleName());
        }
      }
    }
    return instance;
  }

  /**
   * stack must be non-null, since asStack is called on it right away.
   */
  public static NetworkClient createWithStack(final HttpStack stack)
  {
    final NetworkClient ret = new NetworkClient();
    ret.stack = stack;
    ret.stack.asStack();
    return ret;
  }

  public static void setInstance(NetworkClient i) { NetworkClient.instance = i; }

  private static HttpStack createDefaultStack()
  {
    try
    {
      Class<?> stackClass = Class.forName("com.beltevik.sdk.common.network.impl.okhttp.OkHttpStack");
      return (HttpStack) stackClass.newInstance();
    }
    catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignored)
    {
    }
    return null;
  }

}
