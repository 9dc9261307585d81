/*
 * Resolves a named uniform in a linked ShaderProgram at construction; the lookup throws if the
 * program is unlinked or the name is absent.
 */
package com.beltevik.sdk.common.internal.opengl;

public abstract class Uniform {
    protected String name;
    protected int location = -1;
    protected int program = 0;
    public Uniform(ShaderProgram program, String name) throws Shader.ShaderException {
        this.name = name;
        // Only the numeric program id is kept.
        this.program = program.programId;
        this.location = program.getUniformLocation(name);
        if(location < 0) {
            throw new Shader.ShaderException("Cannot find location " + name + " in program " + program.programId);
        }
    }

}
