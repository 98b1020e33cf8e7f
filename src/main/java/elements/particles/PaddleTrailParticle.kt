/*
 * Pooled particle type that draws a small rectangle tinted from a color array, steps its index
 * down toward zero while drifting along y, and asks for removal once the index passes zero. obtain
 * sets colors, start index and y speed, and free resets index and offset.
 */
package elements.particles

import assets.AssetMan
import g.GArray
import g.GBatch
import g.GPooler
import g.GRand
import g.GTime

class PaddleTrailParticle : ParticleType {
    lateinit var colors: GArray<Float>
    var yOffset: Float = 0f
    var yMul: Float = 1f
    var index = 6

    override fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle) {
        // Jumps to the first color, so the next decrement ends the particle.
        index = 0
    }

    override fun draw(batch: GBatch, particle: Particle): Boolean {
        batch.setColor(colors[index])
        batch.drawInt(AssetMan.pixel, particle.x, particle.y + yOffset, w, h)
        yOffset -= GTime.delta100 * yMul
        // The index drops only on frames where GTime.alternate is true, and then at even odds;
        // starting at 2, three drops reach -1 and draw returns true.
        if (GTime.alternate) if (GRand.nextBoolean()) {
            index--
            if (index < 0) {
                return true
            }
        }
        return false
    }

    override fun free() {
        index = 6
        yOffset = 0f
        // Only hand back to the pool if one has been registered
        if (GPooler.map.containsKey(PaddleTrailParticle::class)) {
            GPooler.map[PaddleTrailParticle::class]!!.free(this)
        }
    }

    companion object {
        const val w = 2f
        const val h = 4f

        fun obtain(colors: GArray<Float>, index: Int, yMul: Float = 1f): PaddleTrailParticle {
            return GPooler.getInstance<PaddleTrailParticle>().apply {
                this.colors = colors
                this.index = index
                this.yMul = yMul
            }
        }
    }
}
