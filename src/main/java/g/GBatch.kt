package g

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.math.floor

class GBatch : SpriteBatch()
{
    /**
     * Takes a packed colour (Float) or a Color.
     */
    @get:JvmName("getColorAny")
    @set:JvmName("setColorAny")
    var color: Any
        get() = getColor()
        set(value)
        {
            if (value is Float) setPackedColor(value) else setColor(value as Color)
        }

    fun setColor(packed: Float)
    {
        setPackedColor(packed)
    }

    /**
     * Rotated by rotation degrees around the region's centre.
     */
    fun draw(region: TextureRegion, x: Float, y: Float, w: Float, h: Float, rotation: Float)
    {
        draw(region, x, y, w / 2, h / 2, w, h, 1f, 1f, rotation)
    }

    /**
     * x and y snap to whole units; w and h stay as given.
     */
    fun drawInt(region: TextureRegion, x: Float, y: Float, w: Float, h: Float)
    {
        draw(region, floor(x), floor(y), w, h)
    }

    /**
     * Like drawInt, then shifted by the unsnapped offset.
     */
    fun drawIntOffset(region: TextureRegion, x: Float, y: Float, w: Float, h: Float, offX: Float, offY: Float)
    {
        draw(region, floor(x) + offX, floor(y) + offY, w, h)
    }
}
