/*
 * Chooses and loads the fyuse shown by the live wallpaper. Each load builds a FyuseRequest through
 * FyuseViewer and hands it to the FyuseLoadCallback given at construction. Only the request's
 * onReady listener records the new current id, in a field, a LiveData and lwpPreferences. Rotation
 * lists the live-wallpaper cache directory and the picture directory, advances a persisted index
 * into the combined list and loads that entry. When a requested file is missing or the list is
 * empty, the default fyuse is loaded instead, optionally followed by one rotation step.
 */
package com.beltevik.fyuselwp.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.beltevik.fyuselwp.CustomApplication;
import com.beltevik.fyuselwp.support.FyuseRotation;
import com.beltevik.sdk.analytics.events.EventTracker;
import com.beltevik.sdk.common.ext.util.FileUtils;
import com.beltevik.sdk.viewer.EncodeException;
import com.beltevik.sdk.viewer.FyuseRequest;
import com.beltevik.sdk.viewer.FyuseViewer;
import com.beltevik.sdk.viewer.RequestListener;

import java.io.File;

import timber.log.Timber;

/**
 * Manager responsible for loading a single fyuse. Additionally it
 * takes care of rotating through public and downloaded by user fyuses.
 */
public class LiveWallpaperLoadingManager implements LifecycleObserver {

    /**
     * Key in lwpPreferences that holds the id of the fyuse that last finished loading.
     */
    private static final String PREF_CURRENT_LWP = "PREF_CURRENT_LWP";

    // default media for the Live Wallpaper, live wallpaper shows this content when no fyuses are added
    private static final String DEFAULT_FYUSE = "vvpeqb27a5";

    private @NonNull  FyuseLoadCallback fyuseLoader;
    private @NonNull  Context context;
    private @Nullable MutableLiveData<String> currentFyuseLiveData = null;

    private @NonNull  PreferencesManager preferences;
    // determines 'next' fyuse in the rotation
    private @NonNull  FyuseRotation<String> fyuseRotation;

    public @Nullable String currentFyuseId;
    
    /**
     * Only selects which analytics event name loadFyuseWithView sends.
     */
    public           boolean              introMode        = false;

    /** Receives the prepared fyuse load request. */
    public interface FyuseLoadCallback {
        void onLoaded(FyuseRequest request);
    }

    public LiveWallpaperLoadingManager(@NonNull Context context, @NonNull PreferencesManager preferencesManager, @NonNull FyuseLoadCallback fyuseLoader) {
        this(context, preferencesManager, "", fyuseLoader);
        
    }

    private LiveWallpaperLoadingManager(@NonNull Context context, @NonNull PreferencesManager preferencesManager, @NonNull String rotationKey, @NonNull FyuseLoadCallback fyuseLoader) {
        this.context = context;
        this.fyuseLoader = fyuseLoader;
        this.preferences = preferencesManager;
        fyuseRotation = new FyuseRotation<>(preferencesManager.lwpPreferences, rotationKey);
        // Restores the last rendered id. After a restart the LiveData therefore starts with it,
        // and loadFyuse treats that id as already shown.
        currentFyuseId = preferencesManager.lwpPreferences.getString(PREF_CURRENT_LWP, null);
    }

    /**
     * Prefers the cache-directory copy. Otherwise it returns the picture-directory path whether or
     * not that file exists, so callers check accessibility themselves.
     */
    public static File fileFor(String fyuseId) {
        File file = new File(CustomApplication.liveWallpaperCacheDir, fyuseId);
        if (!file.exists()) {
            file = new File(CustomApplication.pictureDir, fyuseId);
        }
        return file;
    }

    /**
     * A null or empty name returns false before any file is checked.
     */
    public static boolean isFyuseAvailable(@Nullable String fyuseName) {
        return !TextUtils.isEmpty(fyuseName) && FileUtils.isAccessibleFile(fileFor(fyuseName));
    }

    static final boolean isNotTmp(String name) {
        return !name.endsWith(".tmp");
    }

