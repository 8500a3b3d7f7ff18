package com.google.android.api3

/**
 * The identity a worker sends with each request: its id bytes, its type and an optional string.
 */
interface WorkerId {
    fun idBytes(): ByteArray
    fun idType(): Int
    fun idText(): String?
}
