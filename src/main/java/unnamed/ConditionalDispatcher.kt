/*
 * Starts a FlowFactory flow, built with 1, only when settings are enabled.
 */
package unnamed

object ConditionalDispatcher {

    fun dispatchIfEnabled(config: ConfigHolder) {
        val settings = config.settings
        when (settings.enabled) {
            true -> FlowFactory.create(config, 1).start()
            false -> { /* no-op */ }
        }
    }
}
