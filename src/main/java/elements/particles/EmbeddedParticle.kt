/*
 * Pooled particle type whose life runs through a color list. Each draw moves the particle, draws a
 * pixel square sized for the current step and offset by the anchors, and advances the step on
 * frames where GTime.oneToHeight is 1. Draw returns true after the last color, telling the engine
 * to free it.
 */
package elements.particles

import assets.AssetMan

import elements.generic.Elems

import g.GArray
import g.GBatch
import g.GPooler
import g.GRand
import g.GTime

import kotlin.math.abs

class EmbeddedParticle : ParticleType {
    var index = 0 //also used as delay before dying
    var pixelIndex = abs(GRand.nextInt())
    lateinit var elem: Elems

    lateinit var colors: GArray<Float>

    //offsets added to the particle position when drawing
    lateinit var anchorX: () -> Float
    lateinit var anchorY: () -> Float

    companion object {
        const val normalSpeed = 0.01f
        //engine params
        var speed = normalSpeed

        /**
         * The divisor is below 1 while index is under 3, which pushes the point away from the
         * origin. It is exactly 1 at 3 and above 1 after that, which pulls it in. With speed 0.01
         * and index 0, x 100 becomes about 103.1.
         */
        val repulsionAttraction : (Particle, EmbeddedParticle) -> Unit = {p, e ->
            p.x = p.x / (speed * (e.index - 3) + 1f)
            p.y = p.y / (speed * (e.index - 3) + 1f)
        }

        val attraction : (Particle, EmbeddedParticle) -> Unit = { p, e ->
            p.x = p.x / (speed * e.index + 1f)
            p.y = p.y / (speed * e.index + 1f)
        }

        //called by an engine
        fun obtain(elem: Elems, anchorX: () -> Float, anchorY: () -> Float,
                   index: Int, colors: GArray<Float>,
                   mvt: (Particle, EmbeddedParticle) -> Unit = repulsionAttraction
        ): EmbeddedParticle {
            val t : EmbeddedParticle = GPooler.obtain()
            t.elem = elem
            t.colors = colors
            t.index = index

            t.anchorX = anchorX
            t.anchorY = anchorY

            t.mvt = mvt

            return t
        }
    }

    lateinit var mvt : (Particle, EmbeddedParticle) -> Unit

    override fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle) {
        index = 0
    }

    override fun free() {
        GPooler.free(this)
    }

    /**
     * Index must stay within colors and within Elems.sizes and hSizes for the lookups below.
     */
    override fun draw(batch: GBatch, particle: Particle): Boolean {

        batch.setColor(colors[index])

        mvt(particle, this)

        batch.draw(AssetMan.pixel, particle.x + anchorX() - Elems.hSizes[index], particle.y + anchorY() - Elems.hSizes[index], Elems.sizes[index], Elems.sizes[index])

        if (GTime.oneToHeight == 1) {
            index++

            return index >= colors.size
        }

        return false
    }
}
