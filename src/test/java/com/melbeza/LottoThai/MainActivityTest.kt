/*
 * Robolectric tests of MainActivity's four tabs and the screens they open, using lists loaded from
 * the app's APIs and pictures under localhost:8765. They check list contents and order, the
 * intents that taps start, and how Constants.count and Constants.show gate the interstitial ad.
 * They also cover the offline and empty-answer cases, tab state after recreation and the rating
 * prompt's thresholds. Answers arrive on other threads, so each check that needs loaded data first
 * waits with idleUntil.
 */
package com.melbeza.LottoThai

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.melbeza.LottoThai.adapter.ImageRecycleAdapter
import com.melbeza.LottoThai.fragment.CatalogFragment
import com.melbeza.LottoThai.fragment.LottoFragment
import com.melbeza.LottoThai.mypromote.MypromoteAdapter
import com.melbeza.LottoThai.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Base of every expected picture URL; picture n is picture<n>.png under it.
     */
    private val images = "http://localhost:8765/images/"

    /**
     * Takes a fresh MainActivity with no extras through setup: created, started, resumed and
     * visible.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun title(activity: MainActivity) = activity.findViewById<TextView>(R.id.toolbar_title).text.toString()

    @Test
    fun lottoTabListsLatestPicturesAndATapOpensThePicture() {
        val main = start()
        val lotto = main.lottoFragment as LottoFragment
        idleUntil { lotto.listImage.isNotEmpty() }
        // The expected order 9, 6, 3, 8, 5, 2, 7, 4, 1 fixes the order the lotto list shows, which
        // is neither ascending nor descending.
        assertEquals(listOf(9, 6, 3, 8, 5, 2, 7, 4, 1).map { "${images}picture$it.png" }, lotto.listImage.map { it.image })

        // The tap that reaches Constants.show, with no ad loaded, still opens the picture.
        Constants.count = Constants.show
        lotto.requireView().findViewById<RecyclerView>(R.id.recyclerView).tapItem(0)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, opened.component!!.className)
        assertEquals("${images}picture9.png", opened.getStringExtra("img_url"))
        // After the tap the count is 1: reaching show with no loaded ad restarts the count instead
        // of going past show.
        assertEquals(1, Constants.count)
    }

    @Test
    fun catalogTabListsCategoriesAndATapListsOnlyThatCategory() {
        val main = start()
        // Setting selectedItemId runs the bottom navigation's listener, the same path as a user
        // tapping the catalog tab.
        main.navigation!!.selectedItemId = R.id.action_catalog
        val catalog = main.catalogFragment as CatalogFragment
        idleUntil { catalog.listCatalog.isNotEmpty() }
        assertEquals(listOf("หวยรัฐบาล", "เลขเด็ด", "ใบ้หวย"), catalog.listCatalog.map { it.name })

        // Row 1 is the second category, so the list it opens is titled with that name and holds
        // only pictures 4, 5 and 6.
        catalog.requireView().findViewById<RecyclerView>(R.id.recyclerView).tapItem(1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CatalogItemListActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(CatalogItemListActivity::class.java, intent).setup().get()
        assertEquals("เลขเด็ด", list.findViewById<TextView>(R.id.toolbar_title).text.toString())
        idleUntil { list.listImage.isNotEmpty() }
        assertEquals(listOf(4, 5, 6).map { "${images}picture$it.png" }, list.listImage.map { it.image })
    }

    @Test
    fun giftTabListsTheOtherAppsAndATapViewsItsLink() {
        val main = start()
        main.navigation!!.selectedItemId = R.id.action_gift
        assertEquals(app.getString(R.string.bottom_menu_3), title(main))
        val promote = main.giftFragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewPromote)
        // The promote list has no adapter until the promoted-apps answer arrives, so the test
        // waits for one before counting its two entries.
        idleUntil { promote.adapter != null }
        assertEquals(2, (promote.adapter as MypromoteAdapter).adsList.size)

        promote.tapItem(0)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Robolectric accepts any activity start unless checkActivities is on, so the market link
        // is the one that opens here.
        assertEquals(Uri.parse("market://details?id=com.melbeza.ThaiCalendar"), view.data)
    }

    @Test
    fun giftTabOfflineShowsNoData() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, NetworkCheck.isConnect is false and the gift tab shows its
        // no-data layout at once, with no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = start()
        assertEquals(View.VISIBLE, main.giftFragment.requireView().findViewById<View>(R.id.nodata_layout).visibility)
    }

    @Test
    fun selectionThatReachesShowWithNoAdStillSwitchesAndRestartsTheCount() {
        val main = start()
        // One below show: this selection brings the count to show and, with no ad loaded, switches
        // tabs at once.
        Constants.count = Constants.show - 1
        main.navigation!!.selectedItemId = R.id.action_catalog
        assertEquals(Constants.show, Constants.count)
        assertSame(main.catalogFragment, main.active)

        // The drawer's lotto item restarts the count at 1 and also moves the bottom bar back to
        // the lotto tab.
        main.onNavigationItemSelected(main.navigationView!!.menu.findItem(R.id.drawer_lotto))
        assertEquals(1, Constants.count)
        assertSame(main.lottoFragment, main.active)
        assertEquals(app.getString(R.string.bottom_menu_1), title(main))
        assertEquals(R.id.action_lotto, main.navigation!!.selectedItemId)
    }

    @Test
    fun withoutAStoreAppRateAndGiftOpenTheirWebLinks() {
        // Only an http VIEW handler is registered, and checkActivities makes a start with no
        // handler throw. The market links therefore fail, and both the rate item and the promoted
        // app fall back to their web store pages.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        shadowOf(app).checkActivities(true)
        val main = start()
        main.navigation!!.selectedItemId = R.id.action_other

        // The rate item of the other tab opens the store page of this app's own package.
        main.otherFragment.requireView().findViewById<View>(R.id.lay_rate).performClick()
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.melbeza.LottoThai"),
                shadowOf(main).nextStartedActivity.data)

        val promote = main.giftFragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewPromote)
        idleUntil { promote.adapter != null }
        promote.tapItem(0)
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.melbeza.ThaiCalendar"),
                shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun anAdsReloadThatFailsAfterItClosesChangesNothing() {
        val main = start()
        // loadedAd puts a mock that reports itself loaded into the activity's private
        // mInterstitialAd, so reaching show now waits for the ad.
        val tabsAd = loadedAd(main)
        Constants.count = Constants.show
        main.navigation!!.selectedItemId = R.id.action_catalog
        // With an ad loaded, the switch is held back and the lotto tab stays active until the ad
        // closes.
        assertSame(main.lottoFragment, main.active)
        tabsAd.listener.onAdClosed()
        assertSame(main.catalogFragment, main.active)
        main.navigation!!.selectedItemId = R.id.action_gift
        // A failed reload of the same ad, after the user has moved on to gift, must not switch
        // back to catalog or change the title.
        tabsAd.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        assertSame(main.giftFragment, main.active)
        assertEquals(app.getString(R.string.bottom_menu_3), title(main))

        val lotto = main.lottoFragment as LottoFragment
        idleUntil { lotto.listImage.isNotEmpty() }
        val lottoAd = loadedAd(lotto)
        Constants.count = Constants.show
        lotto.requireView().findViewById<RecyclerView>(R.id.recyclerView).tapItem(0)
        // In the lotto tab, the tap starts nothing while the ad shows; closing it opens picture 9,
        // and the later failure starts nothing more.
        assertNull(shadowOf(main).nextStartedActivity)
        lottoAd.listener.onAdClosed()
        assertEquals("${images}picture9.png", shadowOf(main).nextStartedActivity.getStringExtra("img_url"))
        lottoAd.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        assertNull(shadowOf(main).nextStartedActivity)

        // The same holds in CatalogItemListActivity for category id 1, whose first row is
        // picture1.
        val list = Robolectric.buildActivity(CatalogItemListActivity::class.java,
                Intent(app, CatalogItemListActivity::class.java).putExtra("cat_id", "1")).setup().get()
        idleUntil { list.listImage.isNotEmpty() }
        val listAd = loadedAd(list)
        Constants.count = Constants.show
        list.findViewById<RecyclerView>(R.id.recyclerView).tapItem(0)
        listAd.listener.onAdClosed()
        assertEquals("${images}picture1.png", shadowOf(list).nextStartedActivity.getStringExtra("img_url"))
        listAd.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun aSuccessfulAnswerWithoutItsListShowsEmptyLists() = withApiAnswering("{}") {
        val main = start()
        for (tab in listOf(main.lottoFragment, main.catalogFragment)) {
            val recyclerView = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { recyclerView.adapter != null }
            assertEquals(0, recyclerView.adapter!!.itemCount)
        }
        val noData = main.giftFragment.requireView().findViewById<View>(R.id.nodata_layout)
        idleUntil { noData.visibility == View.VISIBLE }

        val list = Robolectric.buildActivity(CatalogItemListActivity::class.java,
                Intent(app, CatalogItemListActivity::class.java).putExtra("cat_id", "1")).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { recyclerView.adapter != null }
        assertEquals(0, recyclerView.adapter!!.itemCount)
    }

    @Test
    fun recreatedMainShowsOnlyItsActiveTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().navigation!!.selectedItemId = R.id.action_catalog
        // recreate destroys the activity and rebuilds it from saved state, so the fragment manager
        // brings back the four tabs tagged 1 to 4. Exactly one of them, the active one, may be
        // visible, and the bottom bar starts again on lotto.
        val main = controller.recreate().get()
        val tabs = main.fm.fragments.filter { it.tag in listOf("1", "2", "3", "4") }
        assertEquals(4, tabs.size)
        assertEquals(listOf(main.active), tabs.filter { !it.isHidden })
        assertEquals(R.id.action_lotto, main.navigation!!.selectedItemId)
    }

    @Test
    fun ratePromptWaitsForBothThresholdsAndItsRateButtonOpensTheStore() {
        val prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val fourDaysAgo = now - 4 * 24 * 60 * 60 * 1000L

        // Ten launches, but the first one is now: the three-day threshold fails, so no dialog
        // shows.
        prefs.edit().putLong("launch_count", 10).putLong("date_firstlaunch", now).commit()
        start()
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Three launches four days back: this start makes the fourth, still below five, so no
        // dialog; the next start makes the fifth and shows it.
        prefs.edit().putLong("launch_count", 3).putLong("date_firstlaunch", fourDaysAgo).commit()
        start()
        assertEquals(null, ShadowDialog.getLatestDialog())

        val main = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.rate_info), dialog.findViewById<TextView>(R.id.t_info).text.toString())
        dialog.findViewById<View>(R.id.btn_rate).performClick()
        // Rate opens the market link because Robolectric does not check activities by default, and
        // it also dismisses the dialog.
        assertEquals(Uri.parse("market://details?id=com.melbeza.LottoThai"), shadowOf(main).nextStartedActivity.data)
        assertFalse(dialog.isShowing)
    }
}
