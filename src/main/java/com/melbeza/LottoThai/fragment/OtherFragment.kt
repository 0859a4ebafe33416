/*
 * Builds a settings-style menu from a layout and wires five rows to actions: opening
 * SettingActivity or PolicyActivity, rating this app in the store, browsing more apps from a URI
 * held in a string resource, and closing the host activity. Each handler is attached in
 * onViewCreated, after onCreateView has inflated and stored rootView, which the lookups depend on.
 */
package com.melbeza.LottoThai.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.melbeza.LottoThai.PolicyActivity
import com.melbeza.LottoThai.R
import com.melbeza.LottoThai.SettingActivity

class OtherFragment : Fragment() {
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_other, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<LinearLayout>(R.id.lay_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(requireContext(), SettingActivity::class.java)
                    startActivity(intent)
                }
            })

        rootView.findViewById<LinearLayout>(R.id.lay_rate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The store listing is keyed by this app's own package name, so the link
                    // follows whatever application id the build uses.
                    val appPackageName: String = requireActivity().packageName
                    // The market scheme opens the store app directly; if no installed app handles
                    // it, ActivityNotFoundException sends the same listing to the browser through
                    // the web URL.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }
                }
            })

        rootView.findViewById<LinearLayout>(R.id.lay_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The target is whatever URI the play_more_apps string holds, resolved by any app
                // that can view it.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.play_more_apps))
                    )
                )
            }
        })

        rootView.findViewById<LinearLayout>(R.id.lay_policy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(requireContext(), PolicyActivity::class.java)
                    startActivity(intent)
                }
            })

        rootView.findViewById<LinearLayout>(R.id.lay_exit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Finishes only the hosting activity; the process and any other activities in
                    // the task are left to the system.
                    requireActivity().finish()
                }
            })
    }
}
