precision mediump float;
// Semi-planar YUV 4:2:0: luma, and Cb/Cr pairs as luminance/alpha at half size.
uniform sampler2D lumPlane;
uniform sampler2D cbcrPlane;
varying vec2 texCoord;

void main() {
    float y = texture2D(lumPlane, texCoord).r;
    vec2 c = texture2D(cbcrPlane, texCoord).ra - 0.5;
    gl_FragColor = vec4(y + 1.402 * c.y, y - 0.344 * c.x - 0.714 * c.y, y + 1.772 * c.x, 1.0);
}
