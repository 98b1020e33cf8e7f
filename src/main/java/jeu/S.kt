/*
 * Holds the game's layout and speed constants, all derived from a fixed 150 by 240 viewport so
 * that sizes scale with it. Nested objects group sizes per element and build on each other: Bloc
 * reads S.w, Paddle uses Bloc.h, and PaddleShot copies Paddle.
 */
package jeu

import elements.particles.PaddlePixel
import elements.particles.Pixel

object S {
    const val point=.2f

    // viewport section
    val wI= 150
    val hI = 240
    var w=wI.toFloat()
    var h=hI.toFloat()
    var hw= w / 2
    var hh = h / 2
    var pixel= 2f           // section entre les blocs du mur, ballon, etc...
    var heightDiv10= h/10
    /**
     * Shared speed unit: (240+150)/115 ≈ 3.39, so Ball.speed is about 122.
     */
    val U= (h+w)/115

    // les positions x,y d'affichages des éléments
    val WIDTH_DIV_10=w/10
    val GAME_ZONE_W_PLUS_WIDTH_DIV_10=w + WIDTH_DIV_10

    object Builder{
        val col=19f
        val colI=19
    }

    object Bloc {
        val pixelsX= 3
        val pixelsY= 3
        val pixels= pixelsX*pixelsY
        /**
         * 150/19 ≈ 7.89, so 19 blocks span the viewport width.
         */
        val w= S.w / Builder.col
        /**
         * Evaluates left to right as (w/3)*3, so h equals w.
         */
        val h= w / pixelsX*pixelsY
        val hw = w / 2
        val hh = h / 2

        val HALF_WIDTH= w / 2
        val HALF_HEIGHT= h / 2
        val QUART_HEIGHT= h / 4
    }

    object Ball {
        val w= 4f
        val fusionDst= 8f
        val speed= S.U*36
        val hw = Ball.w / 2
    }


    object Paddle {

        val pixelsX=8
        val shipW=pixelsX * PaddlePixel.w
        val pixelsY=3
        val h= Bloc.h * 1.33f
        val shipHW= shipW / 2f

        val hh = h / 2
        val SPEED= shipW*13f
        val BALL_IMPACT= S.h*.02f
        val RECOVERY= S.h*.09f
        val INIT_Y= S.h*.055f
        val yOffset= S.h*.07f
        /**
         * With h=240, INIT_Y is 13.2 and yOffset is 16.8, so minY ≈ -3.6 + 10.5 ≈ 6.9 and maxY is
         * 30.
         */
        val minY= INIT_Y-yOffset+h
        val maxY= INIT_Y+yOffset
    }

    object PaddleShot{
        //ellipse
        val h=Paddle.h
        val w=Paddle.shipW
        val hw = PaddleShot.w / 2
        val hh= h/2
        val speed= h * 18
    }

    object Score {
        val y=S.h/1.5f
        val x=S.w / 4.8f
    }

    object Bonus {
        const val pixelW=6
        const val pixelH=4
        val w= Pixel.w * pixelW
        val hw=w/2
        val h=Pixel.w * pixelH
        val hh=h/2
        val speed= S.h*.15f
    }
}
