/*
 * Ice-element special block that spawns IceSBShot projectiles from two Gtrigger callbacks and,
 * when struck by ice, damages a tall strip w wide. Triggers join the inherited shooters list at
 * construction, and create() takes a pooled instance, registers it with GCollector and positions
 * it.
 */
package elements.generic.blocs.levels

import assets.Sounds

import elements.generic.Elems
import elements.generic.blocs.levels.shots.IceSBShot
import elements.particles.Particle
import elements.particles.TrailParticle

import g.GCollector
import g.GPooler
import g.GRand
import g.GRect
import g.Gtrigger

import jeu.mode.MainMode

class IceShooter : AbstractSpecial() {
    private val shooter1: Gtrigger = Gtrigger(5F) { shoot() }
    private val shooter2: Gtrigger = Gtrigger(4.5F) { shoot() }

    init {
        shooters.add(shooter1)
        shooters.add(shooter2)
    }

    override val elem: Elems
        get() = Elems.ICE

    override fun explode(elem: Elems) {
        Sounds.blockExplosion.play(0.75F, 1F, x)
        if (elem == Elems.ICE) {
            for (i in 0..100)
                // Spread is gauss(1) horizontally and gauss(40) vertically, giving a thin vertical
                // column of 101 particles.
                Particle.add(x + hw + GRand.gauss(1F), y + hh + GRand.gauss(40F), TrailParticle.obtain(elem.blockBright, TrailParticle.short))
            MainMode.waterfallExplosion(x + hw, y + hh)
            // The shared effectRect is w wide and h*20 tall; its left edge sits at x and it is
            // centred on y, so it reaches 10*h above and below y, and every block it overlaps
            // loses 3 hp.
            effectRect.setPosition(x, y - effectRect.height / 2)
            Level.triggerCollision(3, elem, effectRect)
        } else super.explode(elem)
    }

    private fun shoot() {
        Sounds.levelshot1.play(1F, 1F, 0F)
        IceSBShot.create(x + w * 0.2F, y)
    }

    override val jsonChar: Char
        get() = IceShooter.char

    companion object {
        const val char = 'k'

        val effectRect: GRect = GRect(0F, 0F, w , h * 20F)

        val rect = GRect(0F, 0F, w, w)

        fun create(x: Float, y: Float, originalColumn: Int): IceShooter {
            val obj = GPooler.getInstance<IceShooter>()
            GCollector.add(IceShooter::class, obj)
            obj.x = x
            obj.y = y
            obj.originalColumn = originalColumn
            return obj
        }
    }
}
