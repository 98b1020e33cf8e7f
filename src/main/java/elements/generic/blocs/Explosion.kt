package elements.generic.blocs

import elements.particles.Pixel

import g.GArray

class Explosion {
	val exploding = GArray<Pixel>()

	// Explodes one pixel per twenty queued, plus one, each call
	fun act(){
		for (i in 0..exploding.size / 20) {
			// With an empty queue the inclusive range still runs once, hence this check.
			if (!exploding.isEmpty()) {
				exploding.first().explode()
				exploding.removeIndex(0)
			}
		}
	}
}
