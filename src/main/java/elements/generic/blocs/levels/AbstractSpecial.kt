/*
 * Base for special level objects drawn as one block-sized square. On each actNDraw it checks
 * whether a ball centre lies inside the square, advances its shooter triggers, then checks paddle
 * shot overlap; otherwise an Engine draws its trail and embedded particles. A hit calls explode
 * and returns true at once. Position lives in x and y, set by the editor or lowered by fall.
 */
package elements.generic.blocs.levels

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.paddles.PaddleShot
import elements.particles.EmbeddedParticle
import elements.particles.Engine
import elements.particles.EngineUser
import elements.particles.Particle
import elements.particles.TrailParticle
import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GRand
import g.GRect
import g.Gtrigger
import jeu.S

abstract class AbstractSpecial : EngineUser, GActor {

  abstract val jsonChar: Char
  var originalColumn = 0
  var x = 0f
  var y = 0f
  private val engine = Engine()
  override val initTrailX = { x + hw + GRand.float(-1f, 0f) }
  override val initTrailY = { y + hh + GRand.float(-1f, 0f) }
  override val trailColor get() = elem.playerBright
  override val embeddedColors get() = elem.blockSuperBright
  override val amountEmbedded = 1
  override val embeddedStartIndex = 0
  override val trailDuration get() = TrailParticle.veryShort
  val shooters = GArray<Gtrigger>()

  init {
    engine.embeddedBehavior = EmbeddedParticle.repulsionAttraction
    engine.addAnchorX { x + hw - .5f }
    engine.addAnchorY { y + hh - .5f }
    engine.embeddedX = { GRand.float(-hw * .5f, hw * .5f) }
    engine.embeddedY = { GRand.float(-hw * .5f, hw * .5f) }
    engine.boost = 2
  }

  override fun removed() {
    for (trigger in shooters) {
      trigger.reset()
    }
  }

  /**
   * Acts only while y is below S.h; at or above it, the method returns false without drawing or
   * checking hits.
   */
  override fun gAct(batch: GBatch): Boolean {
    return when {
      y < S.h -> {
        actNDraw(batch)
      }
      else -> false
    }
  }

  fun drawInEditor(batch: GBatch, x: Float, y: Float) {
    this.x = x
    this.y = y
    engine.actNDraw(batch, this)
  }

  open fun actNDraw(batch: GBatch): Boolean {
    // The shared rect is reset to the exact square first, so ball centres are tested against the
    // block itself.
    rect.set(x, y, w, w)
    for (ball in GCollector.getArray(Ball::class)) {
      if (rect.contains(ball.centerX, ball.centerY)) {
        explode(ball.type.element)
        return true
      }
    }
    for (trigger in shooters) {
      trigger.act()
    }
    for (shot in GCollector.getArray(PaddleShot::class)) {
      if (shot.rect.overlaps(rect)) {
        explode(shot.elem)
        return true
      }
    }

    engine.actNDraw(batch, this)
    // Widen the hit area by a ball size for the next frame's checks
    rect.set(
      x - S.Ball.hw,
      y - S.Ball.hw,
      w + S.Ball.w,
      w + S.Ball.w
    )
    return false
  }

  /**
   * Spawns 51 trail particles (0..50 inclusive) around the centre, coloured from this special's
   * own elem.
   */
  open fun explode(elem: Elems) {
    for (i in 0..50) {
      Particle.add(
        x + hw + GRand.gauss(3f),
        y + hh + GRand.gauss(3f),
        TrailParticle.obtain(this.elem.blockBright, TrailParticle.short)
      )
    }
  }

  /**
   * Drops one block height, and only when the fallen column matches the one this special was
   * placed in.
   */
  fun fall(columnIndex: Int) {
    if (columnIndex == originalColumn) {
      y -= h
    }
  }

  companion object {
    val w = S.Bloc.w
    val h = w
    val hw = h / 2f
    val hh = h / 2f
    /**
     * One rect shared by every instance; actNDraw rewrites it on each call.
     */
    val rect = GRect(0f, 0f, h, h)
  }

}
