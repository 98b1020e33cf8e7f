/*
 * Draws a pooled explosion pixel that steps through a color array and reports when it is finished.
 * obtain takes an instance from the GPooler pool, creating the pool on first use, and sets its
 * colors, start index and step test. draw then runs every frame until it returns true, and free
 * hands the instance back to the pool.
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

class BlockExplosionParticle : ParticleType {

    /**
     * Position in colors; draw advances it each time check() is true and ends the particle once it
     * reaches 5.
     */
    var index = 0
    lateinit var colors: GArray<Float>
    lateinit var sizes: Pair<GArray<Float>, GArray<Float>>
    var check: () -> Boolean = { GTime.to20 == 1 }
    /**
     * Growth per update of the drawn offsets; obtain does not set it.
     */
    var speedX = 0f
    var speedY = 0f
    var xOffset = 0f
    var yOffset = 0f
    var pixelIndex = Math.abs(GRand.nextInt())

    override fun explode(amount : Float, centerX: Float, centerY: Float, particle: Particle) {
        index = 0
    }

    /** returns "isDeadNow" */
    override fun draw(batch: GBatch, particle: Particle) : Boolean {

        batch.setColor(colors[index])
        batch.draw(AssetMan.pixel, particle.x, particle.y, 1f + xOffset, 1f + yOffset)

        // Offsets grow only on frames where GTime.alternate is false, and speed decays by 2% on
        // each such frame, so 1 becomes 0.98 and then about 0.96.
        if(!GTime.alternate) {
            xOffset += speedX
            yOffset += speedY
            speedX *= .98f
            speedY *= .98f
        }

        // Second pixel of size w at the shifted position, skipped on frames where GTime.oneToFour
        // is 3 or more.
        if(GTime.oneToFour < 3) {
            batch.draw(AssetMan.pixel, particle.x + xOffset, particle.y + yOffset, w, w)
        }

        // About one draw in ten also spawns a very short trail particle with the same colors.
        if(GRand.nextInt(10) == 0)
            Particle.add(particle.x + xOffset + trailOffset, particle.y + yOffset + trailOffset, TrailParticle.obtain(colors, TrailParticle.veryShort))


        if(check()) {
            index++
            if(index >= 5)
                return true
        }

        return false
    }

    override fun free() {
        if (GPooler.map.containsKey(BlockExplosionParticle::class))
            GPooler.map[BlockExplosionParticle::class]!!.free(this)
    }

    companion object {
        fun obtain(colors: GArray<Float>, f: () -> Boolean = veryShort, sizes: Pair<GArray<Float>, GArray<Float>> = Elems.normalSize) : BlockExplosionParticle {
            // registers a pool for this class on first use
            if (!GPooler.map.containsKey(BlockExplosionParticle::class)) {
                GPooler.map[BlockExplosionParticle::class] = object : GPooled<Any>() {
                    override fun init(): Any {
                        return BlockExplosionParticle::class.createInstance()
                    }
                }
            }
            val r = GPooler.map[BlockExplosionParticle::class]!!.obtain() as BlockExplosionParticle
            r.colors = colors
            // Random start color: if absGauss gives 2.7 and there are four colors, 2.7 % 4 = 2.7,
            // which truncates to 2.
            r.index = (GRand.absGauss(1f) % r.colors.size).toInt()
            r.check = f
            r.sizes = sizes

            r.xOffset = 0f
            r.yOffset = 0f

            return r
        }

        /**
         * Step tests for check: long compares GTime.to20 with a random value below 20, short
         * compares GTime.oneToFour with a random value below 4, and veryShort passes about half
         * the time.
         */
        val long = { GTime.to20 == GRand.nextInt(20) }
        val short = { GTime.oneToFour == GRand.nextInt(4) }
        val veryShort = { GRand.nextFloat() > .5f }
        val w = Pixel.w
        val trailOffset = w
    }
}
