precision mediump float;
// The wipe of rgba_mix_frag for two semi-planar YUV frames.
uniform sampler2D input0Luminance;
uniform sampler2D input0Chrominance;
uniform sampler2D input1Luminance;
uniform sampler2D input1Chrominance;
uniform float blend;
uniform float feather;
uniform vec2 orientation;
varying vec2 texCoord;

vec3 rgb(sampler2D lum, sampler2D cbcr) {
    float y = texture2D(lum, texCoord).r;
    vec2 c = texture2D(cbcr, texCoord).ra - 0.5;
    return vec3(y + 1.402 * c.y, y - 0.344 * c.x - 0.714 * c.y, y + 1.772 * c.x);
}

void main() {
    float edge = blend * (1.0 + feather);
    float weight = smoothstep(edge - feather, edge, dot(texCoord, orientation));
    vec3 color = mix(rgb(input1Luminance, input1Chrominance), rgb(input0Luminance, input0Chrominance), weight);
    gl_FragColor = vec4(color, 1.0);
}
