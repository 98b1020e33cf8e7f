/*
 * A pooled font pixel that shades itself by its distance from the last click and eases toward an
 * anchor point. obtain picks the normal or highlight colour table and scatters one axis randomly.
 * Each draw call recomputes the colour index, moves the pixel on alternate frames, and draws it
 * before and after that move.
 */
package elements.particles

import assets.AssetMan
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import elements.generic.Elems
import g.GArray
import g.GBatch
import g.GPooler
import g.GRand
import g.GTime
import jeu.Physic
import kotlin.math.abs
import kotlin.math.min
import kotlin.reflect.full.createInstance
import menu.fonts.FontSize
import menu.ui.button.LevelButton

class FontPixel {
    lateinit var colors3d: GArray<Float>

    fun free(){
        GPooler.free(FontPixel::class){this}
    }
    fun draw(batch: GBatch, xOffset: Float, yOffset: Float, fontSize: FontSize):Boolean{

        val dist = Vector2.dst(Physic.xClic, Physic.yClic, x+xOffset, y+yOffset)
        // The expression reduces to 7*dist/lightStr, clamped to 0..6. For example, lightStr 70 and
        // dist 20 give index 2, so pixels nearer the click take lower entries of colors3d.
        index = MathUtils.clamp((7/( ((LevelButton.lightStr/(dist))))).toInt(), 0, 6)
        batch.setColor(colors3d[index])
        batch.draw(AssetMan.pixelFont, x+xOffset, y+yOffset, fontSize.w3d, fontSize.w3d)
        if (GTime.alternate){
            // Each step is the gap divided by 3.2, capped at 5.5. With anchor 0, x at 20 moves 5.5
            // and x at 8 moves 2.5.
            x-=min(maxSpeed, (x-anchorX)/anchorStrenght)
            y-=min(maxSpeed, (y-anchorY)/anchorStrenght)
        }
        batch.draw(AssetMan.pixelFont, x+xOffset, y+yOffset, fontSize.w3d, fontSize.w3d)
        if (GTime.oneToFour==2)
            index++
        if ( abs(x-anchorX)+ abs(y-anchorY)>1)
            index--

        return false
    }

    var anchorX = 0f
    var anchorY = 0f
    var index = 0
    var x = 0f
    var y = 0f


    companion object {
        /**
         * Returns a pooled instance. Only one of x or y gets a Gaussian offset, and anchors are
         * left for the caller to set.
         */
        fun obtain(elems: Elems, highlight: Boolean): FontPixel {
            return GPooler.obtain(FontPixel::class) {
                FontPixel::class.createInstance()
            }.apply {
                colors3d = if (highlight) elems.font3DHighlight else elems.font3D
            if (GRand.nextBoolean())
                x = GRand.gauss(5f)
            else
                y = GRand.gauss(7f)
            }

        }

        const val maxSpeed =5.5f
        const val anchorStrenght =3.2f
    }
}
