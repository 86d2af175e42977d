package unnamed

class SubscriptionHolder(
    @JvmField val factory: (scope: DisposeScope) -> Disposable
) : EffectObserver {

    @JvmField
    var disposable: Disposable? = null

    override fun subscribe() {
        val scope = DisposeScopes.shared
        disposable = factory(scope)
    }

    override fun onNext() = Unit


    override fun dispose() {
        disposable?.dispose()
        disposable = null

    }

}
