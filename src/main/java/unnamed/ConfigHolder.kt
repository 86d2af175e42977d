package unnamed

/** Stand-ins for the config and factory ConditionalDispatcher uses. */
interface ConfigHolder {
    val settings: Settings

    interface Settings {
        val enabled: Boolean
    }
}

interface ConfigFlow {
    fun start()
}

object FlowFactory {
    fun create(config: ConfigHolder, mode: Int): ConfigFlow = TODO("library internal")
}
