precision highp float;
// Two semi-planar YUV frames, each warped by the inverse of its transform, mixed by blendFactor
// (the weight of frame 0). Where only one frame covers the view (its limits: left, top, right,
// bottom), that frame is shown alone.
uniform sampler2D lumPlane0;
uniform sampler2D cbcrPlane0;
uniform sampler2D lumPlane1;
uniform sampler2D cbcrPlane1;
uniform mat3 intm2Source;
uniform mat3 intm2Target;
uniform vec4 sourceLimits;
uniform vec4 targetLimits;
uniform vec2 imageSize;
uniform float blendFactor;
varying vec2 texCoord;

vec3 rgb(sampler2D lum, sampler2D cbcr, vec2 uv) {
    float y = texture2D(lum, uv).r;
    vec2 c = texture2D(cbcr, uv).ra - 0.5;
    return vec3(y + 1.402 * c.y, y - 0.344 * c.x - 0.714 * c.y, y + 1.772 * c.x);
}

float inside(vec4 limits) {
    return step(limits.x, texCoord.x) * step(limits.y, texCoord.y)
        * step(texCoord.x, limits.z) * step(texCoord.y, limits.w);
}

void main() {
    vec3 pixel = vec3(texCoord * imageSize, 1.0);
    vec2 uv0 = (intm2Source * pixel).xy / imageSize;
    vec2 uv1 = (intm2Target * pixel).xy / imageSize;
    float weight = blendFactor;
    if (inside(sourceLimits) < 0.5) weight = 0.0;
    if (inside(targetLimits) < 0.5) weight = 1.0;
    vec3 color = mix(rgb(lumPlane1, cbcrPlane1, uv1), rgb(lumPlane0, cbcrPlane0, uv0), weight);
    gl_FragColor = vec4(color, 1.0);
}
