package unnamed

/**
 * A public and a private key held as text.
 */
class KeyPair(val pub: String?, val pvt: String?)
