/*
 * Pool creating fresh BackgroundSprite instances, registered by the float obtain.
 */
package shaders

import g.GPooled
import kotlin.reflect.full.createInstance

class BackgroundSpriteFloatPool : GPooled<Any>() {

    override fun init(): Any = BackgroundSprite::class.createInstance()
}
