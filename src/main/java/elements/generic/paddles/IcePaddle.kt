/*
 * Ice paddle: keeps the shared hit and bounce-angle logic of PaddleType and turns each ball it
 * hits into an IceBall.
 */
package elements.generic.paddles

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.types.IceBall

class IcePaddle : PaddleType {
    override val element: Elems
        get() = Elems.ICE

    override fun hit(b: Ball, paddle: Paddle) {
        super<PaddleType>.hit(b, paddle)
        // Set after the shared hit runs, so IceBall is the type the ball is left with.
        b.type = IceBall
    }

    override fun determineBounceAngle(paddle: Paddle, x: Float): Float {
        return super<PaddleType>.determineBounceAngle(paddle, x)
    }
}
