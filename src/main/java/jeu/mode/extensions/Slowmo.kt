/*
 * act divides delta by current, then decays current toward 1; add caps it at 8.
 */
package jeu.mode.extensions

object Slowmo {

    val normal = 1f

    var current = normal

    private var div = 1f

    fun act(delta: Float): Float {
        val d = delta / current
        // With current 8 and delta 0.016, act returns 0.002 and current becomes 7.17.
        current -= delta * 2f
        current *= 0.9f
        if (current < normal) {
            current = normal
            div = 1f
        }
        return d
    }

    fun add(amount: Float) {
        current += amount
        if (current > 8f) current = 8f
    }

}
