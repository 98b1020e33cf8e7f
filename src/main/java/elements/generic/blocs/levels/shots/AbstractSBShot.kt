/*
 * A falling enemy shot: each frame `act` moves it down, refreshes its square collision rect, lays
 * out six pixels in a wobbling downward-pointing triangle and draws them, then tests for hits.
 * Hits are checked against paddle ships, then player shots, then on-screen blocks. `act` returns
 * true once the shot has hit something or left the bottom of the screen. Subclasses supply the
 * element, the effect on a paddle hit, and may filter blocks or change the damage dealt.
 */
package elements.generic.blocs.levels.shots

import elements.generic.Elems
import elements.generic.blocs.Anim
import elements.generic.blocs.Block
import elements.generic.blocs.ShotAnim
import elements.generic.blocs.levels.Level
import elements.generic.paddles.PaddleShip
import elements.generic.paddles.PaddleShot
import elements.particles.BlockExplosionParticle
import elements.particles.Particle
import elements.particles.Pixel

import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GRand
import g.GRect
import g.GTime

import kotlin.math.sin

abstract class AbstractSBShot : GActor {
    abstract val elem: Elems

    companion object {
        /**
         * Units per second, since `act` scales it by `GTime.delta`; at a delta of 0.016 the shot
         * drops 0.64 per frame.
         */
        val speed = 40f
        val w = 5f
        /**
         * `h` equals `w`, so the shot and its rect are square.
         */
        val h = w
        val hw = w / 2f
        val hh = w / 2f
    }

    val bottom: Float get() = y
    val top: Float get() = y + h
    val left: Float get() = x
    val right: Float get() = x + w

    var x = 0f
    var y = 0f

    // Collision
    val rect = GRect(0f, 0f, w, w)

    // Visual
    val pixels = GArray<Pixel>()
    /**
     * Spacing between pixels, recomputed in `act` as sin(time*4)/2+2, so it swings between 1.5 and
     * 2.5.
     */
    var pixelDst = 2f
    val anim = Anim.obtain(ShotAnim.anim)


    init {
        // Exactly six pixels, matching indices 0 to 5 that `act` positions by hand.
        for (i in 0..5) {
            pixels.add(Pixel.obtain(Elems.NEUTRAL.blockDark, 0f, 0f, 0f).apply {
                index = 0
                indexBoost = 0
            })
        }
        anim.speed = 4
    }

    /**
     * return true if destroyed
     */
    override fun gAct(batch: GBatch): Boolean = act(batch)
    fun act(batch: GBatch): Boolean {
        // y decreases, so the shot travels downward.
        y -= speed * GTime.delta


        // Visuals
        // -------
        pixelDst = sin(GTime.time.toDouble() * 4.0).toFloat() / 2f + 2f

        // Collision
        // ---------
        rect.set(x, y, w, w)


        // visuals
        // -------
        pixels[0].x = x + pixelDst * 2
        pixels[1].x = x + pixelDst * 1
        pixels[2].x = x
        pixels[3].x = x + pixelDst * 0.5f
        pixels[4].x = x + pixelDst * 1.5f
        pixels[5].x = x + pixelDst * 1

        // Rows sit at y+2d (three pixels), y+d (two) and y (one); with d=2 the top row spans x to
        // x+4 at y+4 and the bottom pixel is at x+2, y.
        pixels[0].y = y + pixelDst * 2
        pixels[1].y = y + pixelDst * 2
        pixels[2].y = y + pixelDst * 2
        pixels[3].y = y + pixelDst * 1
        pixels[4].y = y + pixelDst * 1
        pixels[5].y = y

        // Animate the pixels before drawing, so this frame shows the updated state.
        anim.act(pixels, true)

        pixels.forEach { it.drawWithBoost(batch) }



        // collision
        // ---------
        GCollector.getArray(PaddleShip::class).forEach {
            // Each loop returns on its first overlap, so a shot triggers at most one outcome per
            // frame, with ships taking priority over shots and blocks.
            if (it.collidingRect().overlaps(rect)) {
                paddleHit(it)
                return true
            }
        }
        GCollector.getArray(PaddleShot::class).forEach {
            if (it.rect.overlaps(rect)) {
                playerShotHit(it)
                return true
            }
        }
        Level.onScreenBlocks().forEach {
            // Overlapping blocks rejected by `shouldCollideWithBlock` are passed through rather
            // than stopping the shot.
            if (it.rectangle.overlaps(rect) && shouldCollideWithBlock(it)) {
                it.removeHp(elem, hpToRemoveToBlock(), it.centerX(), it.centerY())
                return true
            }
        }

        // True once the top edge is at or below 0, meaning the whole shot is below the screen.
        return top <= 0f
    }

    private fun playerShotHit(shot: PaddleShot) {
        pixels.forEach {
            BlockExplosionParticle.obtain(elem.blockSuperBright).apply {
                // Each particle flies in one of the four cardinal directions, at a length drawn
                // from `GRand.absGauss(15f)`; the shared `Block.tmpVec` is overwritten per pixel.
                Block.tmpVec.setAngle(GRand.nextInt(4).toFloat() * 90f)
                Block.tmpVec.setLength2(GRand.absGauss(15f))
                speedX = Block.tmpVec.x; speedY = Block.tmpVec.y
                Particle.add(it.x, it.y, this)
            }
        }
    }

    /**
     * Hook that lets subclasses ignore some blocks; by default every block collides.
     */
    open fun shouldCollideWithBlock(block: Block) = true
    open fun hpToRemoveToBlock() = 1

    abstract fun paddleHit(ship: PaddleShip)
}
