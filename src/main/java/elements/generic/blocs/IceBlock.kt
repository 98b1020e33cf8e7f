/*
 * Ice block behaviour: each block shows a randomly picked IceAnim sequence, bursts into ice trail
 * particles when proc runs, and nudges cracking pixels sideways by a random amount.
 */
package elements.generic.blocs

import com.badlogic.gdx.math.MathUtils
import elements.generic.Elems
import elements.particles.Particle
import elements.particles.Pixel
import elements.particles.TrailParticle
import g.GArray
import g.GRand
import jeu.S
import jeu.mode.MainMode

class IceBlock : BlockElem {
    override fun getAnim(b: Block): Array<IntArray> = IceAnim.anims.random()
    override val elem: Elems = Elems.ICE

    override fun proc(block: Block) {
        MainMode.waterfallExplosion(block.centerX(), block.centerY())
        var i = 0
        // Post-increment compares before adding, so i runs 0 through 120 and 121 particles spawn.
        while (i++ <= 120) {
            Particle.add(
                block.centerX() + GRand.gauss(1),
                block.centerY() - MathUtils.clamp(GRand.gauss(8), -effectHeight, effectHeight),
                TrailParticle.obtain(Elems.ICE.blockSuperBright, TrailParticle.short)
            )
        }
    }

    override fun cracks(index: Int, pixels: GArray<Pixel>) {
        val pixel = pixels[index]
        pixel.x = (pixel.x - GRand.gauss(.08f))
    }

    companion object {
        val effectHeight = (S.Bloc.h * 4).toInt()
    }
}
