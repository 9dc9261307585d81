/*
 * Stand-in for the device's GL driver (not part of the product), at the host's level: Robolectric's
 * GLES20 draws nothing and names shaders, programs and textures, but no buffers, so this adds
 * buffer names. Installed for every test in robolectric.properties.
 */
package glstandin;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class GlStandIn extends ShadowGLES20 {
  /**
   * Starts names at 1 because GL reserves 0 for no buffer; never reset, so names stay unique
   * across the run.
   */
  private static int bufferCount;

  @Implementation
  protected static synchronized void glGenBuffers(int n, int[] buffers, int offset) {
    for (int i = 0; i < n; i++) {
      buffers[offset + i] = ++bufferCount;
    }
  }
}
