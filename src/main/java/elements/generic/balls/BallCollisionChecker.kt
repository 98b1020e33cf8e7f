/*
 * Handles one ball's collisions: fusion with other balls, walls, paddles and ball loss, and
 * blocks. Block checks run in three stages. A bounding-square overlap picks candidates, then a
 * circle swept from the previous centre to the current one finds the first sample touching any of
 * them. Finally each touched block gets a hit side, takes damage, and may bounce the ball. All
 * scratch objects are shared fields reused on every call, so each result holds only until the next
 * call.
 */
package elements.generic.balls

import assets.Sounds

import com.badlogic.gdx.math.Circle
import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2

import elements.generic.blocs.Block
import elements.generic.blocs.levels.Level
import elements.generic.paddles.PaddleShip
import elements.particles.Particle

import g.GArray
import g.GCircle
import g.GCollector
import g.GCollision
import g.GRand
import g.GRect
import g.GSide

import jeu.S
import jeu.mode.MainMode
import jeu.mode.extensions.Txt

object BallCollisionChecker {

    /**
     * Ball's bounding square, moved to the ball by updateBallRect before each use.
     */
    val rect = GRect(0f, 0f, S.Ball.w, S.Ball.w)
    val aobCollidingBlocks = GArray<Block>()
    val circleCollidingBlocks = GArray<Block>()
    val sidesCollisions = GArray<GCollision>()

    /**
     * One preallocated collision per side; two blocks hit on the same side append the same object
     * twice, both carrying the later block's values.
     */
    val tmpColR = GCollision(GSide.RIGHT, Vector2())
    val tmpColL = GCollision(GSide.LEFT, Vector2())
    val tmpColB = GCollision(GSide.BOTTOM, Vector2())
    val tmpColT = GCollision(GSide.TOP, Vector2())
    /**
     * After stepCircle this is left at the first sample that touched a block, and collision reads
     * its position.
     */
    val collisionCircle = Circle(0f, 0f, S.Ball.hw)

    val lostSound = arrayOf(Sounds.lostball1, Sounds.lostball2, Sounds.lostball3)
    val ballLostTxts = arrayOf("No!", "Argh!", "Bye bye!", "Dammit!", "It's not you it's me!", "I'll be back!", "Remember me!", "Trust no one!", "Why me?!")

    /**
     * Only same-level balls closer than fusionDst fuse; fused balls are gathered in ballsFusionned
     * and removed after the scan ends.
     */
    fun ballCollisions(ball: Ball) {
        Ball.ballsFusionned.clear()
        for (i in 0 until GCollector.getArray<Ball>().size) {
            if (GCollector.getArray<Ball>()[i] == ball) continue
            val other = GCollector.getArray<Ball>()[i]
            if (ball.lvl == other.lvl && Vector2.dst(ball.centerX, ball.centerY, other.centerX, other.centerY) < S.Ball.fusionDst) Ball.fusion(ball, GCollector.getArray<Ball>().get(i))
        }
        for (b in Ball.ballsFusionned) Ball.remove(b)
    }


    fun otherCollisions(ball: Ball) {
        // Only one branch runs per call, with walls before the paddle. A ball is lost only when it
        // hits no paddle and its centre has dropped below 0.
        if (ball.right > S.w) ball.rightWall()
        else if (ball.left < 0) ball.leftWall()
        else if (ball.circle.top > S.h) ball.topWall()
        else if (ball.bottom < MainMode.ship.top + S.Paddle.shipW) if(!checkPaddleCollision(MainMode.ship.rect, ball) && ball.centerY < 0){
            Particle.explosion(ball.centerX, ball.centerY, ball.type.element)
            // Sound index is lvl - 1 clamped, so level 1 plays lostball1 and levels 3 and up play
            // lostball3.
            lostSound[MathUtils.clamp(ball.lvl - 1, 0, lostSound.size-1)].play(ball.type.element.pitch, 0.8f, ball.centerX)
            Txt.add(ball.centerX, 10f, ballLostTxts.random(),ball.type.element)
            Ball.remove(ball)
        }
    }

    fun checkPaddleCollision(rect: Rectangle, ball: Ball): Boolean {
        updateBallRect(ball)
        // The main ship's rectangle is tested first, then each PaddleShip's sides, and the first
        // hit wins.
        if (rect.overlaps(this.rect)) {
            hitPaddle(ball)
            return true
        } else for (s in GCollector.getArray<PaddleShip>()) if (s.checkSideCollision(ball)) return true
        return false
    }

    private fun hitPaddle(ball: Ball){
        // A level-n ball passes through n - 1 block contacts after a paddle hit before it bounces.
        // Level 2, for example, goes 2 → 1 (passes), then 1 → 0 (bounces).
        ball.blockLeftForBounce = ball.lvl
        MainMode.ship.hit(ball)
    }

