/*
 * Holds end-of-level buttons: Next advances the level and restarts, Again restarts, Back opens the
 * menu. mode must be set before any click, since Next and Again both call mode.restart().
 */
package jeu.mode.extensions

import com.badlogic.gdx.Input.Keys

import g.GBatch

import jeu.S
import jeu.levels.Builder
import jeu.mode.MainMode

import menu.OnClick
import menu.UiNavigator
import menu.screens.Menu
import menu.ui.button.FontButton

object EndLevelUi {

    private val uiNav = UiNavigator()

    internal lateinit var mode: MainMode

    private val next = FontButton("{N}EXT", S.w * 0.4f, S.h * 0.28f, object : OnClick {
        override fun onClick() {
            MainMode.currentLevel++
            if (Builder.nbLevel <= MainMode.currentLevel) MainMode.currentLevel = Builder.nbLevel - 1
            mode.restart()
        }
    }).addHotKey(Keys.N)

    private val restart = FontButton("Again !!", 0f, S.h * 0.2f, object : OnClick {
        override fun onClick() {
            mode.restart()
        }
    })

    private val back = FontButton("{B}ACK", S.w * 0.8f, S.h * 0.05f, object : OnClick {
        override fun onClick() {
            MainMode.game.screen = Menu(MainMode.game)
        }
    }).addHotKey(Keys.B)

    fun draw(batch: GBatch, finished: Boolean) {
        // Next is drawn only for a finished level and is never added to uiNav, which renders just
        // Again and Back.
        if (finished) next.draw(batch)
        uiNav.render(batch)
    }

    init {
        // Centers the Again button horizontally.
        restart.x = S.hw - restart.width / 2f
        uiNav.add(restart)
        uiNav.add(back)
    }

}
