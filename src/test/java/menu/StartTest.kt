/*
 * Checks the first screen after start: the Menu, with its music playing, one of two voice sounds
 * among those played last, and a title that begins with the welcome text. The test then forces a
 * text swap on every poll until the two title lines read the game's two words, and the Menu must
 * still be the screen.
 */
package menu

import assets.Musics
import assets.Sounds
import com.badlogic.gdx.Gdx
import jeu.Play
import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.screens.Menu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest {
    /**
     * True when the glyphs from index from on hold the word's characters in order; reads(title, 6,
     * "E TO") checks glyphs 6 to 9.
     */
    private fun reads(text: TextDisplay, from: Int, word: String) =
        text.fonts.drop(from).take(word.length).map { it.font } == word.map { Font[it] }

    // The backend keeps the sounds it played last.
    private fun recentSounds() = Gdx.audio.javaClass.getDeclaredField("recentSounds")
        .apply { isAccessible = true }.get(Gdx.audio) as Array<*>

    @Test
    fun startShowsTheMenuWithItsTitleMusicAndVoice() {
        Play.start()
        val menu = Play.screen as Menu
        Play.gl {
            assertTrue("menu music", Musics.rubixcube.music.isPlaying)
            // Either of the two voice sounds will do, compared by identity.
            assertTrue("voice", recentSounds().any { it === Sounds.tp1.sound || it === Sounds.tp2.sound })
            assertTrue(reads(menu.titleTwaddle, 0, "WELCOM") && reads(menu.titlePaddle, 6, "E TO"))
        }
        // The title rewrites itself into the game's two words; here a swap runs every frame.
        Play.waitFor(60f) {
            menu.nextTextSwap = -1
            reads(menu.titleTwaddle, 0, "Twaddle") && reads(menu.titlePaddle, 8, "Paddle")
        }
        assertEquals(menu, Play.screen)
    }
}
