/*
 * Gives each exception kind an integer id and a text code, and turns an id back into its constant
 * through a lookup table filled once from every constant.
 */
package com.dravetro.authxsdkv2.dto

enum class ExceptionType(val value: Int, val exceptionCode: String) {

    CERTIFICATE_EXCEPTION(0, "0x32C8-1"),
    NO_SUCH_ALGORITHM_EXCEPTION(1, "0x32C8-2"),
    NO_SUCH_PROVIDER_EXCEPTION(2, "0x32C8-3"),
    INVALID_ALGORITHM_PARAMETER_EXCEPTION(3, "0x32C8-4"),
    IO_EXCEPTION(4, "0x32C8-5"),
    NO_SUCH_PADDING_EXCEPTION(5, "0x32C8-6"),
    UNRECOVERABLE_ENTRY_EXCEPTION(6, "0x32C8-7"),
    INVALID_KEY_EXCEPTION(7, "0x32C8-8"),
    INVALID_KEY_SPEC_EXCEPTION(8, "0x32C8-9"),
    ILLEGAL_BLOCK_SIZE_EXCEPTION(9, "0x32C8-A"),
    SIGNATURE_EXCEPTION(10, "0x32C8-B"),
    UNSUPPORTED_OPERATION_EXCEPTION(11, "0x32C8-C"),
    ILLEGAL_STATE_EXCEPTION(12, "0x32C8-D"),
    BAD_PADDING_EXCEPTION(13, "0x32C8-E"),
    AEAD_BAD_TAG_EXCEPTION(14, "0x32C8-F"),
    UNRECOVERABLE_KEY_EXCEPTION(15, "0x32C8-11"),
    PARSE_EXCEPTION(16, "0xFA0-1"),
    JSON_PARSE_EXCEPTION(17, "0xFA0-2"),
    JSON_SYNTAX_EXCEPTION(18, "0xFA0-3"),
    ILLEGAL_ARGUMENT_EXCEPTION(19, "0xFA0-4"),
    JOSE_EXCEPTION(20,"0x1F40-1"),
    KEYSTORE_EXCEPTION(21, "0x2EE0-1"),
    GENERAL_SECURITY_EXCEPTION(22, "0x2EE0-2"),
    NULL_POINTER_EXCEPTION(23, "0xBB8-1"),
    JSON_EXCEPTION(24, "0xBB8-2"),
    USER_NOT_AUTHENTICATED_EXCEPTION(25, "0x32C8-12"),
    AUTHX_CONTENT_EXCEPTION(26, "0xBB8"),
    AUTHX_DEVICE_EXCEPTION(27, "0x7D0"),
    LANKASIGN_SECURITY_EXCEPTION(28, "0x3E8"),
    EXCEPTION(29, "0x3E9"),
    /**
     * EXCEPTION and DEFAULT share the text code, so only the integer id tells them apart.
     */
    DEFAULT(-1, "0x3E9");

    companion object {
        /**
         * Keys are the boxed integer ids and values are the constants, so each id maps to exactly
         * one constant.
         */
        private val map = HashMap<Any, Any?>()

        /**
         * Runs when the companion is first used, after every enum constant exists, so values() is
         * complete here.
         */
        init {
            for (type in ExceptionType.values()) {
                map[type.value] = type
            }
        }

        /**
         * Takes an Int, so it does not clash with the built-in valueOf(String), and Java callers
         * reach it as a static method.
         */
        @JvmStatic
        fun valueOf(type: Int): ExceptionType? {
            // Returns null for an unknown id, e.g. valueOf(30) gives null while valueOf(-1) gives
            // DEFAULT.
            return map[type] as ExceptionType?
        }
    }
}
