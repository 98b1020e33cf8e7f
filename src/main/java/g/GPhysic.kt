/*
 * Provides shared math helpers that reuse a single scratch vector.
 */
package g

import com.badlogic.gdx.math.Vector2
import jeu.S

object GPhysic
{
    // Scratch vector that dst overwrites on every call.
    private val tmp: Vector2 = Vector2()

    fun dst(x1: Float, y1: Float, x2: Float, y2: Float): Float
    {
        return tmp.set(x1, y1).dst(x2, y2)
    }

    // Divides by S.w, so an x equal to half of S.w yields 0.5.
    fun determineXRatio(x: Float): Float
    {
        return x / S.w
    }

}
