/*
 * Tests the level selection: it is opened by clicking the Menu's PLAY button, it shows 30 level
 * buttons, and the ones up to Profil.accessibleLevel are unlocked. A locked button only starts its
 * lock timer, and an open one starts MainMode. The played count and best time text is checked both
 * as markup and by reading back pixels from a frame rendered on demand. K returns to the Menu.
 */
package menu

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.ScreenUtils
import jeu.Play
import jeu.S
import jeu.mode.MainMode
import jeu.saves.Profil
import menu.screens.LevelSelection
import menu.screens.Menu
import menu.ui.button.LevelButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LevelSelectionTest {
    // Opens the selection with the Menu's PLAY, by mouse: the release of that click is the one
    // the selection ignores.
    private fun open(): LevelSelection {
        Play.start()
        // The Menu is built and made the screen inside Play.gl, and its PLAY button is handed back
        // for the click.
        val play = Play.gl { Menu(Play.rubico).also { Play.rubico.screen = it }.playButton }
        Play.click(play.x + play.width / 2, play.y + play.height / 2)
        Play.waitFor { Play.rubico.screen is LevelSelection }
        return Play.screen as LevelSelection
    }

    /**
     * Clicks the centre of a level button, using its total size rather than its width and height.
     */
    private fun click(b: LevelButton) = Play.click(b.x + b.totalWidth / 2, b.y + b.totalHeight / 2)

    // Pixels lit in a world rectangle, in a frame drawn for the purpose (call it on the game thread).
    private fun lit(x0: Float, y0: Float, x1: Float, y1: Float): Int {
        Play.rubico.render()
        // sx and sy turn world units into back-buffer pixels; with a back buffer twice the world
        // width, sx is 2 and a rectangle 80 units wide covers 160 pixels.
        val sx = Gdx.graphics.backBufferWidth / S.w
        val sy = Gdx.graphics.backBufferHeight / S.h
        val w = ((x1 - x0) * sx).toInt()
        val h = ((y1 - y0) * sy).toInt()
        val px = ScreenUtils.getFrameBufferPixels((x0 * sx).toInt(), (y0 * sy).toInt(), w, h, false)
        // Pixels come back as four bytes each, red, green, blue and alpha; a pixel counts as lit
        // when any of the three colour bytes is non-zero, and alpha is ignored.
        return (0 until w * h).count { px[it * 4].toInt() != 0 || px[it * 4 + 1].toInt() != 0 || px[it * 4 + 2].toInt() != 0 }
    }

    @Test
    fun lockedLevelsShowLockedAndDoNotStartOpenOnesDo() {
        Play.start()
        Play.gl { Profil.accessibleLevel.current = 2 }
        val buttons = open().levelButtons.toList()
        assertEquals(30, buttons.size)
        // With accessible level 2, exactly buttons 0, 1 and 2 are unlocked.
        assertEquals((0..29).map { it <= 2 }, buttons.map { it.unlocked })

        click(buttons[3])
        Play.frames(5)
        assertTrue(Play.screen is LevelSelection)
        // A locked level stays on the selection and only starts its heyItSLockedTimer.
        assertTrue(Play.gl { buttons[3].heyItSLockedTimer > 0f })

        click(buttons[2])
        Play.waitFor { Play.rubico.screen is MainMode }
        assertEquals(2, MainMode.currentLevel)
    }

    @Test
    fun aLevelsPlayedCountAndBestTimeShowWhileThePointIsOnItAndBackLeavesTheLevels() {
        Play.start()
        // A won run of 1234 on level 1 is saved before opening, so its button shows one play and
        // that time.
        Play.gl { Profil.highscore.save(1, 1234, true) }
        val selection = open()
        val button = selection.levelButtons[1]
        assertEquals("{Played}: {1}", button.played.textWithMarkup)
        assertEquals("{Best time}: {1234}", button.bestTime.textWithMarkup)

        Play.pointer(140f, 70f) // below the previews
        // With the pointer below the previews, the area from 0 to 80 across and 45 to 75 up must
        // be fully dark; pointing at the button must then light more than 50 pixels there.
        Play.waitFor { lit(0f, 45f, 80f, 75f) == 0 }
        Play.pointer(button.x + 5f, button.y + 5f)
        Play.waitFor { lit(0f, 45f, 80f, 75f) > 50 }

        Play.key(org.lwjgl.glfw.GLFW.GLFW_KEY_K)
        Play.waitFor { Play.rubico.screen is Menu }
        // back in the Menu, a click where the first level was starts nothing
        click(selection.levelButtons[0])
        Play.frames(5)
        assertTrue(Play.screen is Menu)
    }
}
