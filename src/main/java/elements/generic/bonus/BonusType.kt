/*
 * Base bonus type with no-op init and taken. Subclasses call its draw first, which paints the
 * capsule's border pixels and, after 55 frames, a black fill.
 */
package elements.generic.bonus

import assets.AssetMan

import com.badlogic.gdx.graphics.Color

import elements.generic.Elems
import elements.particles.PaddlePixel

import g.GBatch
import g.GRand

open class BonusType {

    var pixelIndex = GRand.nextInt()

    companion object {
        val ball = BonusBall()
        val paddle = BonusPaddle()
    }


    open fun init(x: Float, y: Float) {}
    open fun taken(bonus: Bonus) {}

    open fun draw(batch: GBatch, b: Bonus) {
        if (b.frames > 55) {
            batch.setColor(Color.BLACK)
            batch.draw(AssetMan.pixel, b.x, b.y, Bonus.w, Bonus.h)
        }
        // Sets index 0 on the pixel chosen by borderLightIndex, which act moves along the border.
        b.borders[b.borderLightIndex].index = 0
        b.borders.forEach { it.drawBonus(Elems.bonsuses, batch) }
    }
}
