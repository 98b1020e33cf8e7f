/*
 * Shared behaviour for ball types, with defaults that implementors override. Implementors mostly
 * override element and bounceSound, and draw picks its tint from that element's playerBright
 * palette using the ball's colorIndex.
 */
package elements.generic.balls.types

import assets.Sounds

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer

import elements.generic.Elems
import elements.generic.balls.Ball

import g.GBatch

interface BallType {

	/**
	 * Only sets the batch tint and draws nothing itself.
	 */
	fun draw(batch: GBatch, ball: Ball) {
		batch.setColor(element.playerBright[ball.colorIndex])
	}

	fun drawDebug(shapeRenderer: ShapeRenderer, b: Ball) {
		shapeRenderer.setColor(0.78f, 0.5f, 0.3f, 1f)
		shapeRenderer.circle(b.centerX, b.centerY, b.hw)
		shapeRenderer.color = Color.WHITE
		// Links the ball centre to the circle's pCenter point, fading from white to gray.
		shapeRenderer.line(b.centerX, b.centerY, b.circle.pCenterX, b.circle.pCenterY, Color.WHITE, Color.GRAY)
	}

	val bounceSound: Sounds
		get() = Sounds.ballBounceFire

	val element: Elems
		get() = Elems.NEUTRAL
}
