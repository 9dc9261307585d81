/*
 * Resolves a fyuse id to a fetch request keyed by that id. Its loader takes a fyuse from the cache
 * when allowed. Otherwise it fetches the descriptor JSON over HTTP, builds the fyuse through
 * FyuseFactory and stores it in the cache's entries. The fyuse goes to the callback and then
 * starts loading its frames.
 */
package com.beltevik.sdk.viewer.ext.internal.loader;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.network.NetworkClient;
import com.beltevik.sdk.common.network.Response;
import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.internal.FyuseCache;
import com.beltevik.sdk.viewer.internal.FyuseDescriptorParser;
import com.beltevik.sdk.viewer.internal.load.data.Loader;
import com.beltevik.sdk.viewer.internal.load.model.Fyuse;
import com.beltevik.sdk.viewer.internal.load.model.FyuseFactory;
import com.beltevik.sdk.viewer.internal.load.model.FyuseKey;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoader;
import com.beltevik.sdk.viewer.internal.load.model.ModelLoaderFactory;
import com.beltevik.sdk.viewer.internal.load.model.ResourceFetcher;

import org.json.JSONObject;

/**
 * A {@link ModelLoader} for fyuse ids: the fyuse on the content server, or the one loaded before.
 */
public final class RemoteFyuseLoader implements ModelLoader<String, Fyuse> {

  private final FyuseCache cache;
  private final ResourceFetcher fetcher;

  public RemoteFyuseLoader(FyuseCache cache, ResourceFetcher fetcher) {
    this.cache = cache;
    this.fetcher = fetcher;
  }

  @Override
  public FetchRequest<Fyuse> createLoader(String id, boolean useCache) {
    return new FetchRequest<>(new FyuseKey(id), new DescriptorLoader(id, useCache));
  }

  @Override
  public boolean isValid(String id) {
    // An empty id is rejected, so the registry moves on to its next registered loader.
    return !id.isEmpty();
  }

  /**
   * Fetches the descriptor, makes the fyuse of it and starts loading its frames. The fyuse is
   * handed over first, so that the request hears all of the frames' progress.
   */
  private final class DescriptorLoader implements Loader<Fyuse> {
    private final String id;
    private final boolean useCache;

    DescriptorLoader(String id, boolean useCache) {
      this.id = id;
      this.useCache = useCache;
    }

    @Override
    public void load(int priority, FetchCallback<? super Fyuse> callback) {
      // With useCache false this is null, so the descriptor is fetched again and the new fyuse
      // replaces the cached one.
      Fyuse fyuse = cache.get(id, useCache);
      if (fyuse == null) {
        // A null file name gives the descriptor URL, and the try block closes the response.
        try (Response response = NetworkClient.getInstance().stack.get(fetcher.url(id, null), null)) {
          if (response.getStatusCode() != 200) {
            throw new EncodeException("Fyuse " + id + " not loaded: HTTP " + response.getStatusCode());
          }
          FyuseDescriptor descriptor = FyuseDescriptorParser.parse(new JSONObject(response.getBody()));
          fyuse = FyuseFactory.create(descriptor, useCache, cache);
          cache.entries.put(fyuse.id, fyuse);
        } catch (Exception e) {
          callback.onFailure(e);
          return;
        }
      }
      callback.onSuccess(fyuse);
      // This also runs for a fyuse taken from the cache.
      fyuse.load();
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * The factory class for {@link RemoteFyuseLoader} instances.
   */
  public static final class ProviderFactory implements ModelLoaderFactory<String, Fyuse> {
    private final FyuseCache cache;
    private final ResourceFetcher fetcher;

    public ProviderFactory(FyuseCache cache, ResourceFetcher fetcher) {
      this.cache = cache;
      this.fetcher = fetcher;
    }

    @Override
    public ModelLoader<String, Fyuse> create() {
      return new RemoteFyuseLoader(cache, fetcher);
    }
  }
}
