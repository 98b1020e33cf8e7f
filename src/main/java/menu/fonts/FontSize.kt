package menu.fonts

/**
 * Measures of a font drawn at ratio world units per font pixel; ratio 1 is the normal size.
 * Only the const Font.w is read, so building one inside Font's companion starts no init cycle.
 */
class FontSize(ratio: Float) {
	// one font pixel, also the glyph cell pitch
	val width = ratio
	// one glyph: 5 font pixels, so the advance is fontW + 1 = 6 at the normal size
	val fontW = Font.w * ratio
	val pixelW = ratio
	// side of each drawn font pixel
	val w3d = ratio
}
