/*
 * Simulates a drifting pixel fragment that fades through a color array and is pushed away by
 * nearby balls, paddle ships and paddle shots. obtain takes an instance from the GPooler pool,
 * creating the pool on first use, and sets its colors, a 30-draw grace period and a live state.
 * draw moves and renders the pixel each frame and returns true once it has left the screen. free
 * returns it to the pool.
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.math.MathUtils
import elements.generic.balls.Ball
import elements.generic.paddles.PaddleShip
import elements.generic.paddles.PaddleShot
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooled
import g.GPooler
import g.GRand
import g.GTime
import jeu.S
import kotlin.reflect.full.createInstance

class DeadPixel : ParticleType {
    lateinit var colors: GArray<Float>
    var index = 0
    var speedX = 0f
    var speedY = 0f
    /**
     * Draws left before index can advance; until it drops below zero, every draw only moves the
     * pixel.
     */
    var gracePeriod = 0

    override fun explode(amount: Float, centerX: Float, centerY: Float, particle: Particle) {
        index = 0
        touched(centerX, centerY, particle)
        // Keeps the explosion push to at most 0.5 per move on each axis.
        speedX = MathUtils.clamp(speedX, -.5f, .5f)
        speedY = MathUtils.clamp(speedY, -.5f, .5f)
    }

    /**
     * Fixed per instance at 1 to 4; index advances only on frames where GTime.oneToFour equals
     * this value.
     */
    val next = GRand.nextInt(4) + 1
    var dead = true
    var pixelIndex = Math.abs(GRand.nextInt())

    /** returns "isDeadNow" */
    override fun draw(batch: GBatch, particle: Particle) : Boolean {

        // Offset by two, so index 0, 1 and 2 all show the first color.
        batch.setColor(colors[Math.max(index - 2, 0)])

        gracePeriod--

        if(gracePeriod < 0 && GTime.oneToFour == next) {
            // Advance frame: the color steps on, clamped to the last entry, speed drops to 68%,
            // and the pixel does not move on this frame.
            index++
            index = Math.min(index, colors.size - 1)

            speedX *= .68f
            speedY *= .68f

            // Marked dead once it is fully outside the screen; dead stays set until obtain clears
            // it.
            if(particle.x < -w || particle.x > S.w || particle.y < -w || particle.y > S.h) {
                dead = true
            }

            // Only a pixel with index above 3 reacts to objects within 10 units on both axes, and
            // touched resets its index to 0.
            if(index > 3) {

                for(b in GCollector.getArray(Ball::class)) {
                    if(Math.abs(b.centerX - particle.x) < 10 && Math.abs(b.centerY - particle.y) < 10) {
                        touched(b.centerX, b.centerY, particle)
                    }
                }

                for(b in GCollector.getArray(PaddleShip::class)) {
                    if(Math.abs(b.centerX - particle.x) < 10 && Math.abs(b.centerY - particle.y) < 10) {
                        touched(b.centerX, b.centerY, particle)
                    }
                }

                for(b in GCollector.getArray(PaddleShot::class)) {
                    if(Math.abs(b.centerX - particle.x) < 10 && Math.abs(b.centerY - particle.y) < 10) {
                        touched(b.centerX, b.centerY, particle)
                    }
                }
            }
        } else {
            // Movement happens only during the grace period and on frames that do not advance the
            // index.
            particle.x += speedX
            particle.y += speedY
        }

        batch.draw(AssetMan.pixelFont, particle.x, particle.y, w, w)

        return dead
    }

    private fun touched(centerX: Float, centerY: Float, particle: Particle) {
        index = 0
        // Pushes away from the given point at a tenth of the distance, so a center 5 units to the
        // right of the pixel gives speedX -0.5.
        speedX = (centerX - particle.x) * -.1f
        speedY = (centerY - particle.y) * -.1f
    }

    override fun free() {
        if (GPooler.map.containsKey(DeadPixel::class))
            GPooler.map[DeadPixel::class]!!.free(this)
    }

    companion object {
        val w = Pixel.w + .3f

        fun obtain(colors: GArray<Float>) : DeadPixel {
            // registers a pool for this class on first use
            if (!GPooler.map.containsKey(DeadPixel::class)) {
                GPooler.map[DeadPixel::class] = object : GPooled<Any>() {
                    override fun init(): Any {
                        return DeadPixel::class.createInstance()
                    }
                }
            }
            val r = GPooler.map[DeadPixel::class]!!.obtain() as DeadPixel
            r.colors = colors
            // Each obtain restarts the grace period and clears dead; index and speeds carry over
            // from the instance's previous use.
            r.gracePeriod = 30
            r.dead = false

            return r
        }
    }
}
