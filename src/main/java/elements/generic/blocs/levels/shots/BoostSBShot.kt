/*
 * A neutral shot that skips blocks of `lvl` 3 or higher and passes -1 instead of 1 as the hp to
 * remove from blocks it hits. `create` registers this class's pool on first use, takes an instance
 * from it, adds it to the collector and sets its position, direction and bright neutral colour.
 */
package elements.generic.blocs.levels.shots

import elements.generic.Elems
import elements.generic.blocs.Block
import elements.generic.paddles.PaddleShip

import g.GCollector
import g.GPooled
import g.GPooler

import kotlin.reflect.full.createInstance

class BoostSBShot : AbstractSBShot() {
    override val elem: Elems get() = Elems.NEUTRAL

    override fun shouldCollideWithBlock(block: Block): Boolean = block.lvl < 3

    companion object {
        fun create(x: Float, y: Float, dirX: Float, dirY: Float) {
            // registers a pool for this shot type on first use
            if (!GPooler.map.containsKey(BoostSBShot::class)) {
                GPooler.map[BoostSBShot::class] = object : GPooled<Any>() {
                    override fun init(): Any = BoostSBShot::class.createInstance()
                }
            }
            (GPooler.map[BoostSBShot::class]!!.obtain() as BoostSBShot).apply {
                GCollector.add(BoostSBShot::class, this)
                this.x = x
                this.y = y
                this.dirX = dirX
                this.dirY = dirY
                this.pixels.forEach {
                    it.colors = Elems.NEUTRAL.blockBright
                }
            }
        }
    }

    var dirX = 0f; var dirY = 0f

    override fun paddleHit(ship: PaddleShip) {
        // x is the left edge, so x + hw reports the shot's horizontal centre to the ship.
        ship.hitByBooster(x + hw, y)
    }

    override fun hpToRemoveToBlock() = -1
}
