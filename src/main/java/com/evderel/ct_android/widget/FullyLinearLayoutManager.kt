package com.evderel.ct_android.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical layout manager of the app's lists. The lists that sit inside a scrolling page are
 * NoScrollRecycleViews, measured to their full height; RecyclerView's automatic measuring then lays
 * out every row with this manager, so the page scrolls and not the list.
 */
class FullyLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
