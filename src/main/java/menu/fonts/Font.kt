/*
 * Describes 5x7 character glyphs as grids of chars and loads the whole set once from the internal
 * file fonts.json through Gson. The companion object picks named glyphs out of the loaded array by
 * position, then maps characters to them so text can be drawn with Font[c]; pos gives the offset
 * of a glyph cell at a given size. Companion properties read one another, so they must keep their
 * declaration order, and first access needs Gdx.files to be ready.
 */
package menu.fonts

import com.badlogic.gdx.Gdx
import com.google.gson.Gson
import g.GRand

open class Font(val name:String) {
	/**
	 * Sized by the open h() and w(), so a subclass overriding them changes the grid; with the
	 * defaults it is 7 rows of 5 chars.
	 */
	val pixels : Array<CharArray> = Array(h()){CharArray(w())}

	init {
		pixels.forEach { it.fill('0') }
	}

	var numberOfPixels = 0

	open fun h() = h.toInt()
	open fun w() = w.toInt()

	companion object {
		const val h = 7f
		const val hi = 7
		const val w = 5f
		const val wi = 5

		val normalFontSize = FontSize(1f)
		val bigFontSize = FontSize(1.9f)
		val smallSize = FontSize(0.75f)
		val verySmallSize = FontSize(0.45f)

		// Must stay above the glyph properties, which read it by index; those indices assume
		// fonts.json lists digits, letters, then symbols in exactly this order.
		val fonts = initFonts()

		//numbers
		val zero = fonts[0]
		val one = fonts[1]
		val two = fonts[2]
		val three = fonts[3]
		val four = fonts[4]
		val five = fonts[5]
		val six = fonts[6]
		val seven = fonts[7]
		val eight = fonts[8]
		val nine = fonts[9]

		//letters
		val A = fonts[10]
		val B = fonts[11]
		val C = fonts[12]
		val D = fonts[13]
		val E = fonts[14]
		val F = fonts[15]
		val G = fonts[16]
		val H = fonts[17]
		val I = fonts[18]
		val J = fonts[19]
		val K = fonts[20]
		val L = fonts[21]
		val M = fonts[22]
		val N = fonts[23]
		val O = fonts[24]
		val P = fonts[25]
		val Q = fonts[26]
		val R = fonts[27]
		val S = fonts[28]
		val T = fonts[29]
		val U = fonts[30]
		val V = fonts[31]
		val W = fonts[32]
		val X = fonts[33]
		val Y = fonts[34]
		val Z = fonts[35]

		//symbols
		val colon = fonts[36]
		val nothing = fonts[37]
		val plus = fonts[38]
		val minus = fonts[39]
		val openParenthesis = fonts[40]
		val closeParenthesis = fonts[41]
		val qMark = fonts[42]
		val eMark = fonts[43]
		val up = fonts[44]
		val down = fonts[45]
		val koma = fonts[46]
		val right = fonts[47]
		val left = fonts[48]
		val equal = fonts[49]
		val at = fonts[50]
		val dot = fonts[51]

		val map = hashMapOf(
			Pair('0', zero),Pair('1', one),Pair('2', two),
			Pair('3', three),Pair('4', four),Pair('5', five),
			Pair('6', six),Pair('7', seven),Pair('8', eight),
			Pair('9', nine),Pair('a', A),Pair('b', B),
			Pair('c',C), Pair('d',D),Pair('e',E),
			Pair('f',F), Pair('g',G),Pair('h',H),
			Pair('i',I), Pair('j',J),Pair('k',K),
			Pair('l',L), Pair('m',M),Pair('n',N),
			Pair('o',O), Pair('p',P),Pair('q',Q),
			Pair('r',R), Pair('s',S),Pair('t',T),
			Pair('u',U), Pair('v',V),Pair('w',W),
			Pair('x',X), Pair('y',Y),Pair('z',Z),
			Pair(':', colon),Pair(' ', nothing),Pair('+', plus),
			Pair('-', minus),Pair('(', openParenthesis),Pair(')', closeParenthesis),
			Pair('?', qMark),Pair('!', eMark),Pair('^', up),
			Pair('|', down),Pair(',', koma),Pair('>', right),
			Pair('<', left),Pair('=', equal),Pair('@', at),
			Pair('.', dot),Pair('\'', nothing)
		)

		val numbers = arrayListOf(zero,one,two,three,four,five,six,seven,eight,nine)

		fun initFonts() : Array<Font> {
			val json = Gdx.files.internal("fonts.json").readString()
			return Gson().fromJson(json,Array<Font>::class.java)
		}

		// Example: xy 10, column 3 and width 6 give 28.
		fun pos(xy: Float, rowcol : Int, fontSize: FontSize) : Float {
			return xy + rowcol * fontSize.width
		}

		// Lookup ignores case; a character absent from map, such as '#', throws a
		// NullPointerException.
		operator fun get(c : Char) : Font {
			return map[c.lowercaseChar()]!!
		}

		// Only 0 to 9 are valid; other values throw IndexOutOfBoundsException.
		operator fun get(c : Int) : Font {
			return numbers[c]
		}

		// a blank glyph is replaced by the colon glyph
		fun randomFont() : Font {
			val font = fonts[GRand.nextInt(fonts.size)]
			return if(font == nothing) colon else font
		}
	}
}
