/*
 * Neutral special that fires BoostSBShot projectiles in a rotating direction each time its trigger
 * fires, plays an explosion sound when hit, and is taken from a pool by create.
 */
package elements.generic.blocs.levels

import assets.Sounds
import elements.generic.Elems
import elements.generic.blocs.levels.shots.BoostSBShot
import g.GCollector
import g.GPooler
import g.Gtrigger

class Booster : AbstractSpecial() {
    override val jsonChar = char
    override val elem: Elems get() = Elems.NEUTRAL
    private var shootDir = 0
    /**
     * Registered in shooters, so actNDraw advances it on every call and removed resets it.
     */
    private val shooter = Gtrigger(3f) { shoot() }

    init {
        shooters.add(shooter)
    }

    override fun explode(elem: Elems) {
        super.explode(elem)
        Sounds.blockExplosion.play(1.25f, 1f, x)
    }

    // Rotates the shot direction on every trigger
    private fun shoot() {
        // Pre-increment means that from shootDir 0 the first shot takes case 1, direction (0, 1),
        // then (-1, 0), (0, -1) and (1, 0) in turn.
        when (++shootDir % 4) {
            0 -> {
                Sounds.levelshot1.play(.5f, 1f, 0f)
                BoostSBShot.create(x + w * .4f, y, 1f, 0f)
            }
            1 -> {
                Sounds.levelshot1.play(.7f, 1f, 0f)
                BoostSBShot.create(x + w * .4f, y, 0f, 1f)
            }
            2 -> {
                Sounds.levelshot1.play(.9f, 1f, 0f)
                BoostSBShot.create(x + w * .4f, y, -1f, 0f)
            }
            3 -> {
                Sounds.levelshot1.play(1.1f, 1f, 0f)
                BoostSBShot.create(x + w * .4f, y, 0f, -1f)
            }
        }
    }

    companion object {
        const val char = 'B'
        fun create(x: Float, y: Float, originalColumn: Int): Booster =
            GPooler.getInstance<Booster>().apply {
                GCollector.add(Booster::class, this)
                this.x = x
                this.y = y
                this.originalColumn = originalColumn
            }
    }

}
