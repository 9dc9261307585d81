/*
 * Probes the device's OpenGL ES support and video-encoder capabilities. The GL version comes from
 * trying EGL contexts from client version 3 down to 1. The AVC High and HEVC checks walk the
 * platform codec list once and cache the answer, while the AVC High level lookup rescans on every
 * call. The two codec checks share one lock, and each writes its result before setting a volatile
 * checked flag.
 */
package com.beltevik.sdk.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Build;

public final class CodecSupport
{

  /**
   * -1 means not yet probed; afterwards it holds 3, 2, 1 or 0.
   */
  private static int glVersion = -1;  // GLES version (or 0 if not supported)

  /**
   * Synchronized on the class, so concurrent first calls probe EGL only once.
   */
  public static synchronized int getGlVersion()
  {
    if (glVersion == -1)
    {
      int version = 0;
      EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      if (dpy != EGL14.EGL_NO_DISPLAY)
      {
        int versions[] = new int[2];
        if (EGL14.eglInitialize(dpy, versions, 0, versions, 1))
        {
          // Try the highest client version first and step down until a context can be created
          for (int i = 3; i > 0; i--)
          {
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            final int EGL_OPENGL_ES_BIT = 0x0001;
            final int EGL_OPENGL_ES2_BIT = 0x0004;
            final int EGL_OPENGL_ES3_BIT = 0x0040;
            int[] configAttribs =
                {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RENDERABLE_TYPE, -1,
                    EGL14.EGL_NONE
                };
            switch (i)
            {
              case 3:
                // Index 11 is the value slot after EGL_RENDERABLE_TYPE, so each pass asks for
                // configs renderable by the ES version being tried.
                configAttribs[11] = EGL_OPENGL_ES3_BIT;
                break;
              case 2:
                configAttribs[11] = EGL_OPENGL_ES2_BIT;
                break;
              default:
                configAttribs[11] = EGL_OPENGL_ES_BIT;
                break;
            }

            // A version counts only if a config matches and a context of that client version can
            // be created from it; a device with ES2 but not ES3 fails at i = 3 and stops at i = 2.
            if (EGL14.eglChooseConfig(dpy, configAttribs, 0, configs, 0, configs.length, numConfigs, 0)
                && numConfigs[0] > 0)
            {
              int[] contextAttribs =
                  {
                      EGL14.EGL_CONTEXT_CLIENT_VERSION, -1,
                      EGL14.EGL_NONE
                  };
              contextAttribs[1] = i;
              EGLContext context = EGL14.eglCreateContext(dpy, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
              if (context != null && context != EGL14.EGL_NO_CONTEXT)
              {
                version = i;
                EGL14.eglDestroyContext(dpy, context);
                break;
              }
            }
          }
        }
      }
      // Stored even when EGL setup failed, so a device without EGL caches 0 and is not probed
      // again.
      glVersion = version;
      if (dpy != EGL14.EGL_NO_DISPLAY)
      {
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(dpy);
      }
    }
    return glVersion;
  }


  /**
   * Returns the highest level any regular encoder reports for AVC High profile under mimeType, or
   * -1 if none does; AVC level constants grow with the level, so the largest value wins. Nothing
   * is cached.
   */
  public static int getMaxProfileLevel(String mimeType)
  {
    int maxLevelSupported = -1;

    MediaCodecList encoderList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
    for (MediaCodecInfo info : encoderList.getCodecInfos())
    {
      if (true == info.isEncoder())
      {
        try
        {
          MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
          for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities.profileLevels)
          {
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                && profileLevel.level > maxLevelSupported)
            {
              maxLevelSupported = profileLevel.level;
            }
          }
        }
        catch (IllegalArgumentException e)
        {
          // getCapabilitiesForType throws this for an encoder that does not handle mimeType; it is
          // logged and the scan goes on to the next codec.
          Log2.log("HAL", "getMaxProfileLevel() :: "+e.getMessage());
        }
      }
    }
    return maxLevelSupported;
  }

  private static volatile boolean avcChecked = false;
  private static boolean avcHighSupported = false;
  private static final Object lock = new Object();

  /**
   * avcHighSupported is written before the volatile avcChecked, so the unlocked fast path that
   * sees true also sees the result.
   */
  public static boolean isAvcHighProfileSupported()
  {
    if (avcChecked)
      return avcHighSupported;

    synchronized (lock)
    {
      if (avcChecked)
        return avcHighSupported;

      int numCodecs = MediaCodecList.getCodecCount();
      boolean found = false;
      // The search stops at the first codec listing video/avc, encoder or decoder alike; that
      // codec's profile list alone sets the result.
      for (int i = 0; i < numCodecs && !found; i++)
      {
        MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
        String[] types = codecInfo.getSupportedTypes();
        for (String type : types)
        {
          if ("video/avc".equals(type))
          {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
            boolean ret = false;
            for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities.profileLevels)
            {
              // High and the profiles above it (High 10, 4:2:2, 4:4:4) count; the constrained
              // profiles are flags with larger values.
              if (profileLevel.profile >= MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                  && profileLevel.profile <= MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444)
              {
                ret = true;
                break;
              }
            }
            avcHighSupported = ret;
            found = true;
            break;
          }
        }
      }
      avcChecked = true;
      // If no codec lists video/avc the answer is false, cached like any other.
      if (!found)
        avcHighSupported = false;
      return avcHighSupported;
    }
  }

  private static boolean hevcSupported = false;
  private static volatile boolean hevcChecked = false;

  /**
   * Below Android N this returns false without scanning or caching; from N on, the first call
   * caches whether any encoder lists video/hevc.
   */
  public static boolean isHevcEncoderSupported()
  {
    boolean ret = false;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      if (hevcChecked)
        return hevcSupported;
      synchronized (lock)
      {
        if (hevcChecked)
          return hevcSupported;

        int numCodecs = MediaCodecList.getCodecCount();
        boolean found = false;
        for (int i = 0; i < numCodecs && !found; i++)
        {
          MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
          if (!codecInfo.isEncoder())
            continue;

          String[] types = codecInfo.getSupportedTypes();
          for (String type : types)
          {
            if ("video/hevc".equals(type))
            {
              found = true;
              break;
            }
          }
        }
        hevcSupported = found;
        hevcChecked = true;
      }
      ret = hevcSupported;
    }

    return ret;
  }
}