    private fun updateBallRect(ball: Ball) {
        rect.setPosition(ball.left, ball.bottom)
    }

    fun whichBlockIsColliding(ball: Ball) {
        updateBallRect(ball)
        aobCollision()
        if (aobCollidingBlocks.isEmpty()) return
        collision(checkWithCircles(ball.w, ball.circle), ball)
    }

    private fun aobCollision() {
        aobCollidingBlocks.clear()
        for (block in Level.onScreenBlocks()) {
            if (block.dead) continue
            if (block.rectangle.overlaps(rect)) aobCollidingBlocks.add(block)
        }
    }

    private fun checkWithCircles(w: Float, circle: GCircle): GArray<Block> {
        var i = 1
        while (true) {
            circleCollidingBlocks.clear()
            // Samples grow as the move gets shorter relative to the ball: w = 10, lengthMvt = 20
            // gives 3 steps at i = 1 and 5 at i = 2.
            stepCircle((4 * w * i / circle.lengthMvt).toInt() + 1, circle)
            // retried with finer steps, at most 5 times, while several blocks are hit
            if (circleCollidingBlocks.size <= 1 || i++ >= 5) break
        }
        return circleCollidingBlocks
    }


    private fun stepCircle(nbSteps: Int, circle: GCircle) {
        // nbSteps + 1 samples from the previous centre to the current one. Sampling stops at the
        // first one touching any candidate, and every block touching at that sample is kept.
        val dX = (circle.centerX - circle.pCenterX) / nbSteps
        val dY = (circle.centerY - circle.pCenterY) / nbSteps
        var o = 0
        while (true) {
            collisionCircle.setPosition(
                circle.pCenterX + o * dX,
                circle.pCenterY + o * dY
            )
            for (block in aobCollidingBlocks) {
                if (Intersector.overlaps(collisionCircle, block.rectangle)) circleCollidingBlocks.add(block)
            }
            if (o++ >= nbSteps || !circleCollidingBlocks.isEmpty()) break
        }
    }

    private fun collision(blocks: GArray<Block>, ball: Ball) {
        sidesCollisions.clear()
        for (block in blocks) {
            // The side is judged from the first touching sample, not from the ball's final
            // position.
            val side = ball.circle.determineRectangleSideHit(block, collisionCircle.x, collisionCircle.y)
            when (side) {
                GSide.RIGHT -> {
                    // The ball's centre is placed half a width outside the face, and x is forced
                    // positive so the ball moves away from the block.
                    tmpColR.impactPoint.set(block.right + ball.hw, collisionCircle.y)
                    tmpColR.newDir.set(Math.abs(ball.dir.x), ball.dir.y)
                    sidesCollisions.append(tmpColR)
                    // 11 sparkles aimed around the face's outward angle (0, 180, 270 or 90
                    // degrees).
                    for (i in 0..10) ball.addSparkles(0f + GRand.absGauss(60f))
                }
                GSide.LEFT -> {
                    tmpColL.impactPoint.set(block.left - ball.hw, collisionCircle.y)
                    tmpColL.newDir.set(-Math.abs(ball.dir.x), ball.dir.y)
                    sidesCollisions.append(tmpColL)
                    for (i in 0..10) ball.addSparkles(180f + GRand.absGauss(60f))
                }
                GSide.BOTTOM -> {
                    tmpColB.impactPoint.set(collisionCircle.x, block.bottom - ball.hw)
                    tmpColB.newDir.set(ball.dir.x, -Math.abs(ball.dir.y))
                    sidesCollisions.append(tmpColB)
                    for (i in 0..10) ball.addSparkles(270f + GRand.absGauss(60f))
                }
                GSide.TOP -> {
                    tmpColT.impactPoint.set(collisionCircle.x, block.top + ball.hw)
                    tmpColT.newDir.set(ball.dir.x, Math.abs(ball.dir.y))
                    sidesCollisions.append(tmpColT)
                    for (i in 0..10) ball.addSparkles(90f + GRand.absGauss(60f))
                }
                else -> {}
            }
            // Each touched block takes damage even when the ball passes through without bouncing.
            block.removeHp(ball.type.element, ball.lvl, ball.centerX, ball.centerY)
        }
        ball.blockLeftForBounce--
        if (ball.blockLeftForBounce > 0 || ball.lvl == 4) return
        ball.blockLeftForBounce = 0
        for (collision in sidesCollisions) ball.collideAdaptDirAndPos(collision.newDir.x, collision.newDir.y, collision.impactPoint.x, collision.impactPoint.y)
    }
}
