/*
 * Fire block behaviour that picks a random fire animation and cracks pixels with gaussian jitter.
 * On proc it explodes the block and sprays fire trail particles.
 */
package elements.generic.blocs

import elements.generic.Elems
import elements.particles.Particle
import elements.particles.Pixel
import elements.particles.TrailParticle

import g.GArray
import g.GRand

import jeu.mode.MainMode

class FireBlock : BlockElem {

	override fun getAnim(b: Block)= FireAnim.anims.random()!!

	override fun cracks(index: Int, pixels: GArray<Pixel>) {
		val pixel = pixels[index]
		pixel.x -= GRand.gauss(0.02f)
		pixel.y -= GRand.gauss(0.02f)
	}

	/**
	 * The range 0..60 is inclusive, giving 61 particles scattered with gaussian spread 4 around
	 * the block centre.
	 */
	override fun proc(block: Block) {
		MainMode.explode(block)
		for (i in 0..60) {
			Particle.add(block.centerX() + GRand.gauss(4f), block.centerY() + GRand.gauss(4f), TrailParticle.obtain(Elems.FIRE.blockSuperBright, TrailParticle.veryShort))
		}
	}

	override val elem: Elems
		get() = Elems.FIRE
}
