/*
 * A pooled pixel that springs around an anchor point and steps through a color array, optionally
 * spawning trail particles. obtain lazily registers the pool and resets index, position, speed and
 * anchor. draw or drawBonus then updates the position, renders the pixel and advances index,
 * returning true once index reaches colors.size.
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.math.Vector2
import elements.generic.Elems
import g.GArray
import g.GBatch
import g.GPooled
import g.GPooler
import g.GRand
import g.GTime
import jeu.mode.MainMode
import kotlin.math.abs
import kotlin.math.min
import kotlin.reflect.full.createInstance

class BallPixel {

	var index = 0

	var colors = Elems.NEUTRAL.blockDark
	val next = GRand.nextInt(4) + 1
	var brightTrail = false
	var x = 0f
	var y = 0f
	var speedX = 0f
	var speedY = 0f
	var pixelIndex = abs(GRand.nextInt())

	companion object {

		fun obtain(
			bright: Boolean,
			colors: GArray<Float>,
			dirX: Float,
			dirY: Float,
			x: Float = 0f,
			y: Float = 0f,
			anchorX: Float = x,
			anchorY: Float = y,
			anchorStrength: Float = 15f
		): BallPixel {
			// registers a pool for this class on first use
			if (!GPooler.map.containsKey(BallPixel::class)) {
				GPooler.map[BallPixel::class] = object : GPooled<Any>() {
					override fun init(): Any = BallPixel::class.createInstance()
				}
			}
			val f = GPooler.map[BallPixel::class]!!.obtain() as BallPixel
			f.colors = colors
			f.index = 0
			f.x = x
			f.y = y
			f.speedX = dirX
			f.speedY = dirY
			f.anchorX = anchorX
			f.anchorY = anchorY
			f.anchorStrenght = anchorStrength
			f.brightTrail = bright
			return f;
		}

	}

	var anchorX = 0f
	var anchorY = 0f
	var anchorStrenght = 15f

	fun draw(batch: GBatch, targetX: Float, targetY: Float, elem: Elems, dir: Vector2): Boolean {

		// The clamp caps the color read at colors[6]. With a 7-color array, calls use indices 0 to
		// 6, and the seventh call leaves index at 7, so draw returns true.
		index = min(6, index)

		updatePos()
		draw(batch, targetX, targetY)
		trail(targetX, targetY, elem, elem.ballTrail, TrailParticle.short)
		index++

		return index >= colors.size
	}

	private fun drawArrow(batch: GBatch, targetX: Float, dir: Vector2, targetY: Float, div: Float) {
		batch.drawInt(AssetMan.pixel, targetX + (dir.x / div), targetY + (dir.y / div), 1f, 1f)
	}

	fun drawBonus(batch: GBatch, targetX: Float, targetY: Float): Boolean {

		index = min(6, index)

		updatePos()
		draw(batch, targetX, targetY)
		index++

		return index >= colors.size
	}

	private fun trail(
		targetX: Float,
		targetY: Float,
		elem: Elems,
		trailDark: GArray<Float>,
		trail: () -> Boolean
	) {
		// A trail is added only while index sits at 6 and GTime.alternate is false, which are the
		// frames on which updatePos does not move the pixel.
		if (index == 6 && !GTime.alternate) {
			addTrail(targetX, targetY, elem, trailDark, trail)
		}
	}

	private fun draw(batch: GBatch, targetX: Float, targetY: Float) {
		// colors[0] is drawn shifted by MainMode.effect3d as a shadow, then the current color is
		// drawn on top at the unshifted position.
		batch.color = colors[0]
		batch.drawIntOffset(
			AssetMan.pixel,
			targetX + x,
			targetY + y,
			Pixel.w,
			Pixel.w,
			MainMode.effect3d.x,
			MainMode.effect3d.y
		)
		batch.color = colors[index]
		batch.drawInt(AssetMan.pixel, targetX + x, targetY + y, Pixel.w, Pixel.w)
	}

	private fun updatePos() {
		if (GTime.alternate) {
			x += speedX
			y += speedY
			// Speed is pulled toward the anchor in proportion to distance. For example, 30 units
			// away with strength 15 removes 2 from speed on each moving frame.
			speedX -= (x - anchorX) / anchorStrenght
			speedY -= (y - anchorY) / anchorStrenght
		}
	}

	private fun addTrail(
		targetX: Float,
		targetY: Float,
		elem: Elems,
		trailDark: GArray<Float>,
		trail: () -> Boolean
	) {
		// Bright trails use the fourth-from-last ball color instead of trailDark.
		Particle.add(
			targetX + x + Elems.normalSize.second[0],
			targetY + y + Elems.normalSize.second[0],
			TrailParticle.obtain(if (brightTrail) elem.ballColors[elem.ballColors.size - 4] else trailDark, trail, Elems.normalSize)
		)

	}

}
