/*
 * Extra-ball bonus type: it draws a swirl of ball pixels around the falling capsule. When taken,
 * it launches a new ball and returns its pixels and itself to their pools.
 */
package elements.generic.bonus

import com.badlogic.gdx.math.Vector2

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.particles.BallPixel
import elements.particles.PaddlePixel

import g.GArray
import g.GBatch
import g.GPooler
import g.GRand

import jeu.S
import jeu.mode.MainMode
import jeu.mode.extensions.Txt

class BonusBall : BonusType() {

    val emitVec = Vector2(0f, .4f)
    val pixels = GArray<BallPixel>()

    override fun init(x: Float, y: Float) {
        // Seeds 21 pixels scattered by a Gaussian around a zero anchor, so the capsule starts with
        // a cloud.
        for (i in 0..20) {
            emitVec.rotate(12f)
            pixels.add(BallPixel.obtain(false, Elems.bonsuses, 0f, 0f).apply {
                speedX = 0f
                speedY = 0f
                this.x = GRand.gauss(5f)
                this.y = GRand.gauss(5f)
                this.anchorX = 0f
                this.anchorY = 0f
                brightTrail = false
                this.anchorStrenght = 70f
                index = 0

            })
        }
    }

    override fun taken(bonus: Bonus) {
        // The ball starts a paddle height above the capsule's center and heads straight down along
        // (0, -1).
        Ball.init(bonus.centerX, S.Paddle.h + bonus.centerY, 0f, -1f)
        for (pixel in pixels)
            if (GPooler.map.containsKey(BallPixel::class))
                GPooler.map[BallPixel::class]!!.free(pixel)
        pixels.clear()
        super.taken(bonus)
        if (GPooler.map.containsKey(BonusBall::class))
            GPooler.map[BonusBall::class]!!.free(this)
        Txt.add(bonus.centerX, bonus.centerY, "Extra ball", MainMode.ship.type.element)
    }

    override fun draw(batch: GBatch, b: Bonus) {
        super.draw(batch, b)

        // The emit vector turns 12 degrees each frame, so 30 frames make a full turn of the
        // spiral.
        emitVec.rotate(12f)
        pixels.add(BallPixel.obtain(false, Elems.bonsuses, -emitVec.x, -emitVec.y, emitVec.x, emitVec.y))
        // Walks backwards so removeIndex does not shift pixels not yet visited; a pixel whose
        // drawBonus returns true is freed to the pool.
        for (i in pixels.size - 1 downTo 0)
            if (pixels[i].drawBonus(batch, b.centerX - PaddlePixel.hw, b.centerY - PaddlePixel.hw)) {
                val o = pixels.removeIndex(i)
                if (GPooler.map.containsKey(BallPixel::class))
                    GPooler.map[BallPixel::class]!!.free(o)
            }
    }

}
