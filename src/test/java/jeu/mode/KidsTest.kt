package jeu.mode

import com.badlogic.gdx.Gdx
import elements.generic.balls.Ball
import elements.generic.blocs.levels.Level
import elements.generic.bonus.Bonus
import g.GCollector
import g.GRand
import g.GTime
import jeu.Play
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
        Play.gl { GCollector.getArray(Ball::class).first().apply { setPosCenter(20f, 200f); setDir(1f, 0f) } }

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

        // an extra paddle drops at random: with a seed that draws it on the next frame
        var seed = 0L
        while (Random(seed).nextInt(400) != 1) seed++
        Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState); GRand.setSeed(seed) }
        Play.waitFor { GCollector.getArray(Bonus::class).size == 1 }
    }
}
