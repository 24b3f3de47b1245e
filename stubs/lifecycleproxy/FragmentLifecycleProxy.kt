// Stand-in for the outside lifecycleproxy library, which can't be had: turns lifecycle events into hooks.
package lifecycleproxy

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentLifecycleProxy<T>(private val fragment: T) where T : Fragment, T : FragmentProxyOwner {
    private var shown = false
    private var loaded = false

    fun onCreate(savedInstanceState: Bundle?) = fragment.onInitialize()

    fun onActivityCreated(savedInstanceState: Bundle?) = fragment.onReady()

    fun onResume() = update()
    fun onPause() = update()
    fun onHiddenChanged(hidden: Boolean) = update()
    fun setUserVisibleHint(isVisibleToUser: Boolean) = update()

    fun onConfigurationChanged(newConfig: Configuration) {
        if (shown) fragment.onRefresh()
    }

    fun onDestroy() {
        loaded = false
    }

    private fun update() {
        val now = fragment.isResumed && !fragment.isHidden && fragment.userVisibleHint
        if (now == shown) return
        shown = now
        if (!now) {
            if (fragment.allowsExit()) fragment.onSave()
        } else if (loaded) {
            fragment.onRefresh()
        } else {
            loaded = true
            fragment.onLoad()
        }
    }
}
