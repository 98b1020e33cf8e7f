/*
 * While frames remain, act returns zero delta; add caps frames at five.
 */
package jeu.mode.extensions

object Freeze {

    var frames: Int = 0

    fun act(delta: Float): Float {
        if (frames-- > 0) return 0f
        // The post-decrement leaves frames at -1, so this resets it to 0.
        frames = 0
        return delta
    }

    fun add(amount: Int) {
        frames += amount
        if (frames > 5) frames = 5
    }

}
