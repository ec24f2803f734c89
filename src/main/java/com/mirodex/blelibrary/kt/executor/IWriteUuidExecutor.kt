/*
 * Sets a UUID, the bytes to write and whether to await a reply, then exposes that reply.
 */
package com.mirodex.blelibrary.kt.executor

interface IWriteUuidExecutor {
    fun setUuid(uuid: String)

    val responseData: ByteArray?

    fun setWriteData(data: ByteArray)

    fun setNeedResponse(needResponse: Boolean)
}
