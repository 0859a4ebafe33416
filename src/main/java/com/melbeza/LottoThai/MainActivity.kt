/*
 * Hosts four tab fragments in one container and switches between them from a bottom bar or a side
 * drawer, while showing a banner and, now and then, an interstitial ad. onCreate adds all four
 * fragments, wires both menus and starts the ad loads. After that, either menu changes tabs by
 * hiding the fragment held in `active`, showing the chosen one and updating the toolbar title.
 * Moves to the Lotto and Catalog tabs share the counter Constants.count with its limit
 * Constants.show; when they are equal and an interstitial is loaded, the ad is shown and the tab
 * switch waits for the ad listener. The drawer also opens other screens and the store page, and it
 * ends the activity, while the back key only toggles the drawer.
 */
package com.melbeza.LottoThai

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.melbeza.LottoThai.fragment.CatalogFragment
import com.melbeza.LottoThai.fragment.GiftFragment
import com.melbeza.LottoThai.fragment.LottoFragment
import com.melbeza.LottoThai.fragment.OtherFragment
import com.melbeza.LottoThai.util.AppRater
import com.melbeza.LottoThai.util.Constants

/**
 * The activity is its own listener for the side drawer, while the bottom bar uses
 * mOnNavigationItemSelectedListener; both menus drive the same fragments, `active` and title.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    val lottoFragment: Fragment = LottoFragment()
    val catalogFragment: Fragment = CatalogFragment()
    val giftFragment: Fragment = GiftFragment()
    val otherFragment: Fragment = OtherFragment()
    val fm: FragmentManager = supportFragmentManager
    /**
     * Holds the fragment that is visible now. Every switch hides it and must then reassign it to
     * the fragment just shown; if it is not reassigned, the next switch hides the wrong fragment
     * and two tabs are drawn over each other.
     */
    var active: Fragment = lottoFragment
    var navigation: BottomNavigationView? = null
    /**
     * Assigned in onCreate. The menu listeners read it only on user input, which arrives after
     * onCreate has returned.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private var toolbar: Toolbar? = null
    var actionBarDrawerToggle: ActionBarDrawerToggle? = null
    var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    var mTitle: TextView? = null

    private var adView: AdView? = null
    private var adContainerView: FrameLayout? = null

    /**
     * Returns true for the four known ids, so the bar marks the tapped item as selected. Any other
     * id falls through to false and leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.action_lotto -> {
                        // Worked example with show at 3 and count at 1: the first two Lotto or
                        // Catalog taps raise count to 2 and then 3 and switch at once, and the
                        // third finds count equal to show, shows the ad and sets count back to 1.
                        if (Constants.count == Constants.show) {
                            // If no ad is ready when the limit is reached, count is still reset
                            // and the tab switches at once, so that ad is skipped, not postponed
                            // to the next tap.
                            if (mInterstitialAd.isLoaded) {
                                mInterstitialAd.show()
                                Constants.count = 1
                                // The switch is moved into these callbacks, so the old tab stays
                                // on screen behind the ad until the ad is closed.
                                mInterstitialAd.adListener = object : AdListener() {
                                    override fun onAdClosed() {
                                        super.onAdClosed()
                                        // A shown interstitial cannot be shown again, so a new one
                                        // is requested here so the next trigger can find one
                                        // loaded. This tap's listener is let go first: the
                                        // reload's result is no concern of this tap.
                                        mInterstitialAd.adListener = object : AdListener() {}
                                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                                        fm.beginTransaction().hide(active).show(lottoFragment).commit()
                                        active = lottoFragment
                                        mTitle!!.text = getString(R.string.bottom_menu_1)
                                    }

                                    // Reached if a load fails while this listener is still
                                    // attached. It asks for a new ad and still switches tabs, so
                                    // the tap is not lost.
                                    override fun onAdFailedToLoad(i: Int) {
                                        super.onAdFailedToLoad(i)
                                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                                        fm.beginTransaction().hide(active).show(lottoFragment).commit()
                                        active = lottoFragment
                                        mTitle!!.text = getString(R.string.bottom_menu_1)
                                    }
                                }
                            } else {
                                Constants.count = 1
                                fm.beginTransaction().hide(active).show(lottoFragment).commit()
                                active = lottoFragment
                                mTitle!!.text = getString(R.string.bottom_menu_1)
                            }
                        } else {
                            // Below the limit, the tap is only counted and the tab switches at
                            // once.
                            Constants.count = Constants.count + 1
                            fm.beginTransaction().hide(active).show(lottoFragment).commit()
                            active = lottoFragment
                            mTitle!!.text = getString(R.string.bottom_menu_1)

                        }
                        return@OnNavigationItemSelectedListener true
                    }
                    // Follows the same counter and ad rules as the Lotto branch above, but shows
                    // catalogFragment under the bottom_menu_2 title.
                    R.id.action_catalog -> {
                        if (Constants.count == Constants.show) {
                            if (mInterstitialAd.isLoaded) {
                                mInterstitialAd.show()
                                Constants.count = 1
                                mInterstitialAd.adListener = object : AdListener() {
                                    override fun onAdClosed() {
                                        super.onAdClosed()
                                        mInterstitialAd.adListener = object : AdListener() {}
                                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                                        fm.beginTransaction().hide(active).show(catalogFragment).commit()
                                        active = catalogFragment
                                        mTitle!!.text = getString(R.string.bottom_menu_2)
                                    }

                                    override fun onAdFailedToLoad(i: Int) {
                                        super.onAdFailedToLoad(i)
                                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                                        fm.beginTransaction().hide(active).show(catalogFragment).commit()
                                        active = catalogFragment
                                        mTitle!!.text = getString(R.string.bottom_menu_2)
                                    }
                                }
                            } else {
                                Constants.count = 1
                                fm.beginTransaction().hide(active).show(catalogFragment).commit()
                                active = catalogFragment
                                mTitle!!.text = getString(R.string.bottom_menu_2)
                            }
                        } else {
                            Constants.count = Constants.count + 1
                            fm.beginTransaction().hide(active).show(catalogFragment).commit()
                            active = catalogFragment
                            mTitle!!.text = getString(R.string.bottom_menu_2)

                        }
                        return@OnNavigationItemSelectedListener true
                    }
                    // The Gift and Other tabs neither read nor change the counter, so moving to
                    // them never brings an ad and never moves the count toward the limit.
                    R.id.action_gift -> {
                        fm.beginTransaction().hide(active).show(giftFragment).commit()
                        active = giftFragment
                        mTitle!!.text = getString(R.string.bottom_menu_3)
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.action_other -> {
                        fm.beginTransaction().hide(active).show(otherFragment).commit()
                        active = otherFragment
                        mTitle!!.text = getString(R.string.bottom_menu_4)
                        return@OnNavigationItemSelectedListener true
                    }
                }
                // Not a known tab id: returning false tells the bar not to select the item.
                false
            }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The four tab fragments are new instances, added below, so no fragment is restored from a
        // saved state.
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        // Keeps the soft keyboard hidden when the window first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        toolbar = findViewById(R.id.toolbar)
        navigationView = findViewById(R.id.navigation_view)
        navigationView?.setNavigationItemSelectedListener(this)
        drawerLayout = findViewById(R.id.drawer_layout)

        setSupportActionBar(toolbar)
        // Turns on the toolbar's navigation button; setupNavigationDrawer then gives it the drawer
        // toggle's icon and click handling.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        mTitle = toolbar?.findViewById(R.id.toolbar_title)
        mTitle?.text = getString(R.string.bottom_menu_1)
        // Saves the activity label; the toolbar shows its own text view in mTitle instead, as the
        // built-in title is turned off above.
        mActivityTitle = title.toString()

        // Must run after drawerLayout is found, because setupNavigationDrawer dereferences it with
        // !!.
        setupNavigationDrawer(toolbar)

        navigation = findViewById(R.id.navigation)
        navigation!!.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The bar keeps no selection over a restart either, as the tabs start again at Lotto.
        navigation!!.isSaveEnabled = false

        // All four fragments are added once and switched only by hide/show, so each keeps its
        // views and state. lottoFragment is added last and left visible, matching `active` and the
        // title set in onCreate.
        fm.beginTransaction().add(R.id.main_container, otherFragment, "4").hide(otherFragment).commit()
        fm.beginTransaction().add(R.id.main_container, giftFragment, "3").hide(giftFragment).commit()
        fm.beginTransaction().add(R.id.main_container, catalogFragment, "2").hide(catalogFragment).commit()
        fm.beginTransaction().add(R.id.main_container, lottoFragment, "1").commit()

        // The completion callback is empty, and the banner and interstitial loads below are
        // started without waiting for it.
        MobileAds.initialize(this) { }

        adContainerView = findViewById(R.id.adView_container)

        // Create an AdView programmatically.
        adView = AdView(this)

        // The unit id is set before loadBanner, which gives the view its size and then requests an
        // ad.
        adView!!.adUnitId = getString(R.string.ads_banner_id)

        adContainerView?.addView(adView)
        loadBanner()

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ads_interstitial_id)
        // The first interstitial is requested at start-up, so one may already be loaded when the
        // counter first reaches the limit.
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        AppRater.appLaunched(this)
    }

    private fun loadBanner() {
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
        // The size is computed from the current screen width each time this runs, through the
        // adSize getter below.
        adView!!.setAdSize(adSize)
        adView!!.loadAd(adRequest)
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density

            // Converts physical pixels to density-independent width, the unit the adaptive banner
            // call takes: 1080 px at density 2.625 gives 411.43, truncated to 411.
            val adWidth = (widthPixels / density).toInt()
            // The SDK chooses the banner height to go with this width in the current orientation.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    private var mActivityTitle: String? = null

    /**
     * Builds the hamburger toggle that ties the toolbar button to drawerLayout, so a tap on the
     * button opens or closes the drawer.
     */
    fun setupNavigationDrawer(toolbar: Toolbar?) {
        actionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
        }
        drawerLayout!!.addDrawerListener(actionBarDrawerToggle!!)
        // Aligns the toggle's icon with whether the drawer is open at this moment.
        actionBarDrawerToggle!!.syncState()
    }

    override fun onBackPressed() {
        // Back never reaches the default handling: a closed drawer is opened and an open one is
        // closed, so back never leaves this screen.
        if (!drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout!!.openDrawer(Gravity.LEFT)
        } else {
            drawerLayout!!.closeDrawers()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drawer_gift -> {
                // Picks the bottom-bar item by its position, so index 2 must stay the Gift item in
                // the menu layout. Only the check mark is set here; the switch itself is done by
                // the lines below.
                navigation!!.menu.getItem(2).isChecked = true

                fm.beginTransaction().hide(active).show(giftFragment).commit()
                active = giftFragment
                mTitle!!.text = getString(R.string.bottom_menu_3)
                drawerLayout!!.closeDrawer(Gravity.START)
            }
            R.id.drawer_lotto -> {
                navigation!!.menu.getItem(0).isChecked = true

                // Uses the same counter as the bottom bar, so taps from the drawer and from the
                // bar add up toward one shared limit.
                if (Constants.count == Constants.show) {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                        Constants.count = 1
                        // The drawer stays open under the ad and is closed in these callbacks,
                        // together with the switch.
                        mInterstitialAd.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                super.onAdClosed()
                                fm.beginTransaction().hide(active).show(lottoFragment).commit()
                                active = lottoFragment
                                mTitle!!.text = getString(R.string.bottom_menu_1)
                                drawerLayout!!.closeDrawer(Gravity.START)
                                // The listener is cleared before the reload, so the reload's
                                // result cannot run this switch a second time.
                                mInterstitialAd.adListener = object : AdListener() {}
                                mInterstitialAd.loadAd(AdRequest.Builder().build())
                            }

                            override fun onAdFailedToLoad(i: Int) {
                                super.onAdFailedToLoad(i)
                                fm.beginTransaction().hide(active).show(lottoFragment).commit()
                                active = lottoFragment
                                mTitle!!.text = getString(R.string.bottom_menu_1)
                                drawerLayout!!.closeDrawer(Gravity.START)
                                mInterstitialAd.loadAd(AdRequest.Builder().build())
                            }
                        }
                    } else {
                        Constants.count = 1
                        fm.beginTransaction().hide(active).show(lottoFragment).commit()
                        active = lottoFragment
                        mTitle!!.text = getString(R.string.bottom_menu_1)
                        drawerLayout!!.closeDrawer(Gravity.START)
                    }
                } else {
                    Constants.count = Constants.count + 1
                    fm.beginTransaction().hide(active).show(lottoFragment).commit()
                    active = lottoFragment
                    mTitle!!.text = getString(R.string.bottom_menu_1)
                    drawerLayout!!.closeDrawer(Gravity.START)
                }
            }
            R.id.drawer_catalog -> {
                // Index 1 must stay the Catalog item in the bottom menu; the counter and ad rules
                // are the same as in the Lotto case above.
                navigation!!.menu.getItem(1).isChecked = true

                if (Constants.count == Constants.show) {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                        Constants.count = 1
                        mInterstitialAd.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                super.onAdClosed()
                                fm.beginTransaction().hide(active).show(catalogFragment).commit()
                                active = catalogFragment
                                mTitle!!.text = getString(R.string.bottom_menu_2)
                                drawerLayout!!.closeDrawer(Gravity.START)
                                mInterstitialAd.adListener = object : AdListener() {}
                                mInterstitialAd.loadAd(AdRequest.Builder().build())
                            }

                            override fun onAdFailedToLoad(i: Int) {
                                super.onAdFailedToLoad(i)
                                fm.beginTransaction().hide(active).show(catalogFragment).commit()
                                active = catalogFragment
                                mTitle!!.text = getString(R.string.bottom_menu_2)
                                drawerLayout!!.closeDrawer(Gravity.START)
                                mInterstitialAd.loadAd(AdRequest.Builder().build())
                            }
                        }

                    } else {
                        Constants.count = 1
                        fm.beginTransaction().hide(active).show(catalogFragment).commit()
                        active = catalogFragment
                        mTitle!!.text = getString(R.string.bottom_menu_2)
                        drawerLayout!!.closeDrawer(Gravity.START)
                    }
                } else {
                    Constants.count = Constants.count + 1
                    fm.beginTransaction().hide(active).show(catalogFragment).commit()
                    active = catalogFragment
                    mTitle!!.text = getString(R.string.bottom_menu_2)
                    drawerLayout!!.closeDrawer(Gravity.START)
                }
            }
            R.id.drawer_setting -> {
                drawerLayout!!.closeDrawer(Gravity.START)
                // The drawer is closed before the settings screen opens, so it is already shut
                // when the user comes back.
                startActivity(Intent(this@MainActivity, SettingActivity::class.java))
            }
            R.id.drawer_policy -> {
                drawerLayout!!.closeDrawer(Gravity.START)
                startActivity(Intent(this@MainActivity, PolicyActivity::class.java))
            }

            R.id.drawer_rate -> {
                val appPackageName = packageName
                try {
                    // Tries the store app first through the market scheme. If no app handles it,
                    // ActivityNotFoundException is thrown and the web page for the same package is
                    // opened instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
            R.id.drawer_more -> {
                // Opens the address held in the play_more_apps string, leaving the drawer as it
                // is.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))))
            }
            R.id.drawer_exit -> {
                drawerLayout!!.closeDrawer(Gravity.START)
                // With back only toggling the drawer, this is the one shown path that ends the
                // activity.
                finish()
            }
        }
        // Returning false means the drawer never marks the tapped entry as its selected item; the
        // tab is shown through the bottom bar's check mark instead.
        return false
    }
}
