/*
 * Hands one device and its slot list, passed through unchanged, to worker.updateImages as a
 * suspend callable.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.datalayer.setting.P7320E

import java.util.ArrayList

class UpdateImagesBlock(
    private val worker: ForegroundRefreshImageWorker,
    private val device: P7320E,
    private val slotList: ArrayList<Int>
) {

    suspend operator fun invoke() {
        worker.updateImages(device, slotList)
    }
}
