/*
 * Extension helpers for views, text views and contexts: showing and hiding the keyboard, changing
 * padding and size, throttled click handling, switching visibility, animating size and
 * translation, capturing a bitmap, finding views, reading colours and converting units. Most
 * visibility and click helpers return the receiver so calls can be chained. Size setters and size
 * animations change the existing layoutParams and assign them back, and skip the view when
 * layoutParams is null. Animations fall back to DURATION and INTERPOLATOR, start at once, and hand
 * their animator back inside AnimatePropsWrapper.
 */
package com.nx.kv.commonextensions

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Default length in milliseconds for both the click throttle window and every animation.
 */
const val DURATION = 500L
/**
 * One interpolator instance shared as the default by all animate helpers.
 */
val INTERPOLATOR = AccelerateInterpolator()
fun View.getString(@StringRes stringResId: Int): String {
    return resources.getString(stringResId)
}

fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
        // Focus is requested first because showSoftInput works on the view that currently has
        // focus.
        this@showKeyboard.requestFocus()
        showSoftInput(this@showKeyboard, 0)
    }
}

/**
 * Returns what hideSoftInputFromWindow reports; any RuntimeException from the service lookup, the
 * cast or the call is swallowed and reported as false.
 */
fun View.hideKeyboard(): Boolean {
    return try {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (ignored: RuntimeException) {
        false
    }
}

/**
 * The listener stays attached until onLayout returns true, so returning false keeps it for the
 * next layout pass; crossinline is needed because the lambda runs inside the listener object.
 */
inline fun View.doOnLayout(crossinline onLayout: (view: View) -> Boolean) {
    this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Here this is the anonymous listener, so only this listener is removed.
            if (onLayout(view)) view.removeOnLayoutChangeListener(this)
        }
    })
}


/**
 * Changes only the left padding and reapplies the current top, right and bottom.
 */
fun View.setPaddingLeft(value: Int) = setPadding(value, paddingTop, paddingRight, paddingBottom)

@Suppress("unused")
fun View.setPaddingTop(value: Int) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

@Suppress("unused")
fun View.setPaddingRight(value: Int) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

fun View.setPaddingBottom(value: Int) = setPadding(paddingLeft, paddingTop, paddingRight, value)

fun View.setHeight(value: Int) {
    layoutParams?.apply {
        height = value
        // Assigning the params back makes the view lay out again; changing the field alone would
        // not.
        layoutParams = this
    }
}

fun View.setWidth(value: Int) {
    layoutParams?.apply {
        width = value
        layoutParams = this
    }
}

fun View.resize(width: Int, height: Int) {
    layoutParams?.apply {
        this.width = width
        this.height = height
        layoutParams = this
    }
}

/**
 * Builds a snapshot list, so children added or removed later are not reflected.
 */
val ViewGroup.children: List<View> get() = (0 until childCount).map { getChildAt(it) }

