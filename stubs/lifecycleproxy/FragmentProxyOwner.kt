// Stand-in for the outside lifecycleproxy library, which can't be had: the hooks a fragment gives its proxy.
package lifecycleproxy

interface FragmentProxyOwner {
    fun allowsExit(): Boolean
    fun onReady()
    fun onSave()
    fun onInitialize()
    fun onRefresh()
    fun onLoad()
}
