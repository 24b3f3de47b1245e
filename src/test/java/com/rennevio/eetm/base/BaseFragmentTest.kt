/*
 * Tests drive a BaseFragment subclass inside a Robolectric FragmentActivity and check which hooks
 * fire, and in what order, as the fragment is added, hidden, shown, paused, resumed, reconfigured
 * and removed. Each test commits transactions synchronously, then reads and clears the recorded
 * hook names with take(). They also check that findCachedView caches only while the view exists,
 * and what describeSelf returns.
 */
package com.rennevio.eetm.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Records each hook's name in call order; exit is what allowsExit returns, so a test can check
 * that leaving skips onSave.
 */
class HookFragment(private val exit: Boolean = true) : BaseFragment() {
    private val hooks = mutableListOf<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        FrameLayout(inflater.context).apply { addView(View(context).apply { id = 7 }) }
    override fun allowsExit() = exit
    override fun onInitialize() { hooks += "initialize" }
    override fun onReady() { hooks += "ready" }
    override fun onLoad() { hooks += "load" }
    override fun onRefresh() { hooks += "refresh" }
    override fun onSave() { hooks += "save" }
    /**
     * Returns names joined as "a, b" and empties the list, so each assertion sees only calls since
     * the previous take.
     */
    fun take() = hooks.joinToString().also { hooks.clear() }
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    /**
     * commitNow runs the transaction at once, so lifecycle callbacks finish before the next
     * assertion.
     */
    private fun commit(block: FragmentTransaction.() -> Unit) =
        controller.get().supportFragmentManager.beginTransaction().apply(block).commitNow()

    private fun add(fragment: HookFragment) = commit { add(android.R.id.content, fragment) }

    @Test
    fun findCachedViewCachesUntilTheViewIsDestroyed() {
        val fragment = HookFragment()
        assertNull(fragment.findCachedView(7))
        add(fragment)
        val child = fragment.findCachedView(7)
        assertEquals(7, child!!.id)
        // assertSame checks the second lookup returns the same instance, not merely an equal view.
        assertSame(child, fragment.findCachedView(7))
        assertNull(fragment.findCachedView(8))
        commit { remove(fragment) }
        assertNull(fragment.findCachedView(7))
    }

    @Test
    fun describeSelfDoublesTheSimpleName() {
        assertEquals("HookFragmentHookFragment", HookFragment().describeSelf())
        // An anonymous class has an empty simple name, so doubling it still gives "".
        assertEquals("", object : BaseFragment() {}.describeSelf())
    }

    @Test
    fun lifecycleEventsReachTheHooks() {
        val fragment = HookFragment()
        add(fragment)
        assertEquals("initialize, ready, load", fragment.take())
        // Hiding and then showing must give save then refresh, not a second load.
        commit { hide(fragment) }
        commit { show(fragment) }
        assertEquals("save, refresh", fragment.take())
        controller.pause().resume()
        assertEquals("save, refresh", fragment.take())
        controller.get().onConfigurationChanged(Configuration())
        assertEquals("refresh", fragment.take())
        fragment.setUserVisibleHint(false)
        assertEquals("save", fragment.take())
        commit { remove(fragment) }
        // The hint is restored before re-adding, so the removed and re-added fragment can become
        // visible and start again with initialize, ready, load.
        fragment.setUserVisibleHint(true)
        add(fragment)
        assertEquals("initialize, ready, load", fragment.take())
    }

    @Test
    fun leavingCallsNoSaveWithoutExit() {
        val fragment = HookFragment(exit = false)
        add(fragment)
        commit { hide(fragment) }
        controller.pause()
        // With exit false, neither hiding nor pausing may add save.
        assertEquals("initialize, ready, load", fragment.take())
    }
}