@SuppressLint("CheckResult")
fun <T : View> T.click(mills: Long = DURATION, block: (T) -> Unit): T = apply {
    RxView
        .clicks(this)
        .map(VoidToUnit)
        .throttleFirst(mills, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy {
            block(this)
        }
}

@SuppressLint("CheckResult")
fun <T : View> T.click(onClickListener: View.OnClickListener, mills: Long = DURATION): T = apply {
    RxView
        .clicks(this)
        .map(VoidToUnit)
        .throttleFirst(mills, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy {
            onClickListener.onClick(this)
        }
}

/**
 * What block returns is what the long-click listener reports as consumed.
 */
inline fun <T : View> T.longClick(crossinline block: (T) -> Boolean) {
    setOnLongClickListener { block(this) }
}

fun <T : View> T.show() = apply { visibility = View.VISIBLE }

@Suppress("unused")
fun <T : View> T.showIf(condition: () -> Boolean) = apply {
    // The condition is evaluated only while the view is not already visible.
    if (visibility != View.VISIBLE && condition.invoke()) visibility = View.VISIBLE
}

/**
 * Uses INVISIBLE, so the view keeps its layout space, the same as invisible().
 */
fun <T : View> T.hide() = apply { visibility = View.INVISIBLE }

fun <T : View> T.hideIf(predicate: () -> Boolean) = apply {
    if (visibility != View.INVISIBLE && predicate.invoke()) visibility = View.INVISIBLE
}

fun <T : View> T.gone() = apply { visibility = View.GONE }

fun <T : View> T.invisible() = apply { visibility = View.INVISIBLE }

/**
 * GONE also frees the view's layout space; the predicate is skipped if the view is already gone.
 */
fun <T : View> T.goneIf(predicate: () -> Boolean) = apply {
    if (visibility != View.GONE && predicate.invoke()) visibility = View.GONE
}

// VISIBLE becomes INVISIBLE; any other visibility becomes VISIBLE
fun <T : View> T.toggleVisibility() = apply {
    visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
}

fun View.animateWidth(
    toValue: Int,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
): AnimatePropsWrapper? {
    // Starts from the width measured at call time, so a view not yet laid out animates from 0;
    // with no change or no layoutParams a wrapper around null is returned.
    return if (toValue != width && layoutParams != null) {
        ValueAnimator().apply {
            setIntValues(width, toValue)
            this.duration = duration
            this.interpolator = interpolator
            addUpdateListener {
                // Each frame writes the animated value into the same params and assigns them back
                // to force a new layout.
                layoutParams = this@animateWidth.layoutParams.also { lp ->
                    lp.width = it.animatedValue as Int
                }
            }
            start()
        }.run { AnimatePropsWrapper(this) }
    } else AnimatePropsWrapper(null)
}

/**
 * The target is fixed when called: width 100 and byValue 50 animates from 100 to 150.
 */
fun View.animateWidthBy(
    byValue: Int,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
) = animateWidth(width + byValue, duration, interpolator)

fun View.animateHeight(
    toValue: Int,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
): AnimatePropsWrapper? {
    return if (toValue != height && layoutParams != null) {
        ValueAnimator().apply {
            setIntValues(height, toValue)
            this.duration = duration
            this.interpolator = interpolator
            addUpdateListener {
                layoutParams = this@animateHeight.layoutParams.also { lp ->
                    lp.height = it.animatedValue as Int
                }
            }
            start()
        }.run {
            AnimatePropsWrapper(this)
        }
    } else AnimatePropsWrapper(null)
}

/**
 * For example, height 200 and byValue -80 animates from 200 to 120.
 */
fun View.animateHeightBy(
    byValue: Int,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
) = animateHeight(height + byValue, duration, interpolator)

fun View.animateX(
    toValue: Float,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
): AnimatePropsWrapper? {
    // Moves translationX only, so layout and neighbouring views are not affected; the skip uses
    // exact float equality.
    return if (toValue != translationX) {
        ValueAnimator().apply {
            setFloatValues(translationX, toValue)
            this.duration = duration
            this.interpolator = interpolator
            addUpdateListener {
                translationX = it.animatedValue as Float
            }
            start()
        }.run {
            AnimatePropsWrapper(this)
        }
    } else AnimatePropsWrapper(null)
}

/**
 * toValue is added as an offset here: translationX 10f and toValue 5f animates to 15f.
 */
fun View.animateXBy(
    toValue: Float,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
) = animateX(translationX + toValue, duration, interpolator)

fun View.animateY(
    toValue: Float,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
): AnimatePropsWrapper? {
    return if (toValue != translationY) {
        ValueAnimator().apply {
            setFloatValues(translationY, toValue)
            this.duration = duration
            this.interpolator = interpolator
            addUpdateListener {
                translationY = it.animatedValue as Float
            }
            start()
        }.run { AnimatePropsWrapper(this) }
    } else AnimatePropsWrapper(null)
}

/**
 * Adds toValue to the current translationY, as animateXBy does for X.
 */
fun View.animateYBy(
    toValue: Float,
    duration: Long = DURATION,
    interpolator: Interpolator = INTERPOLATOR
) = animateY(translationY + toValue, duration, interpolator)

/**
 * Draws the view at its current size into a new ARGB_8888 bitmap; a zero width or height makes
 * createBitmap throw.
 */
fun View.getBitmap(): Bitmap {
    return Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888).apply {
        val canvas = Canvas(this)
        draw(canvas)
        canvas.save()
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : View> View.findParent(parentType: Class<T>): T {
    var view = this
    while (view.parent.javaClass != parentType) {
        view = view.parent as View
    }
    return view.parent as T
}

/**
 * Throws NullPointerException when the id is not found; the cast to T is unchecked, so a wrong
 * type fails where the result is used.
 */
fun <T : View> View.find(id: Int): T {
    return this.findViewById<View>(id)!! as T
}

/**
 * Returns null both when the id is missing and when the view is not a T.
 */
inline fun <reified T : View> View.findOptional(id: Int): T? {
    return findViewById<View>(id) as? T
}

val View.parentAs: ViewGroup?
    get() = parent as? ViewGroup

@ColorInt
fun Context.colorRes(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@ColorInt
fun View.colorRes(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * A null or empty string sets visibility to v and leaves the old text in place.
 */
fun TextView.textOrHide(str: CharSequence?, v: Int) {
    if (str.isNullOrEmpty()) {
        visibility = v
    } else {
        visibility = View.VISIBLE
        text = str
    }
}

/**
 * Joins with one space, e.g. "Price" and "10" give "Price 10"; a null or empty append shows only
 * str.
 */
fun TextView.textAndAppend(str: String, append: String?) {
    visibility = View.VISIBLE
    text = if (append.isNullOrEmpty()) {
        str
    } else {
        "$str $append"
    }
}

fun <T : View> T.onClick(l: (view: View?) -> Unit): T {
    setOnClickListener(l)
    return this
}

fun <T : View> T.onClick(l: View.OnClickListener): T {
    setOnClickListener(l)
    return this
}

/**
 * Adding 0.5 rounds to the nearest pixel: density 2.75 and value 10 give 27.5 + 0.5, so 28.
 */
fun View.dp2px(value: Int): Int {
    val scale = resources.displayMetrics.density
    return (value * scale + 0.5f).toInt()
}

/**
 * scaledDensity also includes the user's font size setting.
 */
fun View.sp2px(value: Int): Int {
    val scale = resources.displayMetrics.scaledDensity
    return (value * scale + 0.5f).toInt()
}

fun View.screenWidth(): Int {
    return this.resources.displayMetrics.widthPixels
}

/**
 * 写入文字
 */
fun View.setEText(s: String?): View {
    // A TextView shows s or empty text; a SeekBar parses s as an Int, so non-numeric text throws
    // NumberFormatException; other views are unchanged.
    when (this) {
        is TextView -> text = s ?: ""
        is SeekBar -> progress = s?.toInt() ?: 0
    }
    return this
}

/**
 * Concatenates non-null values without separators, e.g. ("a", null, 3) gives "a3"; views that are
 * not TextViews are unchanged.
 */
fun View.setEText(vararg values: Any?): View {
    when (this) {
        is TextView -> text = buildString {
            for (v in values) {
                v?.let { append(v.toString()) }
            }
        }
    }
    return this
}


fun View.screenHeight(): Int {
    return this.resources.displayMetrics.heightPixels
}

fun ViewGroup.forEach(action: (View) -> Unit) {
    // The count is read once, so if action adds or removes children, the indices used no longer
    // match the current children.
    val count = childCount
    for (index in 0 until count) {
        action(getChildAt(index))
    }
}
