precision mediump float;
// Wipes from input0 to input1 along orientation as blend goes from 0 to 1, with an edge feather
// wide.
uniform sampler2D input0;
uniform sampler2D input1;
uniform float blend;
uniform float feather;
uniform vec2 orientation;
varying vec2 texCoord;

void main() {
    float edge = blend * (1.0 + feather);
    float weight = smoothstep(edge - feather, edge, dot(texCoord, orientation));
    gl_FragColor = mix(texture2D(input1, texCoord), texture2D(input0, texCoord), weight);
}
