/*
 * Builds a libGDX ShaderProgram from two internal asset files. Their names come from appending
 * .vertex.glsl and .fragment.glsl to the given base names.
 */
package shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.Serializable;

public final class ShaderLoader implements Serializable {

    public static final ShaderProgram createShader(String vert, String frag) {
        String vertex = Gdx.files.internal(vert + ".vertex.glsl").readString();
        String fragment = Gdx.files.internal(frag + ".fragment.glsl").readString();
        // This is a static flag, so it applies to every ShaderProgram in the app, not only this
        // one.
        ShaderProgram.pedantic = false;
        ShaderProgram shader = new ShaderProgram(vertex, fragment);
        // On a compile failure the log is printed and the app is asked to exit, but the uncompiled
        // program is still returned.
        if (!shader.isCompiled()) {
            System.out.println(shader.getLog());
            Gdx.app.exit();
        }
        return shader;
    }

}
