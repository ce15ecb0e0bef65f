package com.evderel.ct_android.page.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pager adapter of the tabbed screens (Wi-Fi tab, connected devices): page i is fragments[i] under the tab
 * title titles[i]. Pages get setUserVisibleHint, which XLazyFragment's onResumeLazy/onPauseLazy follow.
 */
@Suppress("DEPRECATION")
class MyAdapter(fm: FragmentManager?, private val titles: List<String>, private val fragments: List<Fragment>?) :
    FragmentPagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
