/*
 * Falling bonus capsules: each Bonus is pooled, registered with GCollector and moved down in gAct,
 * while its BonusType draws it and applies the effect. Block hits call blocTaken, which rolls for
 * a paddle or ball bonus and calls add, which sets the type and position before init builds the
 * border pixels. A bonus dies when its top drops below 0, or when it touches the main paddle's
 * rectangle or a particle of an outside PaddleShip, and the first touch runs the type's taken
 * effect.
 */
package elements.generic.bonus

import com.badlogic.gdx.math.Rectangle

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.blocs.Block
import elements.generic.paddles.Paddle
import elements.generic.paddles.PaddleShip
import elements.particles.PaddlePixel

import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooler
import g.GRand
import g.GTime

import jeu.S
import jeu.mode.MainMode

class Bonus : GActor {

    val borders = GArray<PaddlePixel>()

    internal var x = 0f
    internal var y = 0f
    var dead = false
    private var type: BonusType = BonusType.ball

    var borderLightIndex = 0
    internal val top: Float get() = y + h
    internal val right: Float get() = x + w

    var frames = 0

    internal val centerX: Float get() = x + hw
    internal val centerY: Float get() = y + hh

    /**
     * Frees the border pixels left from a previous use first, since instances come from the pool,
     * then places new pixels on a grid stepped by the pixel size.
     */
    fun init(x: Float, y: Float): Bonus {

        for (pixel in borders)
            pixel.free()
        borders.clear()
        for (xBord in 0..w.toInt() step PaddlePixel.w3d.toInt())
            for (yBord in 0..h.toInt() step PaddlePixel.w3d.toInt())
                if (xBord == 0 || yBord == 0 || xBord == w.toInt() - 1 || yBord == h.toInt())
                    borders.append(PaddlePixel.obtain(Elems.bonsuses, xBord + x, yBord + y, offsetInit))

        this.x = x
        this.y = y
        return this
    }

    override fun removed() {
        super.removed()
        // Resets the flag so a pooled instance reused by add starts alive.
        dead = false
    }

    override fun gAct(batch: GBatch): Boolean {
        act(MainMode.ship)
        type.draw(batch, this)
        return dead
    }

    internal fun act(paddle: Paddle) {
        y -= s * GTime.playerDelta
        // Border pixels move by the same amount so they stay on the falling box.
        borders.forEach { it.anchorY -= s * GTime.playerDelta }
        paddleCollisionChecker(paddle.rect)
        if (top < 0)
            dead = true

        // Advances the lit border pixel only on some frames and wraps it to 0 past the last one.
        if (GTime.oneToFour == 1) {
            borderLightIndex++
            if (borderLightIndex > borders.size - 1)
                borderLightIndex = 0
        }

        frames++
    }

    internal fun paddleCollisionChecker(paddleRect: Rectangle) {
        // rect is shared by all bonuses, so it must be moved to this one before each overlap test.
        rect.setPosition(x, y)
        if (paddleRect.overlaps(rect))
            bonusTaken()
        shipLoop@ for (ship in GCollector.getArray(PaddleShip::class))
            if (ship.outside)
                for (particle in ship.particles)
                    if (rect.contains(particle.anchorX + PaddlePixel.hw,
                                    particle.anchorY + PaddlePixel.hw)) {
                        bonusTaken()
                        break@shipLoop
                    }
    }

    private fun bonusTaken() {
        // The dead check makes taken run once, even if the paddle and a ship particle both touch
        // in the same frame.
        if (!dead)
            type.taken(this)
        dead = true
    }

    companion object {
        private val offsetInit = 500f
        internal val w = S.Bonus.w
        internal val h = S.Bonus.h
        internal val hw = w / 2
        internal val hh = h / 2
        private val rect = Rectangle(0f, 0f, w, h)

        internal val s get() = S.Bonus.speed
        private val nbBonuses get() = GCollector.getArray(Bonus::class).size

        fun add(x: Float, y: Float, type: BonusType) {
            GPooler.getInstance<Bonus>().let {
                GCollector.add(Bonus::class, it)
                it.type = type
                it.x = x
                it.y = y
                it.init(x, y)
                type.init(x, y)
            }
        }

        fun blocTaken(b: Block) {
            if (Ball.nbBalls == 0)
                return
            // The paddle bonus is rolled first, with odds that shrink as the ship count grows; the
            // ball roll happens only if that fails.
            if (rollForBonus(PaddleShip.total * PaddleShip.total * 12))
                add(b.centerX() - S.Bonus.hw, b.centerY() - S.Bonus.hh, GPooler.getInstance<BonusPaddle>())
            else if (rollForBonus(Ball.nbBalls * 5))
                add(b.centerX() - S.Bonus.hw, b.centerY() - S.Bonus.hh, GPooler.getInstance<BonusBall>())
        }

        /**
         * The chance is 1 in (chance+1)(n²+1) for n live bonuses: with one ship and no bonus this
         * is nextInt(13), so 1 in 13, and with one bonus already falling it is 1 in 26.
         */
        protected fun rollForBonus(chance: Int) = GRand.nextInt((chance + 1) * (nbBonuses * nbBonuses + 1)) == 0
    }

}
