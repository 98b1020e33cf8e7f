/*
 * Default ball-strike behavior. It lifts the ball above the paddle, pushes the paddle down,
 * notifies each ship segment under the ball, then sets the bounce angle from where the ball
 * struck.
 */
package elements.generic.paddles

import com.badlogic.gdx.math.MathUtils
import elements.generic.Elems
import elements.generic.balls.Ball
import jeu.S

interface PaddleType {

    val element : Elems

    fun determineBounceAngle(paddle: Paddle, x: Float): Float
    {
        // A hit at the right edge maps to 0, the middle to 90 and the left edge to 180. The result
        // is then clamped to 10..170.
        return MathUtils.clamp((paddle.x + paddle.w - x) / paddle.w * 180f,
                10f,
                170f)
    }

    fun hit(b: Ball, paddle: Paddle) {
        b.centerY = paddle.y + S.Paddle.h + b.w
        paddle.y -= S.Paddle.BALL_IMPACT

        b.hitPaddle()
        for (i in 0 until PaddleShip.total) {
            if (b.right >= paddle.x + S.Paddle.shipW * i && b.left <= paddle.x + S.Paddle.shipW * (i + 1)) {
                PaddleShip.hit(i, b)
            }
        }
        b.dir.setAngle(determineBounceAngle(paddle, b.centerX))
    }
}
