package g

enum class GSide
{
	// NONE gives a value for when no side applies.
	LEFT, RIGHT, TOP, BOTTOM, NONE
}
