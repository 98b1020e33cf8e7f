/*
 * Drives MainMode through the Play helpers, which send keys, clicks and pointer moves, advance
 * frames and wait on conditions, and checks the results in game state, in Profil's progression and
 * highscore, and in ScoreDisplay. MainMode.ship, the balls in GCollector and Profil are shared
 * globals, so each test sets the Profil values it depends on before it plays. A level opens in
 * GameState.FIRST_START, and the X key moves it to RUNNING. Values that must be read or changed in
 * the game are read and changed inside Play.gl, which hands back its block's result.
 */
package jeu.mode

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonReader
import elements.generic.balls.Ball
import elements.generic.blocs.levels.Level
import elements.generic.paddles.PaddleShip
import g.GCollector
import jeu.Play
import jeu.Rubico
import jeu.S
import jeu.mode.extensions.ScoreDisplay
import jeu.saves.Highscore
import jeu.saves.Profil
import menu.screens.LevelSelection
import menu.screens.Menu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.lwjgl.glfw.GLFW.GLFW_KEY_B
import org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
import org.lwjgl.glfw.GLFW.GLFW_KEY_G
import org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT
import org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT
import org.lwjgl.glfw.GLFW.GLFW_KEY_P
import org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT
import org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE
import org.lwjgl.glfw.GLFW.GLFW_KEY_UP
import org.lwjgl.glfw.GLFW.GLFW_KEY_X
import kotlin.math.abs

class PlayTest {
    /**
     * Read through a getter on every use, so it follows MainMode.ship after a level is rebuilt.
     */
    private val ship get() = MainMode.ship
    /**
     * Looked up again on each access: after a restart it is the new first Ball, not the one from
     * before.
     */
    private val ball get() = GCollector.getArray(Ball::class).first()

    @Before
    fun start() = Play.start()

    /**
     * Builds the screen for the given level inside Play.gl, then X takes it from FIRST_START to
     * running play.
     */
    private fun play(level: Int) {
        Play.gl { Play.rubico.setScreen(MainMode(Play.rubico, Rubico.batch, level, false)) }
        Play.key(GLFW_KEY_X)
        Play.park()
    }

    /** The ball is lost, away from the paddle, in a step that leaves it partly on screen. */
    private fun lose() {
        // The centre is put 0.5 below the bottom edge with a purely horizontal direction, so the
        // ball never comes back up toward the paddle.
        Play.gl { ball.setPosCenter(20f, -0.5f); ball.setDir(1f, 0f) }
        Play.waitFor { MainMode.gameState == GameState.LOST }
    }

