/*
 * Shared intensity: add raises it, and each act call cuts it by 10%.
 */
package jeu.mode.extensions

object BloomIntensity {
    var intensity = 0f
    fun add(intensity: Float) {
        BloomIntensity.intensity += intensity
    }

    fun act() {
        intensity *= 0.9f
    }
}
