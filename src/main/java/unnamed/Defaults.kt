package unnamed

object Defaults {
    val stateHolder = Vb0 { hr.a }
    val dispatcherHolder: Yu = om.c { Lt(0) }
}
