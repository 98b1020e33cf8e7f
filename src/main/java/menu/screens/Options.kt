/*
 * Builds the options screen: a fullscreen toggle, three stepper rows for screenshake, sounds and
 * music bound to Profil settings, a mouse control toggle and back buttons. Construction runs
 * setUpScreenElements and then initialises the logo. Each frame, hot keys warp the cursor onto a
 * stepper's middle button, the base render runs, and then the steppers act. Last, the screen opens
 * its own batch to update Juice and GTime and draw the logo.
 */
package menu.screens

import com.badlogic.gdx.Application
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys

import assets.Musics
import assets.Sounds

import elements.generic.blocs.Block

import g.GFullscreenManager
import g.GTime

import jeu.Rubico
import jeu.S
import jeu.mode.extensions.Juice
import jeu.saves.Profil

import menu.ui.button.FontButton
import menu.ui.button.ToggleButton

class Options(game: Game) : AbstractScreen(game) {
    val screenshake = MinusIntPlus("{S}CREENSHAKE", screenshakeY, Profil.screenshake, {
        Juice.shake(1f, 1f)
    },
        {
            Juice.shake(1f, 1f)
            // Each time the second callback runs with screenshake at 8 or more, the logo pops in.
            if (Profil.screenshake.current >= 8) {
                VlambeerLogo.popIn()
            }
        })


    /**
     * libGDX Sound.play takes volume, pitch and pan, so these two callbacks differ only in volume:
     * 0.9 against 1.1.
     */
    val sound = MinusIntPlus("S{O}UNDS", soundY, Profil.sounds, { Sounds.ballFusion.play(0.9f, 1f, 0f) }, { Sounds.ballFusion.play(1f + 0.1f, 1f, 0f) })
    val music = MinusIntPlus("{M}USIC", musicY, Profil.musics, { Musics.rubixcube.setVolume() }, { Musics.rubixcube.setVolume() })

    companion object {
        // Row heights are fractions of S.h, stepping down from 0.90 to 0.10, so the rows stack
        // from top to bottom in world units.
        private val fullscreenY = S.h * 0.90f
        private val screenshakeY = S.h * 0.75f
        private val soundY = S.h * 0.6f
        private val musicY = S.h * 0.45f
        private val mouseY = S.h * 0.3f
        private val BUTTON_BOTTOM = S.h * 0.10f
        internal val PLAY_X = S.w * 0.05f
    }

    init {
        setUpScreenElements()
        VlambeerLogo.init()
    }

    fun setUpScreenElements() {
        Gdx.input.isCatchBackKey = true

        val fullScreenActor = ToggleButton("{F}ULLSCREEN", PLAY_X, fullscreenY, Profil.fullscreen, {
            // switch fullscreen
            GFullscreenManager.isFullscreen = !GFullscreenManager.isFullscreen
            // Ending and restarting an open batch flushes queued draws before the display mode
            // changes; the same happens after the switch.
            if (Rubico.batch.isDrawing) {
                Rubico.batch.end()
                Rubico.batch.begin()
            }
            Rubico.profile.switchFullscreen()
            if (Rubico.batch.isDrawing) {
                Rubico.batch.end()
                Rubico.batch.begin()
            }
        }).addHotKey(Keys.F)
        // Recentres the toggle horizontally, replacing the PLAY_X position it was built with.
        fullScreenActor.x = (S.w - fullScreenActor.width) / 2
        screenshake.center()
        sound.center()
        music.center()

        val mouseControlActor = ToggleButton("MOUSE {C}ONTROL", PLAY_X, mouseY, Profil.mouseControl, {
            Rubico.profile.switchMouseControl()
        }).addHotKey(Keys.C)
        mouseControlActor.x = (S.w - mouseControlActor.width) / 2


        // Fullscreen and mouse control toggles are added only on desktop.
        if (Gdx.app.type == Application.ApplicationType.Desktop) add(fullScreenActor)
        add(screenshake.minus)
        add(screenshake.button)
        add(screenshake.plus)
        add(sound.minus)
        add(sound.button)
        add(sound.plus)
        add(music.minus)
        add(music.button)
        add(music.plus)

        add(FontButton("BAC{K}", 60f, 20f, { changeMenu(Menu(game)) }).addHotKey(Keys.K), false)

        if (Gdx.app.type == Application.ApplicationType.Desktop) add(mouseControlActor)


        add(FontButton("{B}ACK", BACK_X, BUTTON_BOTTOM, { changeMenu(Menu(game)) }).addHotKey(Keys.B).addHotKey(Keys.B))

        Block.clear()
    }

    override fun render(delta: Float) {
        // hot keys move the cursor onto the matching slider
        if (Gdx.input.isKeyJustPressed(Keys.S)) {
            // Converts the button's world centre to window pixels and flips y, because the cursor
            // origin is at the top left. Example: S.h 100, centre y 75, window height 800 gives
            // 800 − 600 = 200.
            Gdx.input.setCursorPosition(
                    ((screenshake.button.x + screenshake.button.width / 2) / S.w * Gdx.graphics.width).toInt(),
                    Gdx.graphics.height - ((screenshake.button.y + screenshake.button.height / 2) / S.h * Gdx.graphics.height).toInt()
            )
        }
        if (Gdx.input.isKeyJustPressed(Keys.M)) {
            Gdx.input.setCursorPosition(
                    ((music.button.x + music.button.width / 2) / S.w * Gdx.graphics.width).toInt(),
                    Gdx.graphics.height - ((music.button.y + music.button.height / 2) / S.h * Gdx.graphics.height).toInt()
            )
        }
        if (Gdx.input.isKeyJustPressed(Keys.O)) {
            Gdx.input.setCursorPosition(
                    ((sound.button.x + sound.button.width / 2) / S.w * Gdx.graphics.width).toInt(),
                    Gdx.graphics.height - ((sound.button.y + sound.button.height / 2) / S.h * Gdx.graphics.height).toInt()
            )
        }

        super.render(delta)

        // Sliders act after super.render, where IntButton steps the value on ←/→, so their
        // callbacks see the new value.
        screenshake.act()
        sound.act()
        music.act()

        // Juice and GTime are updated inside this batch, which stays open until the logo has been
        // drawn.
        Rubico.batch.begin()
        Juice.act()
        // The same frame delta is passed as both arguments.
        GTime.majDeltas(delta, delta)
        GTime.alternate()
        VlambeerLogo.display(Rubico.batch)
        Rubico.batch.end()
    }

}
