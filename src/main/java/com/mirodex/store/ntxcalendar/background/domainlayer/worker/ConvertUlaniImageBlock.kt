/*
 * Wraps the executor's raw-data conversion as a suspend callable and returns whatever
 * convertToRawData yields.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.blelibrary.kt.vender.executor.SendUlaniImageExecutor

class ConvertUlaniImageBlock(
    private val executor: SendUlaniImageExecutor
) {

    suspend operator fun invoke() = executor.convertToRawData()
}
