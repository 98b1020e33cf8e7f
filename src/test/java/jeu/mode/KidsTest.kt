package jeu.mode

import com.badlogic.gdx.Gdx
import elements.generic.blocs.levels.Level
import elements.generic.bonus.Bonus
import elements.generic.paddles.PaddleShip
import g.GCollector
import g.GRand
import g.GTime
import jeu.Play
import jeu.Rubico
import jeu.S
import jeu.saves.Profil
import menu.screens.LevelSelection
import menu.screens.Menu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW.GLFW_KEY_K
import org.lwjgl.glfw.GLFW.GLFW_KEY_X
import java.util.Random

class KidsTest {
    @Test
    fun kidsPlayTheSameLevelsSlowerWithExtraPaddlesDropped() {
        Play.start()
        Play.gl { Play.rubico.setScreen(Menu(Play.rubico)) }
        Play.key(GLFW_KEY_K)
        Play.waitFor { Play.rubico.screen is LevelSelection }
        // the first release on the selection is not taken
        Play.click(13f, 218f)
        Play.click(13f, 218f)
        Play.waitFor { Play.rubico.screen is EmrysMode }
        Play.gl { assertEquals(7, Level.blocks.size) }
        Play.key(GLFW_KEY_X)
        Play.park()

        // play time runs at 1 / 2.5 of the real time
        var checked = 0
        repeat(6) {
            val (frame, time) = Play.gl { Gdx.graphics.frameId to GTime.playerTime }
            Play.gl {
                if (Gdx.graphics.frameId == frame + 1) {
                    assertEquals(Gdx.graphics.deltaTime / 2.5f, GTime.playerTime - time, 1e-5f)
                    checked++
                }
            }
        }
        assertTrue(checked > 0)

        // an extra paddle drops at random, 1 in (ships * 400) a frame: with a seed that draws it on
        // the next frame (one may have dropped before, and a caught one adds a ship)
        val before = Play.gl {
            assertEquals(GameState.RUNNING, MainMode.gameState)
            var seed = 0L
            while (Random(seed).nextInt(PaddleShip.total * 400) != 1) seed++
            GRand.setSeed(seed)
            GCollector.getArray(Bonus::class).toSet()
        }
        Play.waitFor { GCollector.getArray(Bonus::class).any { it !in before } }
    }

    /** "Again !!" after a won kids level builds its blocks anew, waits for the start and keeps the best time. */
    @Test
    fun aWonKidsLevelPlayedAgainHasItsBlocksBack() {
        Play.start()
        Play.gl { Play.rubico.setScreen(EmrysMode(Play.rubico, Rubico.batch, 0)) }
        Play.key(GLFW_KEY_X)
        Play.park()
        Play.win()
        val best = Play.gl { Profil.highscore.bestTime(0) }
        Play.click(S.hw, S.h * 0.2f + 3f)
        Play.waitFor { MainMode.gameState == GameState.RESTART }
        Play.gl { assertEquals(7, Level.blocks.size) }
        Play.key(GLFW_KEY_X)
        Play.frames(2)
        Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState); assertEquals(best, Profil.highscore.bestTime(0)) }
    }
}
