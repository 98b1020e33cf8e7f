/*
 * Fire-element special block that spawns FireSBShot projectiles from two Gtrigger callbacks and,
 * when struck by fire, damages a square area around itself. The triggers join the inherited
 * shooters list at construction; create() takes an instance from GPooler, registers it with
 * GCollector and places it.
 */
package elements.generic.blocs.levels

import assets.Sounds

import elements.generic.Elems
import elements.generic.blocs.levels.shots.FireSBShot
import elements.particles.Particle
import elements.particles.TrailParticle

import g.GCollector
import g.GPooler
import g.GRand
import g.GRect
import g.Gtrigger

class FireShooter : AbstractSpecial() {
    private val shooter1: Gtrigger = Gtrigger(3F) { shoot() }
    private val shooter2: Gtrigger = Gtrigger(4F) { shoot() }

    init {
        shooters.add(shooter1)
        shooters.add(shooter2)
    }

    override val elem: Elems
        get() = Elems.FIRE

    override fun explode(elem: Elems) {
        Sounds.blockExplosion.play(0.75F, 1F, x)
        if (elem == this.elem) {
            // 0..100 is inclusive, so 101 particles scatter around (x + hw, y + hh).
            for (i in 0..100)
                Particle.add(x + hw + GRand.gauss(20F), y + hh + GRand.gauss(20F), TrailParticle.obtain(elem.blockBright, TrailParticle.short))
            // effectRect is one companion instance shared by every FireShooter; it is moved here,
            // centred on (x, y), just before triggerCollision reads it.
            effectRect.setPosition(x - effectRect.width / 2, y - effectRect.height / 2)
            Level.triggerCollision(3, elem, effectRect)
        } else {

            super.explode(elem)
        }
    }

    private fun shoot() {
        Sounds.levelshot1.play(1F, 1F, 0F)
        FireSBShot.create(x + w * 0.2F, y)
    }

    override val jsonChar: Char
        get() = FireShooter.char

    companion object {
        const val char = 'F'

        val effectRect: GRect = GRect(0F, 0F, w * 10F, h * 10F)

        val rect = GRect(0F, 0F, w, w)

        /**
         * Only position and originalColumn are set; other fields keep the values of the instance
         * GPooler hands back.
         */
        fun create(x: Float, y: Float, originalColumn: Int): FireShooter {
            val obj = GPooler.getInstance<FireShooter>()
            GCollector.add(FireShooter::class, obj)
            obj.x = x
            obj.y = y
            obj.originalColumn = originalColumn
            return obj
        }
    }
}
