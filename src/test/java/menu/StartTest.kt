package menu

import com.badlogic.gdx.Gdx
import jeu.Play
import menu.screens.Menu
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest {
    @Test
    fun startShowsTheMenu() {
        Play.start()
        Play.frames(30)
        assertTrue(Play.screen is Menu)
    }
}
