package unnamed

import java.util.ArrayList

public class NavigationGraphBuilder : aT<bT> {
    public val provider: CT
    public val startDestination: String
    public val destinations: ArrayList<bT> = ArrayList<bT>()

    public constructor(
        provider: CT,
        startDestination: String,
        route: String?,
    ) : super(provider.b(CT.a.a(eT::class.java)), route) {
        this.provider = provider
        this.startDestination = startDestination
    }
}
