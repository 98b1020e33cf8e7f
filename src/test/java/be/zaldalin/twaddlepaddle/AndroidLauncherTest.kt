/*
 * Robolectric checks of the Android launcher: it hands itself to the game as Ads with isFree
 * false, the manifest makes it the start activity, and openPaidStore opens the store address. Each
 * store case lets a single VIEW address resolve, then reads the intent the launcher started.
 */
package be.zaldalin.twaddlepaddle

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import jeu.Rubico
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidLauncherTest {

    @Test
    fun launcherHandsTheGameItselfAsAds() {
        val controller = Robolectric.buildActivity(AndroidLauncher::class.java)
        // Robolectric has no EGL, so libGDX's initialize stops at the GL surface
        // (AndroidGraphics.checkGL20), after the launcher has created the Rubico.
        runCatching { controller.create() }
        // This holds although create() fails, since the Rubico constructor stores its Ads in the
        // companion.
        assertSame(controller.get(), Rubico.ads)
        assertFalse(Rubico.ads.isFree)
    }

    @Test
    fun manifestMakesTheLauncherTheStartActivity() {
        val app = RuntimeEnvironment.getApplication()
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(AndroidLauncher::class.java.name, start.component!!.className)
    }

    private fun resolvable(uri: String) {
        val info = ResolveInfo()
        // Any package and name will do; the entry only makes that intent resolvable.
        info.activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.View" }
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info)
    }

    private fun openedStore(): Uri {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Starting an intent that no activity resolves now throws, so only the registered address
        // can be opened.
        app.checkActivities(true)
        // Only built, not created, so libGDX's initialize never runs.
        val launcher = Robolectric.buildActivity(AndroidLauncher::class.java).get()
        launcher.openPaidStore()
        return shadowOf(launcher).nextStartedActivity.data!!
    }

    @Test
    fun paidStoreOpensTheStoreApp() {
        resolvable("market://details?id=be.zaldalin.twaddlepaddle")
        assertEquals("market://details?id=be.zaldalin.twaddlepaddle", openedStore().toString())
    }

    @Test
    fun paidStoreFallsBackToTheWebPageWithoutAStoreApp() {
        // Only the web address resolves, so the launcher has to fall back to it.
        resolvable("https://play.google.com/store/apps/details?id=be.zaldalin.twaddlepaddle")
        assertEquals("https://play.google.com/store/apps/details?id=be.zaldalin.twaddlepaddle", openedStore().toString())
    }
}
