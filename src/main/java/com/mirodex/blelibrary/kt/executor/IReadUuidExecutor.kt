/*
 * Lets a caller pick a characteristic by UUID string and then fetch the bytes read from it.
 */
package com.mirodex.blelibrary.kt.executor

interface IReadUuidExecutor {

    fun setUuid(uuid: String)

    fun getUuidPropertyValue(): ByteArray?
}
