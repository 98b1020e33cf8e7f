/*
 * An ice shot: `create` registers this class's pool on first use, takes an instance from it, adds
 * it to the collector, and sets its position. Its pixel colour comes from `playerBright` rather
 * than `blockBright`. Hitting the paddle calls `hitByShot` and plays the frozen sound at full
 * volume.
 */
package elements.generic.blocs.levels.shots

import assets.Sounds

import elements.generic.Elems
import elements.generic.paddles.PaddleShip

import g.GCollector
import g.GPooled
import g.GPooler

import kotlin.reflect.full.createInstance

class IceSBShot : AbstractSBShot() {
    override val elem: Elems get() = Elems.ICE



    companion object {
        fun create(x: Float, y: Float) {
            // registers a pool for this shot type on first use
            if (!GPooler.map.containsKey(IceSBShot::class)) {
                GPooler.map[IceSBShot::class] = object : GPooled<Any>() {
                    override fun init(): Any = IceSBShot::class.createInstance()
                }
            }
            (GPooler.map[IceSBShot::class]!!.obtain() as IceSBShot).apply {
                GCollector.add(IceSBShot::class, this)
                this.x = x
                this.y = y
                this.pixels.forEach {
                    it.colors = Elems.ICE.playerBright
                }
            }
        }
    }

    override fun paddleHit(ship: PaddleShip) {
        ship.hitByShot()
        Sounds.paddlefrozen.play(1f)
    }
}
