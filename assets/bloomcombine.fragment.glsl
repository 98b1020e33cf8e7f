#ifdef GL_ES
precision mediump float;
#endif
// The captured scene plus its blurred bright parts times the intensity.
uniform sampler2D u_texture;
uniform sampler2D u_blur;
uniform float u_intensity;
varying vec2 v_texCoord;

void main() {
    vec3 scene = texture2D(u_texture, v_texCoord).rgb;
    vec3 blur = texture2D(u_blur, v_texCoord).rgb;
    gl_FragColor = vec4(scene + blur * u_intensity, 1.0);
}
