package menu

import elements.generic.Elems
import jeu.Play
import jeu.mode.MainMode
import menu.screens.Menu
import menu.screens.NewTuto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.lwjgl.glfw.GLFW

class TutorialTest {
    /** Menu T opens the tutorial; its phases run, phase 2 waits for the swap, then the Menu. */
    @Test
    fun tutorialRunsItsPhasesAndEndsAtTheMenu() {
        Play.start()
        Play.gl { Play.rubico.setScreen(Menu(Play.rubico)) }
        Play.frames(3)
        Play.key(GLFW.GLFW_KEY_T)
        Play.waitFor { Play.rubico.screen is NewTuto }
        val tuto = Play.screen as NewTuto
        assertEquals(listOf(Elems.ICE, Elems.FIRE), Play.gl { tuto.balls.map { it.type.element } })
        Play.waitFor(60f) { tuto.phase == 1 }
        assertEquals(listOf(Elems.FIRE, Elems.ICE), Play.gl { tuto.balls.map { it.type.element } })
        Play.waitFor(60f) { tuto.phase == 2 }
        // phase 2 lasts until the ship is ICE
        Play.frames(30)
        assertEquals(2, Play.gl { tuto.phase })
        assertEquals(Elems.FIRE, Play.gl { MainMode.ship.type.element })
        Play.key(GLFW.GLFW_KEY_SPACE)
        Play.waitFor { tuto.phase == 3 }
        Play.waitFor(60f) { Play.rubico.screen is Menu }
    }
}
