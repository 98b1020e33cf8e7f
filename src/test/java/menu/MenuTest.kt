package menu

import jeu.Physic
import jeu.Play
import jeu.S
import menu.screens.LevelSelection
import menu.screens.Menu
import menu.screens.Options
import org.junit.Assert.assertEquals
import org.junit.Test
import org.lwjgl.glfw.GLFW

class MenuTest {
    private fun menu(): Menu {
        Play.start()
        return Play.gl { Menu(Play.rubico).also { Play.rubico.screen = it } }
    }

    @Test
    fun buttonsAnswerAClickTabAndEnterAndTheirHotkey() {
        val first = menu()
        val (x, y) = Play.gl { first.optionButton.run { x + width / 2 to y + height / 2 } }
        Play.click(x, y)
        Play.waitFor { Play.rubico.screen is Options }

        menu()
        repeat(3) { Play.key(GLFW.GLFW_KEY_TAB) } // PLAY -> KIDS -> TUTORIAL -> OPTIONS
        Play.key(GLFW.GLFW_KEY_ENTER)
        Play.waitFor { Play.rubico.screen is Options }

        menu()
        Play.key(GLFW.GLFW_KEY_K)
        Play.waitFor { (Play.rubico.screen as? LevelSelection)?.kids == true }
    }

    @Test
    fun pointerMapsWindowPixelsToWorldUnitsWithYUp() {
        Play.start()
        for ((x, y) in listOf(0f to 0f, S.w to S.h, 30f to 200f, 120f to 20f)) {
            Play.pointer(x, y)
            Play.gl {
                assertEquals(x, Physic.xClic, 0.5f)
                assertEquals(y, Physic.yClic, 0.5f)
                assertEquals(Physic.xClic, Physic.XClic, 0f)
                assertEquals(Physic.yClic, Physic.YClic, 0f)
            }
        }
    }
}
