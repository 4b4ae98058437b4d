/*
 * Cache states for RuntimeUtils: not yet probed, class found, or class missing.
 */
package com.privomex.fighter.uitls

enum class Status{
    UNKNOWN,
    CONTAINS,
    NOT_CONTAINS
}
