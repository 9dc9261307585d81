package com.beltevik.sdk.common.internal.opengl;

import android.opengl.GLES20;

import com.beltevik.sdk.common.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shader programs are GlResource objects, those resources need to be released properly by calling release().
 *
 * @see FragmentShader, VertexShader
 */
public final class ShaderProgram implements GlResource<ShaderProgram> {

    private List<Shader> shaders = new ArrayList<>();
    int programId = 0;
    private boolean linked = false;

    /**
     * These flags are set by addShader and are never cleared.
     */
    private boolean hasFragmentShader = false;
    private boolean hasVertexShader   = false;

    private boolean allowUnlinkedShaders = false;

    private boolean active = false;

    /**
     * Fails before linking because uniform locations exist only in a linked program. GL returns -1
     * for an unknown name.
     */
    public final int getUniformLocation(String name) throws Shader.ShaderException {
        if(!linked) {
            throw new Shader.ShaderException("Program is not linked, cannot lookup uniforms until then");
        }
        return GLES20.glGetUniformLocation(programId, name);
    }

    public final ShaderProgram accept(GlVisitor visitor) {
        if(visitor != null) {
            visitor.visit(this);
        }
        return this;
    }

    public final ShaderProgram addShader(Shader shader) {
        shaders.add(shader);
        if(shader instanceof FragmentShader) hasFragmentShader = true;
        if(shader instanceof VertexShader)   hasVertexShader   = true;
        return this;
    }

    /**
     * Starts using this program.
     * Throws a ShaderException if the program is not linked.
     */
    public final synchronized void use() {
        if(!linked) {
            throw new Shader.ShaderException("Shader program not linked, cannot activate");
        }
        GLES20.glUseProgram(programId);
        active = true;
    }

    /**
     * Sets a texture unit (glUniform1i, GL_TEXTURE<i>) for this shader program.
     * This must be the texture unit for the supplied texture
     * @param texunit just the texture unit
     * @param name Name for the uniform sampler2D
     */
    public final synchronized void setTextureUnit(int texunit, String name) {
        // Keeps the program's previous active state, so a program that was already in use stays in
        // use afterwards; GL says which program is current.
        int[] current = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, current, 0);
        boolean was_active = current[0] == programId;
        if(!linked) {
            throw new Shader.ShaderException("Cannot set texture unit in unlinked shader program");
        }
        int location = getUniformLocation(name);
        if(location < 0) {
            throw new Shader.ShaderException("Cannot resolve texture location " + name);
        }

        if(!was_active) {
            // glUniform writes to the current program, so this program must be in use while the
            // value is set.
            use();
        }

        GLES20.glUniform1i(location, texunit);

        if(!was_active) {
            unuse();
        }
    }

    /**
     * Stops using this program
     */
    public final synchronized void unuse() {
        // Clears whatever program is current, not only this one.
        GLES20.glUseProgram(0);
        active = false;
    }

    /**
     * Deletes the gl program
     */
    @Override
    public final void release() {
        // Shaders are not released here; their owners release them separately.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
            linked = false;
        }
    }

    /**
     * This compiles and then links the gl program
     */
    public final ShaderProgram link() {
        // Compiles all shaders, attaches them and links them. Calling it again on a linked program
        // only recompiles shaders that are not yet compiled.
        boolean retcode = false;
        boolean allshaderscompiled = false;
        if (!shaders.isEmpty()) {
            allshaderscompiled = true;
            for (Shader s : shaders) {
                allshaderscompiled &= s.compiled;
            }
        }

        // Requires both a vertex and a fragment shader. The other branch applies only when
        // allowUnlinkedShaders is true, and nothing in this class sets it.
        retcode = (!allshaderscompiled && !linked && allowUnlinkedShaders) || (hasVertexShader && hasFragmentShader);
        if(!retcode) {
            throw new Shader.ShaderException("Cannot compile/link shader program");
        }

        // The program id is kept across failed link attempts and reused.
        if (programId == 0) {
            programId = GLES20.glCreateProgram();
            if(programId == 0) {
                throw new Shader.ShaderException("Cannot create GL program. Valid GL context ?");
            }
        }
        for (Shader s : shaders) {
           s.compile();
        }
        if(!linked) {
            for (Shader s : shaders) {
                GLES20.glAttachShader(programId, s.handle);
            }
            GLES20.glLinkProgram(programId);
            int linkStatus[] = new int[]{0};
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                int[] loglen = new int[]{0};
                GLES20.glGetProgramiv(programId, GLES20.GL_INFO_LOG_LENGTH, loglen, 0);
                if (loglen[0] > 0) {
                    String infolog = GLES20.glGetProgramInfoLog(programId);
                    Log2.d("GLProgram", "Link output:\n" + infolog);
                }
                throw new Shader.ShaderException("Cannot link shader program");
            } else {
                // Shaders are detached after a successful link; the linked program keeps working
                // without them.
                for (Shader s : shaders) {
                    GLES20.glDetachShader(programId, s.handle);
                }
                linked = true;
            }
        }
        return this;
    }
}
