/*
 * Moves a pooled projectile fired from the paddle. Companion init places the shot, resets its hp
 * and picks fire or ice behavior. Each gAct then runs its particle engine, lets the type move it
 * and damages the on-screen blocks it overlaps. Hp counts the block hits it has left, and gAct
 * returns true when the shot is finished.
 */
package elements.generic.paddles

import com.badlogic.gdx.math.MathUtils
import elements.generic.Elems
import elements.generic.blocs.levels.Level
import elements.particles.EmbeddedParticle
import elements.particles.Engine
import elements.particles.EngineUser
import elements.particles.TrailParticle
import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooler
import g.GRand
import g.GRect
import jeu.S

class PaddleShot : EngineUser, GActor
{
    lateinit var type : ShotType
    var x = 0f
    var y = 0f
    override fun removed() = super.removed()

    override val elem : Elems
        get() = type.element
    // Trail particles start at a random point inset one unit from the shot's edges. The right edge
    // is pulled further in by Elems.hSizes[0].
    override val initTrailX: () -> Float
        get() = { x + GRand.float(1f, w - 1f - Elems.hSizes[0]) }
    override val initTrailY: () -> Float
        get() = { y + GRand.float(1f, h - 1f) }
    override val trailDuration: () -> Boolean
        get() = TrailParticle.short
    override val trailColor: GArray<Float>
        get() = type.element.playerDark
    override val amountEmbedded: Int
        get() = 4
    override val embeddedStartIndex: Int
        get() = 0
    override val embeddedColors: GArray<Float>
        get() = type.element.playerBright


    var engine = Engine()
    var hp = baseHp

    init {
        engine.embeddedBehavior = EmbeddedParticle.repulsionAttraction
        engine.addAnchorX { x + PaddleShip.hw }
        engine.addAnchorY { y + PaddleShip.hh }
        engine.embeddedX = { GRand.float(-hw * .75f, hw * .75f) }
        engine.embeddedY = { GRand.float(-hh, 0f) }
        engine.boost = 2
    }

    val centerX : Float
        get() = x + PaddleShot.hw
    val centerY : Float
        get() = y + PaddleShot.hh
    // Each call moves the single shared companion rectangle, so the result holds only until
    // another shot reads rect.
    val rect : GRect
        get() = PaddleShot.rectangle.setPosition(x, y)

    override fun gAct(batch: GBatch): Boolean {
        engine.actNDraw(batch, this)
        type.move(this)
        blockCollisions()
        // Finished once hp is used up or the shot rises past S.h.
        return hp <= 0 || y > S.h
    }

    private fun blockCollisions() {
        for (b in Level.onScreenBlocks()) {
            // Each overlapping block costs one hp per frame. With hp 1 and two overlapping blocks,
            // only the first block is damaged.
            if (hp > 0 && rect.overlaps(b.rectangle)) {
                b.removeHp(type.element, 1, centerX, centerY)
                engine.hit(this)
                hp--
            }
        }
    }

    companion object {
        const val baseHp = 9

        val w = S.PaddleShot.w
        val h = S.PaddleShot.h
        val hw = w / 2f
        val hh = h / 2f
        val rectangle = GRect(0f, 0f, w, h)
        val s: Float = S.PaddleShot.speed
        private val fire = FireShot()
        private val ice = IceShot()

        fun init(x: Float, y: Float, element: Elems) {
            val shot = GPooler.obtain(PaddleShot::class)
            GCollector.add(PaddleShot::class, shot)
            // Clamping keeps the whole shot inside the screen width: an x equal to S.w becomes S.w
            // - w.
            shot.x = MathUtils.clamp(x, 0f, S.w - w)
            shot.y = y
            shot.hp = baseHp
            if (element == Elems.ICE)
                shot.type = ice
            else if (element == Elems.FIRE)
                shot.type = fire
            // Resets the engine left over from the shot's previous use in the pool.
            shot.engine.reset()
        }
    }
}
