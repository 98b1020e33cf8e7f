#ifdef GL_ES
precision mediump float;
#endif
// Keeps what lies above the threshold, rescaled to 0..1.
uniform sampler2D u_texture;
uniform float u_threshold;
varying vec2 v_texCoord;

void main() {
    vec3 c = texture2D(u_texture, v_texCoord).rgb;
    gl_FragColor = vec4(max(c - u_threshold, 0.0) / (1.0 - u_threshold), 1.0);
}
