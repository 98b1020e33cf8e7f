/*
 * Fire paddle: keeps the shared hit and bounce-angle logic of PaddleType and turns each ball it
 * hits into a FireBall.
 */
package elements.generic.paddles

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.types.FireBall

class FirePaddle : PaddleType {
    override val element: Elems
        get() = Elems.FIRE

    override fun hit(b: Ball, paddle: Paddle) {
        super<PaddleType>.hit(b, paddle)
        // Set after the shared hit runs, so FireBall is the type the ball is left with.
        b.type = FireBall
    }

    override fun determineBounceAngle(paddle: Paddle, x: Float): Float {
        return super<PaddleType>.determineBounceAngle(paddle, x)
    }
}
