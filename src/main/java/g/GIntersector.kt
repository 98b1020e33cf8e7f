/*
 * Declares an empty singleton with no members.
 */
package g

object GIntersector
