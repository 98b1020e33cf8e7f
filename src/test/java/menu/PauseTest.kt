/*
 * Checks that pausing and resuming the game reloads its assets and handles the profile and music.
 * The pixel texture held before a pause must be a different object after resume. In MainMode the
 * music stops on pause and plays again after resume. A music value set just before the pause
 * reloads from storage, so pause saved the profile.
 */
package menu

import assets.AssetMan
import assets.Musics
import jeu.Play
import jeu.Rubico
import jeu.mode.MainMode
import jeu.saves.Profil
import jeu.saves.ProfilManager
import menu.screens.Menu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PauseTest {
    @Test
    fun pauseSavesTheProfileResumeReloadsAssetsAndTheGameMusic() {
        Play.start()
        Play.gl { Play.rubico.screen = Menu(Play.rubico) }
        // The texture object is kept so that identity, not equality, shows the reload.
        var pixel = Play.gl { AssetMan.pixel.texture }
        Play.gl { Play.rubico.pause() }
        Play.gl { Play.rubico.resume() }
        assertNotSame(pixel, Play.gl { AssetMan.pixel.texture })

        Play.gl { Play.rubico.screen = MainMode(Play.rubico, Rubico.batch, 0, false) }
        Play.frames(5)
        pixel = Play.gl { AssetMan.pixel.texture }
        Play.gl {
            // 9 is set without saving; finding it after load shows the pause wrote the profile.
            Profil.musics.current = 9
            Play.rubico.pause()
            assertFalse(Musics.currentlyPlaying.music.isPlaying)
        }
        Play.gl { Play.rubico.resume() }
        Play.gl {
            assertNotSame(pixel, AssetMan.pixel.texture)
            assertTrue(Musics.currentlyPlaying.music.isPlaying)
            ProfilManager().load()
            assertEquals(9, Profil.musics.current)
        }
    }
}
