/*
 * A pooled particle type that draws a spiralling run of single pixels around its host Particle,
 * stepping its color index down each cycle. obtain registers the pool lazily and sets colors and
 * direction. draw advances the rotation and offsets. free resets index and offsets before
 * returning the instance to the pool.
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.math.Vector2
import g.GArray
import g.GBatch
import g.GPooled
import g.GPooler
import g.GTime
import kotlin.reflect.full.createInstance

class BallFusionParticle : ParticleType {

    var index = 6
    lateinit var colors: GArray<Float>
    var xOffset = 0f
    var yOffset = 0f
    var dir: Vector2 = Vector2()

    companion object {
        const val w = 1f

        fun obtain(colors: GArray<Float>, dirX: Float, dirY: Float): BallFusionParticle {
            // registers a pool for this class on first use
            if (!GPooler.map.containsKey(BallFusionParticle::class)) {
                GPooler.map[BallFusionParticle::class] = object : GPooled<Any>() {
                    override fun init(): Any = BallFusionParticle::class.createInstance()
                }
            }
            val f = GPooler.map[BallFusionParticle::class]!!.obtain() as BallFusionParticle
            f.colors = colors
            f.dir.set(dirX, dirY)
            return f;
        }
    }

    override fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle) {
        index = 0
    }

    override fun draw(batch: GBatch, particle: Particle): Boolean {
        batch.color = colors[index]


        // Each call takes index + 8 steps, each step rotating dir and moving the offset. At index
        // 6 that is 14 steps, and fewer as index falls.
        for (i in 0..index + 7) {
            if (!(particle.x + xOffset).isNaN() && !(particle.y + yOffset).isNaN()) {
                batch.drawInt(AssetMan.pixel, particle.x + xOffset, particle.y + yOffset, w, w)
            }


            dir.rotate(GTime.delta40)


            xOffset += dir.x * GTime.delta
            yOffset += dir.y * GTime.delta
        }


        if (GTime.oneToHeight == 2) {
            index--
        }

        // Starting from 6, this becomes true after seven decrements; explode's reset to 0 leaves
        // only one.
        return index < 0
    }

    override fun free() {
        index = 6
        xOffset = 0f
        yOffset = 0f
        if (GPooler.map.containsKey(BallFusionParticle::class)) {
            GPooler.map[BallFusionParticle::class]!!.free(this)
        }
    }
}
