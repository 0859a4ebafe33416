/*
 * Checks that PolicyActivity shows the full text of the bundled policy.txt asset in t_policy,
 * comparing it against the asset read directly here.
 */
package com.melbeza.LottoThai

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PolicyActivityTest {
    @Test
    fun showsThePolicyAsset() {
        val policy = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        val asset = RuntimeEnvironment.getApplication().assets.open("policy.txt").reader().readText()
        assertEquals(asset, policy.findViewById<TextView>(R.id.t_policy).text.toString())
    }
}
