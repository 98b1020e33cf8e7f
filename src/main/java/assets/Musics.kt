/*
 * Holds one constant per music track with its loaded Music, which must be assigned before use.
 * Playing a track stops every track, then loops it at the profile level divided by ten (7 gives
 * 0.7). The companion remembers playRandom's pick, so pause and resume act on it.
 */
package assets

import com.badlogic.gdx.audio.Music
import elements.generic.Elems
import jeu.S
import jeu.mode.extensions.Txt
import jeu.saves.Profil

enum class Musics(val fileName: String) {
    genesi("genesi.mp3"),
    hypnotic("Hypnotic.mp3"),
    thedanceofthehappy("Thedanceofthehappy.mp3"),
    rubixcube("sebmenu.mp3");

    lateinit var music: Music
    var previousPos: Float = 0f

    fun play() {
        // Stopping every constant keeps only this track audible.
        values().forEach(Musics::stop)
        with(Profil.musics.current / 10f) {
            music.volume = this
            music.play()
            // setPan also sets the volume, so the same level is passed again here.
            music.setPan(0f, this)
            music.isLooping = true
        }
    }

    fun setVolume() {
        music.volume = Profil.musics.current / 10f
        if (!music.isPlaying) music.play()
        music.setPan(0f, music.volume)
    }

    fun stop() = music.stop()
    private fun pause() {
        previousPos = music.position
        music.pause()
    }

    private fun resume() {
        if (!music.isPlaying) {
            music.play()
            // Seeks back to the position that pause saved.
            music.position = previousPos
            music.volume = Profil.musics.current / 10f
            music.setPan(0f, music.volume)
        }
    }

    companion object {
        val inGameMusics = listOf(genesi, hypnotic, thedanceofthehappy)
        var currentlyPlaying = genesi

        fun playRandom() {
            inGameMusics.forEach(Musics::stop)
            val music = inGameMusics.random()
            if (music == genesi)
                Txt.add(S.hw, 50f, "Music: Genesi - Alex Sample", Elems.NEUTRAL)
            currentlyPlaying = music
            music.play()
        }

        fun pause() = currentlyPlaying.pause()
        fun resume() = currentlyPlaying.resume()
    }
}
