/*
 * A fire shot: `create` registers this class's pool on first use, takes an instance from it, adds
 * it to the collector, and sets its position and bright fire pixel colour. Hitting the paddle
 * calls `hitByFire` and plays the paddle-reduced sound at full volume.
 */
package elements.generic.blocs.levels.shots

import assets.Sounds

import elements.generic.Elems
import elements.generic.paddles.PaddleShip

import g.GCollector
import g.GPooled
import g.GPooler

import kotlin.reflect.full.createInstance

class FireSBShot : AbstractSBShot() {
    override val elem: Elems get() = Elems.FIRE


    companion object {
        fun create(x: Float, y: Float) {
            // registers a pool for this shot type on first use
            if (!GPooler.map.containsKey(FireSBShot::class)) {
                GPooler.map[FireSBShot::class] = object : GPooled<Any>() {
                    override fun init(): Any = FireSBShot::class.createInstance()
                }
            }
            (GPooler.map[FireSBShot::class]!!.obtain() as FireSBShot).apply {
                GCollector.add(FireSBShot::class, this)
                this.x = x
                this.y = y
                this.pixels.forEach {
                    it.colors = Elems.FIRE.blockBright
                }
            }
        }
    }

    override fun paddleHit(ship: PaddleShip) {
        ship.hitByFire()
        Sounds.paddlereduced.play(1f)
    }
}
