/*
 * Pooled trail particles that fade through a palette while their drawn square changes size.
 * obtain() picks a random starting step near the start of the palette and fixes the check
 * function, which decides how often the particle advances a step. draw() returns true once the
 * palette is used up, which tells the caller to remove the particle.
 */
package elements.particles

import assets.AssetMan
import elements.generic.Elems
import g.GArray
import g.GBatch
import g.GPooled
import g.GPooler
import g.GRand
import g.GTime
import kotlin.reflect.full.createInstance

class TrailParticle : ParticleType {
    lateinit var colors: GArray<Float>
    var index = 0
    /**
     * The first array holds the drawn widths and the second holds the offsets from the particle
     * center. Both are read at index, so each needs at least colors.size entries.
     */
    lateinit var sizes: Pair<GArray<Float>, GArray<Float>>
    override fun draw(batch: GBatch, particle: Particle): Boolean {
        // The color lags the size by two steps and is clamped at the first entry.
        batch.setColor(colors[Math.max(index - 2, 0)])
        batch.drawInt(AssetMan.pixelFont, particle.x - sizes.second[index], particle.y - sizes.second[index],
            sizes.first[index], sizes.first[index])
        if (check()) {
            ++index;if (index >= colors.size) return true
        }
        return false
    }

    var check: () -> Boolean = { GTime.to20 == 1 }
    var pixelIndex = Math.abs(GRand.nextInt())
    override fun free() {
        if (GPooler.map.containsKey(TrailParticle::class)) {
            GPooler.map[TrailParticle::class]!!.free(this)
        }
    }

    override fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle) {
        // Sends the fade back to its first step.
        index = 0
    }

    companion object {
        /**
         * Each preset succeeds when a clock value matches a random draw; the wider the random
         * range, the rarer the match and the slower the trail fades.
         */
        val veryLong: () -> Boolean = { GTime.to20 == GRand.nextInt(400) }
        val long: () -> Boolean = { GTime.to20 == GRand.nextInt(20) }
        val short: () -> Boolean = { GTime.oneToFour == GRand.nextInt(7) + 1 }
        val veryShort: () -> Boolean = { GRand.nextBoolean() }
        fun obtain(
            colors: GArray<Float>, f: () -> Boolean = veryLong,
            sizes: Pair<GArray<Float>, GArray<Float>> = Elems.normalSize
        ): TrailParticle {
            if (!GPooler.map.containsKey(TrailParticle::class)) GPooler.map[TrailParticle::class] = object : GPooled<Any>() {
                override fun init(): Any = TrailParticle::class.createInstance()
            }
            val particle = GPooler.map[TrailParticle::class]!!.obtain() as TrailParticle
            particle.colors = colors
            // absGauss clusters near zero, so most particles start on one of the first colors, and
            // the modulo keeps the index inside the palette.
            particle.index = (GRand.absGauss(1f) % particle.colors.size).toInt()
            particle.check = f
            particle.sizes = sizes
            return particle
        }
    }
}
