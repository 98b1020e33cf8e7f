package be.zaldalin.twaddlepaddle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import jeu.Ads;
import jeu.Rubico;

/**
 * Desktop start: run it with assets/ as the working directory. It answers Ads as AndroidLauncher does.
 */
public class DesktopLauncher implements Ads {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Twaddle Paddle");
        config.setWindowedMode(450, 720);
        new Lwjgl3Application(new Rubico(new DesktopLauncher()), config);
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
