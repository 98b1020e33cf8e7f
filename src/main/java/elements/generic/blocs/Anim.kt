/*
 * Pooled frame player that writes per-pixel index boosts over time. A block obtains one with a
 * frame table, calls act once per update until it returns true, then frees it back to the shared
 * GPooler pool.
 */
package elements.generic.blocs

import elements.particles.AbstractPixel

import g.GArray
import g.GPooled
import g.GPooler

import kotlin.reflect.full.createInstance

class Anim {

	companion object {
		const val animSpeed = 6
		/**
		 * The pool is registered lazily here, so free before any obtain returns nothing to a pool.
		 */
		fun obtain(anim: Array<IntArray>): Anim {
			// Registers a pool for Anim on first use
			if (!GPooler.map.containsKey(Anim::class)) {
				GPooler.map[Anim::class] = object : GPooled<Any>() {
					override fun init(): Any = Anim::class.createInstance()
				}
			}
			return (GPooler.map[Anim::class]!!.obtain() as Anim).apply {
				currentAnim = anim
				reset()
			}
		}
	}

	var currentIndex = 0
	var currentAnim = FireAnim.anim1
	var nextHop = animSpeed
	var speed = animSpeed

	fun act(pixels: GArray<out AbstractPixel>, loop: Boolean = false): Boolean {
		// nextHop counts down per call, so with speed 6 a frame is applied on every seventh call,
		// once nextHop drops below zero.
		if(--nextHop<0) {
			currentAnim[currentIndex % currentAnim.size].forEachIndexed { index, boost ->
				pixels[index].indexBoost = boost
			}
			currentIndex++
			if(currentIndex >= currentAnim.size && !loop) {
				pixels.forEach { it.indexBoost = 0 }
				currentIndex = 0
				return true
			}
			nextHop = speed
		}
		return false
	}

	fun free() {
		if (GPooler.map.containsKey(Anim::class)) {
			GPooler.map[Anim::class]!!.free(this)
		}
	}

	fun reset(speed:Int = animSpeed) {
		currentIndex = 0
		nextHop = speed
		this.speed = speed
	}
}