    /**
     * Used by the cache-directory listing. The picture directory only uses isNotTmp, so the
     * default id is excluded only from the cache side.
     */
    static final boolean isRotatableName(String name) {
        return !DEFAULT_FYUSE.equals(name) && !name.endsWith(".tmp");
    }

    /**
     * Created lazily on first request and seeded with currentFyuseId, which may be the id restored
     * from preferences. Later values come from the onReady listeners.
     */
    public final MutableLiveData<String> getCurrentFyuseLiveData() {
        if (currentFyuseLiveData == null) {
            currentFyuseLiveData = new MutableLiveData<>();
            currentFyuseLiveData.setValue(currentFyuseId);
        }
        return currentFyuseLiveData;
    }

    public final void loadFyuseWithView(Object source, final String fyuseId) {
        Timber.d("loadFyuse: " + fyuseId);

        if (introMode) {
            EventTracker.sendEvent("introRotate", fyuseId);
        } else {
            EventTracker.sendEvent("lwpRotate", fyuseId);
        }

        FyuseRequest request = FyuseViewer.with(context).load(source).build();
        // Nothing is recorded on failure, so currentFyuseId, the LiveData and the saved preference
        // keep the previous fyuse.
        request.listener = new RequestListener() {
            @Override
            public final boolean onFailed(EncodeException error) {
                Timber.e("Was not able to load fyuse into: " + error);
                return false;
            }

            @Override
            public final boolean onReady() {
                currentFyuseId = fyuseId;
                getCurrentFyuseLiveData().setValue(fyuseId);
                // save the currently rendered Fyuse to SharedPreferences
                preferences.lwpPreferences.edit().putString(PREF_CURRENT_LWP, fyuseId).apply();
                Timber.d("Finished loading fyuse: " + fyuseId);
                return false;
            }
        };

        // The manager does not run the request itself; it passes it to the callback supplied at
        // construction.
        fyuseLoader.onLoaded(request);
    }

    /**
     * Three cases: null loads the default with no rotation afterwards; an id equal to
     * currentFyuseId does nothing; any other id loads its file if accessible, or else loads the
     * default followed by one rotation step.
     */
    public final void loadFyuse(@Nullable String fyuseId) {
        Timber.v("FyuseWallpaperEngine loadFyuse (" 
            + (fyuseId == null) + "||" 
            + (currentFyuseId != null && currentFyuseId.equals(fyuseId)) 
            + ")");
        if (fyuseId == null) {
            loadDefaultFyuse(false);
        } else if (!fyuseId.equals(currentFyuseId)) {
            File location = fileFor(fyuseId);
            if (FileUtils.isAccessibleFile(location)) {
                loadFyuseWithView(location, fyuseId);
            } else {
                loadDefaultFyuse(true);
            }
        }
    }

    /**
     * isErrorCallback matters only when there is nothing to rotate to: true falls back to the
     * default, false leaves the current fyuse as it is. The default-fyuse listeners pass false, so
     * an empty rotation cannot call loadDefaultFyuse again from there.
     */
    public final void loadNextOrDefault(boolean isErrorCallback) {
        String nextId = nextFyuseId();

        if (nextId != null) {
            loadFyuse(nextId);
        } else if (isErrorCallback) {
            loadDefaultFyuse(false);
        }
    }

