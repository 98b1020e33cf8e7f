/*
 * Checks the Menu's inputs and some shared text and pointer code: a click, Tab and Enter, and a
 * hotkey each reach their screen, and K opens the selection in kids mode. Pointer positions sent
 * through Play must read back from Physic within half a unit. A glyph reused from the pool must
 * hold only its new character's pixels, and Writer is run from its last entry.
 */
package menu

import jeu.Physic
import jeu.Play
import jeu.Rubico
import jeu.S
import menu.fonts.Font
import menu.fonts.TextDisplay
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
        // The click goes to the centre of the options button.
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
        // The two corners and two inner points each round-trip to Physic.xClic and yClic within
        // 0.5.
        for ((x, y) in listOf(0f to 0f, S.w to S.h, 30f to 200f, 120f to 20f)) {
            Play.pointer(x, y)
            Play.gl {
                assertEquals(x, Physic.xClic, 0.5f)
                assertEquals(y, Physic.yClic, 0.5f)
            }
        }
    }

    @Test
    fun aGlyphTakenBackFromThePoolHoldsOnlyItsOwnPixels() {
        Play.start()
        Play.gl {
            // Shrinking "ab" to "a" frees the glyph of b; the next new TextDisplay can take it
            // from the pool.
            TextDisplay("ab", 0f, 0f).adaptText("a") // frees the b
            val c = TextDisplay("c", 0f, 0f).fonts[0]
            // The reused glyph must have one pixel for each '1' in the rows of Font['c'], with
            // nothing left over from b.
            assertEquals(Font['c'].pixels.sumOf { row -> row.count { it == '1' } }, c.pixels.size)
        }
    }

    // Writer is started by nothing in the game: driven here directly, from its last entry on.
    @Test
    fun theIntroWriterHoldsItsLastEntry() {
        Play.start()
        Play.gl {
            val writer = Writer(Play.rubico)
            writer.index = writer.text.size - 1
            // Four delays' worth of frames run from the last entry; the batch is ended in finally
            // if a render left it drawing, so later drawing is not broken.
            try { repeat(4 * writer.delay) { writer.render(0f) } } finally { if (Rubico.batch.isDrawing) Rubico.batch.end() }
            assertEquals("", writer.display.textWithMarkup)
        }
    }
}
