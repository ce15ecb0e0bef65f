/*
 * Shows a given list of ready-made Views as ViewPager pages, attaching and detaching them by
 * position.
 */
package com.evderel.ct_android.launcher

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class GuideViewPagerAdapter(private val views: List<View>?) : PagerAdapter(){

    override fun getCount(): Int {
        // A null list means zero pages, so the !! accesses below are never reached.
        return views?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, v: Any) {
        (container as ViewPager).removeView(views!![position])
    }

    override fun isViewFromObject(view: View, v: Any): Boolean {
        return view === v
    }

    /**
     * Returns the View itself, which is the key isViewFromObject compares by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        (container as ViewPager).addView(views!![position], 0)
        return views[position]
    }

}
