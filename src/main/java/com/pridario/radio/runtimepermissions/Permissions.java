package com.pridario.radio.runtimepermissions;

/**
 * Enum representation of Permission status.
 */
enum Permissions {
    /**
     * Every permission check must handle NOT_FOUND as well as granted and denied.
     */
    GRANTED, DENIED, NOT_FOUND
}