    @Test
    fun aLevelChosenInTheSelectionIsPlayedAndWonThenTheNextOneFollows() {
        // Starting from accessible level 0 lets the win below be checked by the unlock to 1.
        Play.gl { Profil.accessibleLevel.current = 0; Play.rubico.setScreen(Menu(Play.rubico)) }
        Play.key(GLFW_KEY_P)
        Play.waitFor { Play.rubico.screen is LevelSelection }
        // the first release on the selection is not taken
        Play.click(13f, 218f)
        Play.click(13f, 218f)
        Play.waitFor { Play.rubico.screen is MainMode }
        // The played count is read before the run so the win can be checked as exactly one more.
        val played = Play.gl {
            assertEquals(GameState.FIRST_START, MainMode.gameState)
            assertEquals(7, Level.blocks.size)
            Profil.highscore.nbPlayed(0)
        }
        Play.key(GLFW_KEY_X)
        // The centre is captured just after launch; three frames later both coordinates must
        // differ, so the ball leaves at an angle and not along an axis.
        val (x, y) = Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState); ball.centerX to ball.centerY }
        Play.frames(3)
        Play.gl { assertTrue(ball.centerX != x && ball.centerY != y) }
        Play.park()
        Play.win()
        Play.gl {
            assertEquals(1, Profil.accessibleLevel.current)
            assertEquals(played + 1, Profil.highscore.nbPlayed(0))
            assertTrue(Profil.highscore.bestTime(0) > 0)
        }
        // The click lands 3 units inside the point at 40% of the world width and 28% of its
        // height, where the win screen's button that continues is expected.
        Play.click(S.w * 0.4f + 3f, S.h * 0.28f + 3f)
        Play.waitFor { MainMode.gameState == GameState.RESTART }
        // Continuing loads index 1, which has 13 blocks against the 7 of level 0.
        Play.gl { assertEquals(1, MainMode.level!!.index); assertEquals(13, Level.blocks.size) }
        Play.key(GLFW_KEY_X)
        Play.gl { assertEquals(GameState.RUNNING, MainMode.gameState) }
    }

    @Test
    fun thePaddleAnswersKeysAndTheMouse() {
        play(0)
        // Waits until canDash has dropped below zero, the state the dash further down is played
        // from.
        Play.waitFor { ship.canDash < 0f }
        val x = Play.gl { ship.x }
        Play.press(GLFW_KEY_RIGHT); Play.frames(4); Play.release(GLFW_KEY_RIGHT)
        val moved = Play.gl { ship.x }
        assertTrue(moved > x)
        // a dash goes four ships far at once
        Play.press(GLFW_KEY_LEFT_SHIFT); Play.press(GLFW_KEY_LEFT); Play.frames(2)
        Play.release(GLFW_KEY_LEFT); Play.release(GLFW_KEY_LEFT_SHIFT)
        // The assertion only asks for more than three ship widths, which leaves room under the
        // four named above.
        Play.gl { assertTrue(moved - ship.x > 3 * PaddleShip.w) }

        // a paddle held up sends the ball back faster
        Play.press(GLFW_KEY_UP); Play.frames(3)
        // speedMod is reset to 1 so the 1.8 read after the bounce comes only from the raised
        // paddle; the ball starts 50 up at the ship's centre, heading straight down.
        Play.gl { ball.speedMod = 1f; ball.setPosCenter(ship.xCenter, 50f); ball.setDir(0f, -1f) }
        Play.waitFor { ball.dir.y > 0f }
        Play.release(GLFW_KEY_UP)
        Play.gl { assertEquals(1.8f, ball.speedMod) }

        val elem = Play.gl { ship.elem }
        Play.key(GLFW_KEY_SPACE)
        Play.gl { assertNotEquals(elem, ship.elem) }
        // so does a double click
        Play.waitFor { ship.doubleClickTimer < 0f }
        Play.click(75f, 100f)
        // The second click comes while the timer is still under 0.6, so the two count as a double
        // click; getting back the first elem shows that SPACE and the double click each swapped it
        // once.
        Play.waitFor { ship.doubleClickTimer < 0.6f }
        Play.click(75f, 100f)
        Play.gl { assertEquals(elem, ship.elem) }

        // G turns the balls
        Play.park()
        Play.key(GLFW_KEY_G)
        Play.gl { assertNotEquals(0f, ball.dir.y) }

        // Mouse control is put back in the finally block so a failed wait does not leave it on in
        // Profil.
        Play.gl { Profil.mouseControl.current = true }
        Play.pointer(120f, 100f)
        try {
            Play.waitFor { abs(ship.xCenter - 120f) < 1f }
        } finally {
            Play.gl { Profil.mouseControl.current = false }
        }
    }

    @Test
    fun aLostLevelOffersAgainAndBack() {
        play(0)
        // The block count is kept so the restart can be shown to rebuild the whole level.
        val (played, lost) = Play.gl { Profil.highscore.nbPlayed(0) to Level.blocks.size }
        lose()
        // A lost run counts as a play too.
        Play.gl { assertEquals(played + 1, Profil.highscore.nbPlayed(0)) }
        // "Again !!" is the button chosen at first
        Play.key(GLFW_KEY_ENTER)
        Play.waitFor { MainMode.gameState == GameState.RESTART }
        Play.gl { assertEquals(1, GCollector.getArray(Ball::class).size); assertEquals(lost, Level.blocks.size) }
        Play.key(GLFW_KEY_X)
        Play.park()
        // a block under the bottom edge loses too
        Play.gl { Level.blocks.first().y = -10f }
        Play.waitFor { MainMode.gameState == GameState.LOST }
        Play.key(GLFW_KEY_B)
        Play.waitFor { Play.rubico.screen is Menu }
    }

    @Test
    fun onlyWinningTheNewestLevelUnlocksTheNextAndTheBestTimeStays() {
        // With level 2 already open, winning level 0 must leave the accessible level at 2; only
        // winning level 2 raises it to 3.
        Play.gl { Profil.accessibleLevel.current = 2 }
        play(0)
        Play.win()
        Play.gl { assertEquals(2, Profil.accessibleLevel.current) }
        play(2)
        Play.win()
        Play.gl {
            assertEquals(3, Profil.accessibleLevel.current)
            val h = Profil.highscore
            // Times are saved for level 7: 2000 won, 3000 won, 1500 lost. The best stays 2000, so
            // a lower time wins and a lost run's time is not kept, while all three calls count as
            // plays.
            h.save(7, 2000, true)
            h.save(7, 3000, true)
            h.save(7, 1500, false)
            assertEquals(2000, h.bestTime(7))
            assertEquals(3, h.nbPlayed(7))
        }
    }

    /** A profile saved with 30 levels keeps its stats when the last level is shown and saved. */
    @Test
    fun aProfileOfThirtyLevelsKeepsItsStatsAndTakesTheLastLevel() = Play.gl {
        // Thirty entries fill indexes 0 to 29; bestTime(30) reads past them and gives 0, and
        // saving at 30 must still take effect.
        val h = Highscore()
        val entries = List(30) { "{class:jeu.saves.LevelInfoSaved,nbPlayed:1}" }.joinToString(",")
        h.read(Json(), JsonReader().parse("{GLOUBIBOULGA:[$entries]}"))
        assertEquals(0, h.bestTime(30))
        assertEquals(1, h.nbPlayed(0))
        h.save(30, 500, true)
        assertEquals(500, h.bestTime(30))
    }

    /** The end count stops on the score, below 20 or not a multiple of 20. */
    @Test
    fun theScoreCountStopsOnTheScore() = Play.gl {
        // The scores are 10, below 20, and 1010, which is 50.5 times 20; after 100 act steps the
        // count must have stopped exactly on each.
        val d = ScoreDisplay("  TIME   0000", 4)
        for (score in listOf(10, 1010)) {
            d.init(score)
            repeat(100) { d.act(it) }
            assertTrue(d.finished)
            assertEquals(score, d.current)
        }
    }
}