    /**
     * Advances and saves the rotation on every call. It returns null only when the cache directory
     * lists no rotatable names and the picture directory adds none.
     */
    @Nullable
    public final String nextFyuseId() {
        // live wallpaper fyuses, excluding the default one and temporary files
        String[] pictures = CustomApplication.liveWallpaperCacheDir.list(FyuseNameFilter.INSTANCE);

        // fyuses from the picture directory, excluding temporary files
        String[] nested = CustomApplication.pictureDir.exists() ?
                  CustomApplication.pictureDir.list(TmpFileFilter.INSTANCE) : null;

        // File.list returns null when the directory is missing or unreadable. The default id then
        // becomes the only cache entry, so the rotation still has something to pick.
        if (pictures == null) {
            pictures = new String[] {DEFAULT_FYUSE};
        }

        // Picture-directory names come after the cache names, so the saved index points at a
        // different entry whenever the cache directory gains or loses files.
        if (nested != null) {
            String[] picturesCopy = new String[pictures.length + nested.length];
            System.arraycopy(pictures, 0, picturesCopy, 0, pictures.length);
            System.arraycopy(nested, 0, picturesCopy, pictures.length,
                    nested.length);
            pictures = picturesCopy;
        }

        String nextFyuseId;
        if (pictures.length == 0) {
            nextFyuseId = null;
        } else {
            // advance the rotation and persist its position
            fyuseRotation.position = (fyuseRotation.position + 1) % pictures.length;
            // The new position is persisted only when the rotation has both a key and a
            // preferences file.
            if (fyuseRotation.key != null && fyuseRotation.prefs != null) {
                fyuseRotation.prefs.edit().putInt(fyuseRotation.key, fyuseRotation.position).apply();
            }
            // Worked example: cache names {a, b}, picture names {c}, saved position 2: (2 + 1) % 3
            // = 0, so "a" is returned and 0 is saved.
            nextFyuseId = pictures[fyuseRotation.position];
        }

        Timber.d("getNextFyuseId: " + nextFyuseId);
        return nextFyuseId;
    }

    /** Does the actual load of the default fyuse. */
    public final void loadDefaultFyuse(final boolean rotateIfError) {
        // The source is either the cached default File or the bare default id string;
        // FyuseViewer.load is given whichever applies.
        Object source;
        try {
            if (FileUtils.isAccessibleFile(CustomApplication.defaultCacheDir)) {
                // default fyuse available in the cache
                source = CustomApplication.defaultCacheDir;
            } else {
                // fallback to the default fyuse id
                source = DEFAULT_FYUSE;
            }
            FyuseRequest request = FyuseViewer.with(context).load(source).build();
            request.listener = new RequestListener() {
                @Override
                public final boolean onFailed(EncodeException error) {
                    // With rotateIfError, one rotation step follows whether the default fails or
                    // finishes, so a missing requested file still leads on to the next entry.
                    if (rotateIfError) {
                        loadNextOrDefault(false);
                    }
                    Timber.e("Was not able to load default fyuse: " + error);
                    return false;
                }

                @Override
                public final boolean onReady() {
                    currentFyuseId = DEFAULT_FYUSE;
                    getCurrentFyuseLiveData().setValue(DEFAULT_FYUSE);
                    // save the currently rendered Fyuse to SharedPreferences
                    preferences.lwpPreferences.edit().putString(PREF_CURRENT_LWP, DEFAULT_FYUSE).apply();
                    Timber.d("Finished loading default fyuse");
                    // Rotation starts only after the default is recorded as current, so if the
                    // next entry fails, the recorded state is the default.
                    if (rotateIfError) {
                        loadNextOrDefault(false);
                    }
                    return false;
                }
            };
            fyuseLoader.onLoaded(request);
        } catch (Exception e) {
            // An exception while choosing the source or building the request is only logged at
            // verbose level, and no request reaches the callback.
            Timber.v(e.toString());
        }
    }

    /**
     * Calls loadFyuseWithView directly because loadFyuse would skip an id equal to currentFyuseId.
     * When that id is no longer available, rotation moves on, with the default as the last resort.
     */
    public final void reloadCurrent() {
        final String fyuseId = currentFyuseId;
        if (isFyuseAvailable(fyuseId)) {
            File location = fileFor(fyuseId);
            if (FileUtils.isAccessibleFile(location)) {
                loadFyuseWithView(location, fyuseId);
            }
        } else {
            loadNextOrDefault(true);
        }
    }

    /**
     * Called by the generated lifecycle adapter on ON_DESTROY; it only drops the context
     * reference.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        context = null;
    }
}
