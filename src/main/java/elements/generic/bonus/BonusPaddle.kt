/*
 * Extra-paddle bonus type: its pixels scatter near the spawn point and are pulled each frame
 * toward a small paddle shape on the capsule. Taking it adds a paddle and returns the type to its
 * pool.
 */
package elements.generic.bonus

import elements.generic.Elems
import elements.generic.paddles.PaddleShip
import elements.particles.PaddlePixel

import g.GArray
import g.GBatch
import g.GPooler
import g.GRand

import jeu.S
import jeu.mode.MainMode
import jeu.mode.extensions.Txt

class BonusPaddle : BonusType() {

    val particles = GArray<PaddlePixel>()

    init {
        // The inner loop runs once, so each instance obtains w, that is 4, pixels and reuses them
        // on every init.
        for (i in 0..w - 1)
            for (j in 0 until 1)
                particles.add(PaddlePixel.obtain(Elems.bonsuses, S.hw, S.hh, 9f))
    }

    override fun init(xAnchor: Float, yAnchor: Float) {
        for (i in 0..w - 1)
            for (j in 0 until 1)
                particles[i].apply {
                    y = yAnchor + GRand.gauss(10f)
                    x = xAnchor + PaddlePixel.w * i + GRand.gauss(10f)
                    xUpdateSpeed = 1000f
                    yUpdateSpeed = 1000f
                }
    }

    override fun taken(bonus: Bonus) {
        MainMode.addPaddle()
        super.taken(bonus)
        if (GPooler.map.containsKey(BonusPaddle::class))
            GPooler.map[BonusPaddle::class]!!.free(this)
        Txt.add(bonus.centerX, bonus.centerY, "Extra paddle", MainMode.ship.type.element)
    }

    override fun draw(batch: GBatch, b: Bonus) {
        super.draw(batch, b)
        particles.forEachIndexed { i, it ->
            it.drawBonus(Elems.bonsuses, batch)
            // Anchors are reset every frame from the capsule's position and the ship grid, so the
            // pixels chase the falling box.
            it.anchorY = b.y + PaddleShip.pixelRealW * PaddleShip.yIndex(i) + PaddlePixel.hw * 3
            it.anchorX = b.x + PaddleShip.pixelRealW * PaddleShip.xIndex(i + 1) + PaddlePixel.hw
        }
    }

    companion object {
        var w = 4
            private set
    }

}
