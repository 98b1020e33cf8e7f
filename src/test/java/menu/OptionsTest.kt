/*
 * Checks the Options screen, reached from the Menu with O. Each control changes its setting at
 * once, and ProfilManager().load() then brings the same values back from storage. A hotkey puts
 * the pointer on its slider so the arrow keys step it. A save that cannot be parsed loads the
 * defaults.
 */
package menu

import assets.Musics
import com.badlogic.gdx.Gdx
import jeu.Play
import jeu.saves.Profil
import jeu.saves.ProfilManager
import menu.screens.Menu
import menu.screens.Options
import menu.ui.button.SimpleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

class OptionsTest {
    private fun options(): Options {
        Play.start()
        Play.gl { Play.rubico.screen = Menu(Play.rubico) }
        Play.key(GLFW.GLFW_KEY_O)
        Play.waitFor { Play.rubico.screen is Options }
        return Play.screen as Options
    }

    /**
     * Clicks the centre of a button.
     */
    private fun click(b: SimpleButton) = Play.click(b.x + b.width / 2, b.y + b.height / 2)

    @Test
    fun eachSettingAppliesAtOnceAndIsPersisted() {
        val options = options()
        // The fullscreen state is read first, since F toggles it whichever way it starts.
        val fullscreen = Play.gl { Gdx.graphics.isFullscreen }
        Play.key(GLFW.GLFW_KEY_F)
        Play.waitFor { Gdx.graphics.isFullscreen != fullscreen }
        click(options.screenshake.plus)
        click(options.sound.minus)
        Play.key(GLFW.GLFW_KEY_C)

        // The music callback sets the volume from the value it has just stepped, by click or key.
        click(options.music.plus)
        // One step up from the default music value of 3 gives 4, and the volume is that value over
        // 10, so 0.4; two LEFT presses bring it to 2, so 0.2.
        assertEquals(0.4f, Play.gl { Musics.rubixcube.music.volume }, 0.001f)
        Play.pointer(options.music.button.x + 2f, options.music.button.y + 2f) // hovering selects it
        Play.waitFor { options.music.button.selected }
        Play.key(GLFW.GLFW_KEY_LEFT)
        Play.key(GLFW.GLFW_KEY_LEFT)
        assertEquals(0.2f, Play.gl { Musics.rubixcube.music.volume }, 0.001f)

        Play.gl {
            // Reloading the profile from storage shows that each change was saved as it was made,
            // not only applied.
            ProfilManager().load()
            assertEquals(!fullscreen, Profil.fullscreen.current)
            assertEquals(2, Profil.screenshake.current)
            assertEquals(4, Profil.sounds.current)
            assertEquals(2, Profil.musics.current)
            assertTrue(Profil.mouseControl.current)
        }
    }

    /** S puts the pointer on the screenshake slider, and the game reads it there at once: RIGHT steps it. */
    @Test
    fun aHotKeyMovesThePointerOntoItsSliderAndArrowsStepIt() {
        val options = options()
        // The pointer is parked at 2, 2, away from the sliders, so any selection afterwards comes
        // from the S key.
        Play.pointer(2f, 2f)
        Play.gl { Profil.screenshake.current = 3 }
        Play.key(GLFW.GLFW_KEY_S)
        Play.key(GLFW.GLFW_KEY_RIGHT)
        assertTrue(Play.gl { options.screenshake.button.selected })
        // RIGHT steps the slider from 3 to 4.
        assertEquals(4, Play.gl { Profil.screenshake.current })
    }

    @Test
    fun profileSaveThenLoadBringsBackSettingsLevelAndBestTimeAndABrokenSaveGivesDefaults() {
        Play.start()
        Play.gl {
            Profil.musics.current = 8
            Profil.mouseControl.current = true
            Profil.accessibleLevel.current = 6
            Profil.highscore.save(5, 4321, true) // saves the whole profile
            ProfilManager().load()
            assertEquals(8, Profil.musics.current)
            assertTrue(Profil.mouseControl.current)
            assertEquals(6, Profil.accessibleLevel.current)
            assertEquals(4321, Profil.highscore.bestTime(5))
            assertEquals(1, Profil.highscore.nbPlayed(5))

            // A cut-off JSON string under "twaddlepaddle" / "profil" cannot be parsed; loading
            // then gives the defaults: music 3, mouse control off, level 0 and no best time.
            Gdx.app.getPreferences("twaddlepaddle").putString("profil", "{ \"musics\": ").flush()
            ProfilManager().load()
            assertEquals(3, Profil.musics.current)
            assertFalse(Profil.mouseControl.current)
            assertEquals(0, Profil.accessibleLevel.current)
            assertEquals(0, Profil.highscore.bestTime(5))
        }
    }
}
