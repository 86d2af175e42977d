/*
 * Enumerates key-storage security levels, each with an integer code, and offers lookups by name
 * and by code.
 */
package com.dravetro.authxsdkv2.utile.crypto.tee

enum class TEESEType(val value: Int) {
    SECURITY_LEVEL_STRONGBOX(1),
    SECURITY_LEVEL_TRUSTED_ENVIRONMENT(2),
    SECURITY_LEVEL_SOFTWARE(3),
    SECURITY_LEVEL_UNKNOWN_SECURE(4),
    NOT_INSIDE_SECURE_HARDWARE(-2),
    DEFAULT(-1);


    companion object {

        /**
         * Needs the exact constant name; an unknown name returns NOT_INSIDE_SECURE_HARDWARE
         * instead of throwing as the built-in valueOf(String) does.
         */
        fun safeNameOf(name: String): TEESEType {
            enumValues<TEESEType>().forEach {
                if (it.name == name) {
                    return it
                }
            }
            return NOT_INSIDE_SECURE_HARDWARE
        }

        private val map = HashMap<Int, TEESEType>()

        init {
            for (keyStoreLevel in TEESEType.values()) {
                map[keyStoreLevel.value] = keyStoreLevel
            }
        }

        /**
         * Looks the code up in map, built once from all constants, so valueOf(-1) gives DEFAULT
         * and an unlisted code such as 0 gives null.
         */
        @JvmStatic
        fun valueOf(caseId_whereId: Int): TEESEType? {
            return map[caseId_whereId]
        }
    }
}
