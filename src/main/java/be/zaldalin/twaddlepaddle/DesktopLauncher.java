package be.zaldalin.twaddlepaddle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;

import jeu.Ads;
import jeu.Rubico;

/**
 * Desktop start: run it with assets/ as the working directory. It answers Ads as AndroidLauncher does.
 */
public class DesktopLauncher implements Ads {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Paddle arcade game");
        config.setWindowedMode(450, 720);
        new Application(new Rubico(new DesktopLauncher()), config);
    }

    /**
     * The game moves the pointer with Gdx.input.setCursorPosition and reads it back at once. GLFW reports
     * no move that it makes itself, so this input hands the new position to its own cursor callback.
     */
    public static class Application extends Lwjgl3Application {
        public Application(ApplicationListener listener, Lwjgl3ApplicationConfiguration config) {
            super(listener, config);
        }

        @Override
        public Lwjgl3Input createInput(Lwjgl3Window window) {
            return new DefaultLwjgl3Input(window) {
                @Override
                public void setCursorPosition(int x, int y) {
                    super.setCursorPosition(x, y);
                    long handle = window.getWindowHandle();
                    GLFWCursorPosCallback callback = GLFW.glfwSetCursorPosCallback(handle, null);
                    GLFW.glfwSetCursorPosCallback(handle, callback);
                    if (callback != null) callback.invoke(handle, x, y);
                }
            };
        }
    }

    @Override
    public void openPaidStore() {
        Gdx.net.openURI("https://play.google.com/store/apps/details?id=be.zaldalin.twaddlepaddle");
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public void interstitial() {}
}
