/*
 * Holds shared pixel state: colors, position and index. Subclasses implement free, and the private
 * helper returns the instance to the pool registered for T and zeroes index and indexBoost.
 */
package elements.particles

import g.GArray
import g.GPooler

abstract class AbstractPixel {

    lateinit var colors: GArray<Float>

    var index = 0
    var x = 0f
    var y = 0f

    private inline fun <reified T : Any> freeAndReset() {
        if (GPooler.map.containsKey(T::class)) {
            GPooler.map[T::class]!!.free(this)
        }
        index = 0
        indexBoost = 0
    }

    abstract fun free()

    companion object {
        const val pixelIndex = 0
    }

    var indexBoost = 0
}
