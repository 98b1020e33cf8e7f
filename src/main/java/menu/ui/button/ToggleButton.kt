/*
 * A FontButton that, while its saved boolean is true, paints a highlight behind the normal button
 * drawing.
 */
package menu.ui.button

import assets.AssetMan
import elements.generic.Elems
import g.GBatch
import jeu.saves.booleanValue
import menu.OnClick

class ToggleButton(text: String, x: Float, y: Float, val boolValue: booleanValue, onClick: OnClick) : FontButton(text, x, y, onClick)
{

    override fun insideDraw(batch: GBatch)
    {
        if(boolValue.current)
        {
            batch.setColor(Elems.ICE.playerBright[0])
            // Extends 1 unit past each edge and is drawn before super.insideDraw, so the button's
            // own drawing layers over it.
            batch.draw(AssetMan.pixel, x - 1f, y - 1f, width + 2f, height + 2f)
        }
        super.insideDraw(batch)

    }

}
