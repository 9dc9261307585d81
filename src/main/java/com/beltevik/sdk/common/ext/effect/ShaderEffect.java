package com.beltevik.sdk.common.ext.effect;

import com.beltevik.sdk.common.GlTransform;

/**
 * An effect written as a piece of fragment shader: its uniforms, its source and their values.
 */
public interface ShaderEffect {

  /**
   * Called with a linked program's handle, since GL finds uniform locations only in a linked
   * program.
   */
  void loadUniformLocations(int programHandle);

  void applyParams(EffectParams params);

  void setTransform(GlTransform transform);

  /**
   * @return how strongly the effect shows, 0 for not at all
   */
  float getAmount();

  String getUniformDeclarations();

  /**
   * @return the body of a function of texture_coordinate and input_color that returns the colour
   */
  String getFragmentSource();

  /**
   * Needs the locations loaded for the program now in use.
   */
  void uploadUniforms();
}
