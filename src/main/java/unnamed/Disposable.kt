package unnamed

interface Disposable {

    /**
     * Dispose the object.
     */
    fun dispose()
}
