/*
 * Holds GLSL source, from an inline string or an Android raw resource, and turns it into a GL
 * shader object on compile(). Subclasses set the stage type after calling super, and compile()
 * creates a shader of that type. The handle is created on the first compile and reused on later
 * attempts. ShaderProgram reads the package-visible handle and compiled fields to attach shaders,
 * and release() zeroes the handle so a later compile() creates a new one.
 */
package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.FyuseSDK;
import com.beltevik.sdk.common.Log2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shaders are GlResource objects, those resources need to be released properly by calling release().
 *
 * @see FragmentShader, VertexShader
 */
public class Shader<RTYPE> implements GlResource<RTYPE> {
    public final RTYPE accept(GlVisitor visitor) {
        if(visitor != null) {
            visitor.visit(this);
        }
        // Unchecked cast: subclasses name themselves as RTYPE, so VertexShader.accept returns a
        // VertexShader.
        return (RTYPE) this;
    }

    /* (non-Javadoc)
     * @see com.beltevik.sdk.common.internal.opengl.GlResource#release()
     */
    @Override
    public final void release() {
            // A handle created by a failed compile is deleted too.
            if (handle != 0) {
                GLES20.glDeleteShader(handle);
            }
            handle = 0;
            compiled = false;
    }


    public static final class ShaderException extends GlException {
        public ShaderException(String msg) { super(msg); }
    }

    protected int type;

    int handle = 0;
    boolean compiled = false;
    private String source = null;


    /**
     * Creates a new shader from an inlined string
     *
     * @param inlineSource The source to compile
     */
    public Shader(String inlineSource) {
        source = inlineSource;
    }

    public Shader(int resource) throws ShaderException {
        try (InputStream stream = FyuseSDK.getContext().getResources().openRawResource(resource)) {
        // The buffer is sized by available() and decoded with the platform default charset.
        byte buffer[] = new byte[stream.available()];
        stream.read(buffer);
        source = new String(buffer);
        } catch (IOException e) {
            Log2.e("Shader", "Cannot read shader from resource " + resource, e);
            // The IO failure is logged with its cause, then surfaced as an unchecked
            // ShaderException.
            throw new ShaderException("Cannot read shader from resource " + resource);
        }
    }


    /**
     * Compile the shader
     */
    public final void compile() throws ShaderException {
        // Once compiled, repeated calls return without touching GL.
        if(!compiled) {
            if (handle == 0) {
                handle = GLES20.glCreateShader(type);
            }
            // glCreateShader returns 0 when no GL context is current on this thread.
            if (handle == 0) {
                throw new ShaderException("Cannot create shader. OpenGL context valid ?");
            }

            GLES20.glShaderSource(handle, source);
            GLES20.glCompileShader(handle);
            int status[] = new int[]{0};
            GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                int[] loglen = new int[]{0};
                GLES20.glGetShaderiv(handle, GLES20.GL_INFO_LOG_LENGTH, loglen, 0);
                if (loglen[0] > 0) {
                    String infolog = GLES20.glGetShaderInfoLog(handle);
                    if(infolog != null) {
                        Log2.d("Shader", "Compile output:\n" + infolog);
                    }
                }

                // compiled stays false and the handle is kept, so a later compile() retries on the
                // same handle.
                throw new ShaderException("Cannot compile shader.");
            }
            compiled = true;
        }
    }
}
