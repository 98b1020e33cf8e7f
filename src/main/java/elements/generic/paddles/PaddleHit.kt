/*
 * Releases a paddle hit's pixels gradually. init loads the pixels sorted by their distance from
 * the impact point. act then gives one pixel new colors and an index on each tick where
 * GTime.alternate holds.
 */
package elements.generic.paddles

import com.badlogic.gdx.math.Vector2
import elements.particles.PaddlePixel
import g.GArray
import g.GPooler
import g.GTime

class PaddleHit {
    val exploding = GArray<PaddlePixel>()

    /**
     * Returns true once every pixel has been handed over, so callers know the hit is finished.
     */
    fun act(desiredIndex: Int, colors: GArray<Float>): Boolean {

        if (!exploding.isEmpty() && GTime.alternate) {

            exploding.first().colors = colors
            exploding.first().index = desiredIndex
            exploding.removeIndex(0)
        }
        return exploding.isEmpty()
    }

    fun free() {
        GPooler.free(this)
    }

    fun init(x: Float, y: Float, particles: GArray<PaddlePixel>): PaddleHit {
        exploding.addAll(particles)
        // farthest pixels from the impact point come first
        exploding.sort({ p1, p2 -> Vector2.dst(p2.x, p2.y, x, y).compareTo(Vector2.dst(p1.x, p1.y, x, y)) })
        return this
    }

    companion object {
        /**
         * Clearing is needed because a pooled instance may still hold pixels from its last use.
         */
        fun obtain(): PaddleHit = GPooler.obtain(PaddleHit::class).also { it.exploding.clear() }
    }

}
