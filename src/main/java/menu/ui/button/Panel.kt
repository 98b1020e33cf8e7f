/*
 * Draws a dark translucent box with a text line above two buttons. Its width is worked out on the
 * first draw from the button and text widths, and the right button is then moved to the right
 * edge. Both buttons are placed at the same spot when built, so until the first draw the right
 * button overlaps the left one.
 */
package menu.ui.button

import assets.AssetMan

import g.GBatch

import menu.OnClick
import menu.fonts.Font
import menu.fonts.TextDisplay

class Panel(text: String, leftButtonText: String, rightButtonText: String,leftButtonAction: OnClick,rightButtonAction: OnClick, val x:Float,val y:Float) {
    val leftButton: FontButton =
        FontButton(leftButtonText, x + padding, y + padding, leftButtonAction)
    val rightButton: FontButton =
        FontButton(rightButtonText, x + padding, y + padding, rightButtonAction)
    val textDisplay: TextDisplay =
        TextDisplay(text, x + padding, y + 8 * padding + FontButton.heightOnText("AAAA", Font.normalFontSize))
    var init = false
    var width = 0f
    /**
     * Height is seven paddings plus two lines of normal-size text; the text itself is placed eight
     * paddings plus one line above y.
     */
    var height = 7 * padding + 2 * FontButton.heightOnText("AAAA", Font.normalFontSize)
    fun draw(batch: GBatch) {
        if (init == false) {
            // Whichever is wider wins: both buttons with three gaps, or the text with a margin on
            // each side.
            width = Math.max(
                3 * padding + rightButton.width + leftButton.width,
                2 * padding + textDisplay.width
            )
            rightButton.x = x + width - (padding + rightButton.width)
            init = true
        }
        batch.setColor(0.05f, 0.05f, 0.05f, 0.8f)
        batch.draw(AssetMan.pixel, x, y, width, height)
        textDisplay.draw(batch)
        rightButton.act()
        rightButton.draw(batch)
        leftButton.draw(batch)
        leftButton.act()
    }
    /**
     * Returns this so hotkey calls can be chained on a new panel.
     */
    fun addLeftHotkey(key: Int): Panel {
        leftButton.addHotKey(key)
        return this
    }
    fun addRightHotkey(key: Int): Panel {
        rightButton.addHotKey(key)
        return this
    }

    companion object {
        var padding = 1f
            private set
    }
}
