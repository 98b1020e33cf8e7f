/*
 * Holds one level's mutable statistics; every counter starts at zero.
 */
package jeu.saves

data class LevelInfoSaved(var pb: Int  = 0,
                          var bestTime: Int = 0,
                          var nbPlayed : Int = 0,
                          var nbLost: Int = 0,
                          var bonusTaken: Int = 0)
