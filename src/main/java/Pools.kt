/**
 * Declares a singleton object with no members or state.
 */
object Pools
