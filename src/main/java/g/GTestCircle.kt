package g

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Circle

/** For testing purposes only **/
data class GTestCircle(val circle: Circle, val color: Color)
