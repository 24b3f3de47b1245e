/*
 * Android fragment base class that passes most lifecycle callbacks on to a FragmentLifecycleProxy
 * created around itself, always calling the superclass version first. The FragmentProxyOwner hooks
 * get empty defaults, with allowsExit returning true, so subclasses override only the ones they
 * need. A lazily created map caches views by id: findCachedView fills it, and onDestroyView
 * empties it.
 */
package com.rennevio.eetm.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import java.util.HashMap
import lifecycleproxy.FragmentLifecycleProxy
import lifecycleproxy.FragmentProxyOwner

open class BaseFragment : Fragment(), FragmentProxyOwner {
    /**
     * Created with this fragment as its owner and kept for the fragment's whole life.
     */
    private val lifecycleDelegate = FragmentLifecycleProxy(this)
    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun allowsExit(): Boolean = true

    override fun onReady() {}

    override fun onSave() {}

    override fun onInitialize() {}

    override fun onRefresh() {}

    override fun onLoad() {}

    private fun idleLoopA() {
        var i = 0
        while (i < 63) {
            i += 1
        }
    }

    fun idleLoopB() {
        repeat(87) {
        }
    }

    private fun loopThenDescribeTwice() {
        repeat(66) { }
        describeSelfTwice()
    }

    fun idleLoopC() {
        var counter = 0
        while (counter < 52) {
            counter += 1
        }
    }

    private fun doubledSimpleName(): String {
        getSimpleNameDoubled()
        val name = javaClass.simpleName
        return if (name.isEmpty()) name else name + name
    }

    /**
     * An empty simple name is returned as is, and any other name is repeated, so "Home" gives
     * "HomeHome".
     */
    fun getSimpleNameDoubled(): String {
        val name = javaClass.simpleName
        return if (name.isEmpty()) name else name + name
    }

    fun describeSelf(): String {
        val name = javaClass.simpleName
        return if (name.isEmpty()) name else name + name
    }

    fun describeSelfTwice(): String {
        describeSelf()
        val name = javaClass.simpleName
        return if (name.isEmpty()) name else name + name
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks a view up in the fragment's root once and remembers it by id.
    fun findCachedView(id: Int): View? {
        // Creates the map on first use and stores it, so later calls share the same one.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        val cached = cache[id]
        if (cached != null) {
            return cached
        }
        // Before the view exists, or after it is gone, this returns null and stores nothing.
        val root = view ?: return null
        val found = root.findViewById<View>(id)
        // A miss stored as null is looked up again on the next call, because the null check above
        // treats it as not cached.
        cache[id] = found
        return found
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleDelegate.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        lifecycleDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        lifecycleDelegate.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegate.onConfigurationChanged(newConfig)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleDelegate.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so that views from the destroyed hierarchy are not returned once a new root
        // is built.
        clearViewCache()
    }
}
