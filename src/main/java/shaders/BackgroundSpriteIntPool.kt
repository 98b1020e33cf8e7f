/*
 * Pool creating fresh BackgroundSprite instances, registered by the int obtain.
 */
package shaders

import g.GPooled
import kotlin.reflect.full.createInstance

class BackgroundSpriteIntPool : GPooled<Any>() {

    override fun init(): Any = BackgroundSprite::class.createInstance()
}
