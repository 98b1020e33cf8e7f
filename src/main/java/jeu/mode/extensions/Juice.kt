/*
 * Shakes the camera: shake adds strength and time, and each act call recenters the camera, decays
 * both, and offsets the camera while strength stays at 0.98 or more.
 */
package jeu.mode.extensions

import g.GTime

import java.util.Random

import jeu.S
import jeu.mode.MainMode
import jeu.saves.Profil

object Juice {

    private var shakeRemaining = 0f

    private var shakeX = 0f
    private var shakeY = 0f

    private val R = Random()

    internal var amount = 0f

    fun init() {
        shakeRemaining = 0f
    }

    fun shake(amount: Float, duration: Float) {
        Juice.amount += amount
        shakeRemaining += duration
    }

    fun act() {
        // Recentering first makes each shake an offset from the center rather than adding onto the
        // last one.
        centerCam()
        if (shakeRemaining < 0) {
            amount = 0f
            shakeRemaining = 0f
            return
        }
        // Both values lose 5% per call, so shaking can stop once amount drops below 0.98 even
        // though time remains.
        shakeRemaining *= 0.95f
        amount *= 0.95f
        shakeRemaining -= GTime.delta
        if (amount >= 0.98f) shake()
    }

    private fun shake() {
        // Offset is random up to min(amount, 4) scaled by the setting: with amount 6 and
        // screenshake 8, up to 4 pixels.
        shakeX = R.nextFloat() * Math.min(amount, 4f) * (Profil.screenshake.current / 8f)
        shakeY = R.nextFloat() * Math.min(amount, 4f) * (Profil.screenshake.current / 8f)
        if (MainMode.cam.position.x > S.hw)
            MainMode.cam.position.x -= shakeX
        else
            MainMode.cam.position.x += shakeX
        if (MainMode.cam.position.y > S.hh)
            MainMode.cam.position.y -= shakeY
        else
            MainMode.cam.position.y += shakeY
    }

    private fun centerCam() {
        MainMode.cam.position.y = S.hh
        MainMode.cam.position.x = S.hw
    }
}
