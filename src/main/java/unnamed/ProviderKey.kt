package unnamed

/** Stand-ins for the types Provider names. */
class ProviderKey

class ProviderResult

class IndexedProvider(val size: Int)
