/*
 * Element-specific block behaviour covering tinted drawing, pixel cracking, a pixel animation
 * started when the ship is near and a proc hook. Implementors supply elem and getAnim, and the
 * companion holds the shared ice, fire and neutral instances.
 */
package elements.generic.blocs

import assets.AssetMan

import com.badlogic.gdx.math.MathUtils

import elements.generic.Elems
import elements.particles.Pixel

import g.GArray
import g.GBatch
import g.GRand

import jeu.mode.MainMode
import jeu.mode.extensions.Juice

import kotlin.math.abs
import kotlin.math.roundToInt

interface BlockElem {

	fun draw(batch: GBatch, b: Block) {
		// Higher Juice picks a lower palette index. Amount 0.4 gives round(2.0)=2, so font3D[4],
		// and amounts of 1.2 or more clamp to font3D[0].
		batch.setColor(elem.font3D[6 - MathUtils.clamp((Juice.amount * 5f).roundToInt(), 0, 6)])
		batch.draw(AssetMan.pixel, b.x, b.y, Block.wDisplay, Block.wDisplay)
		b.pixels.forEachIndexed { i, pixel ->
			if((pixel.drawBlock(batch)) )  cracks(i, b.pixels)
		}


		// Starts an animation when the ship passes close to the block
		if(abs(MainMode.ship.xCenter - b.centerX()) < 10f && !b.animInProgress) {
			b.animInProgress = true
			b.anim = Anim.obtain(getAnim(b))
		}
		// The anim goes back to the pool as soon as act reports its end, so b.anim must not be
		// acted on while animInProgress is false.
		if(b.animInProgress) {
			if (b.anim.act(b.pixels)) {
				b.anim.free()
				b.animInProgress = false
			}
		}
	}

	/**
	 * Jitters one pixel by a small gaussian offset per axis, for each pixel whose drawBlock
	 * returns true.
	 */
	fun cracks(index: Int, pixels: GArray<Pixel>) {
		pixels[index].x -= GRand.gauss(0.02f)
		pixels[index].y -= GRand.gauss(0.02f)
	}

	val elem: Elems
	fun proc(block: Block) {

	}

	fun getAnim(b: Block): Array<IntArray>

	companion object{
		val ice = IceBlock()
		val fire = FireBlock()
		val neutral = object : BlockElem{
			override fun getAnim(b: Block): Array<IntArray> {
				return NeutralAnim.anims.random()
			}

			override val elem: Elems
				get() = Elems.NEUTRAL
		}
	}
}
