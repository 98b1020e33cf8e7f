/*
 * A pooled text pixel whose stored x and y hold its column and row offset, added to the origin
 * passed to draw and drawn as a 1.5-unit square.
 */
package elements.particles

import assets.AssetMan
import g.GBatch
import g.GPooler
import kotlin.reflect.full.createInstance

class IngameTxtPixel:AbstractPixel(){
    override fun free(){
        GPooler.free(IngameTxtPixel::class){this}
    }
    fun draw(batch: GBatch, ttl: Int, x: Float, y: Float){
        batch.draw(AssetMan.pixelFont, this.x+x, this.y+y, w, w)
    }
    companion object{
        const val w = 1.5f
        /**
         * Stores col and row directly as the offset, with no scaling by w.
         */
        fun obtain(col: Float, row: Float):IngameTxtPixel{
            return GPooler.obtain(IngameTxtPixel::class){
                IngameTxtPixel::class.createInstance()}.apply{
                x=col
                y=row
            }
        }
    }
}
