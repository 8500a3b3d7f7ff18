package com.google.android.api3

/**
 * The identity a worker sends with each request: its id bytes, its type and an optional string.
 */
interface n0 {
    fun a(): ByteArray
    fun b(): Int
    fun c(): String?
}
