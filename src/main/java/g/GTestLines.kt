package g

import com.badlogic.gdx.graphics.Color

/** For testing purposes only **/
data class GTestLines(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val color1: Color, val color2: Color)
