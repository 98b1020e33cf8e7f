/*
 * Checks the in-game menu of MainMode on level 0, with keys typed through Play. ESC opens the
 * menu, and the ball stays still while it shows. C continues, and a second ESC closes the menu. R
 * gives the level up as lost and counts one more play, and M returns to Menu.
 */
package jeu.mode

import elements.generic.balls.Ball
import g.GCollector
import jeu.Play
import jeu.Rubico
import jeu.saves.Profil
import menu.screens.Menu
import org.junit.Assert.assertEquals
import org.junit.Test
import org.lwjgl.glfw.GLFW.GLFW_KEY_C
import org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE
import org.lwjgl.glfw.GLFW.GLFW_KEY_M
import org.lwjgl.glfw.GLFW.GLFW_KEY_R
import org.lwjgl.glfw.GLFW.GLFW_KEY_X

class InGameMenuTest {
    /**
     * Reads the collector, so it is called only inside Play.gl.
     */
    private val ball get() = GCollector.getArray(Ball::class).first()

    @Test
    fun escapeOpensTheMenuWhereContinueRestartAndMenuWork() {
        Play.start()
        Play.gl { Play.rubico.setScreen(MainMode(Play.rubico, Rubico.batch, 0, false)) }
        Play.key(GLFW_KEY_X)
        Play.park()
        Play.key(GLFW_KEY_ESCAPE)
        // The ball's x before and after three frames must match: play is stopped while the menu
        // shows.
        val x = Play.gl { assertEquals(GameState.INGAME_MENU, MainMode.gameState); ball.centerX }
        Play.frames(3)
        Play.gl { assertEquals(x, ball.centerX) }

        Play.key(GLFW_KEY_C)
        Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState) }
        Play.key(GLFW_KEY_ESCAPE)
        // The first ESC opens the menu and the second closes it, so the game is running again.
        Play.key(GLFW_KEY_ESCAPE)
        Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState) }

        // RESTART gives the level up
        val played = Play.gl { Profil.highscore.nbPlayed(0) }
        Play.key(GLFW_KEY_ESCAPE)
        Play.key(GLFW_KEY_R)
        Play.gl {
            assertEquals(GameState.LOST, MainMode.gameState)
            // Restart counts as one more play of level 0.
            assertEquals(played + 1, Profil.highscore.nbPlayed(0))
        }

        Play.key(GLFW_KEY_ESCAPE)
        Play.key(GLFW_KEY_M)
        Play.waitFor { Play.rubico.screen is Menu }
    }
}
