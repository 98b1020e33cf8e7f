#ifdef GL_ES
precision mediump float;
#endif
// 9-tap gaussian along u_dir (one texel, horizontal or vertical).
uniform sampler2D u_texture;
uniform vec2 u_dir;
varying vec2 v_texCoord;

void main() {
    vec3 sum = texture2D(u_texture, v_texCoord).rgb * 0.2270270;
    sum += texture2D(u_texture, v_texCoord + u_dir * 1.0).rgb * 0.1945946;
    sum += texture2D(u_texture, v_texCoord - u_dir * 1.0).rgb * 0.1945946;
    sum += texture2D(u_texture, v_texCoord + u_dir * 2.0).rgb * 0.1216216;
    sum += texture2D(u_texture, v_texCoord - u_dir * 2.0).rgb * 0.1216216;
    sum += texture2D(u_texture, v_texCoord + u_dir * 3.0).rgb * 0.0540541;
    sum += texture2D(u_texture, v_texCoord - u_dir * 3.0).rgb * 0.0540541;
    sum += texture2D(u_texture, v_texCoord + u_dir * 4.0).rgb * 0.0162162;
    sum += texture2D(u_texture, v_texCoord - u_dir * 4.0).rgb * 0.0162162;
    gl_FragColor = vec4(sum, 1.0);
}
