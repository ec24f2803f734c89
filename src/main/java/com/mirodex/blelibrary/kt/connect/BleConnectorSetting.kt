/*
 * Holds the connection options for an IBleConnector connect call and assembles them step by step.
 * The Builder starts from fixed defaults, each setter changes one field and returns the same
 * Builder so that calls can chain, and build passes the current values into a new
 * BleConnectorSetting.
 */
package com.mirodex.blelibrary.kt.connect

import java.util.ArrayList

class BleConnectorSetting(
    var needBonded:Boolean,
    var connectTimeout:Int,
    var retry:Int,
    var retryInterval:Int,
    var notifyUuid:ArrayList<String>
) {
    class Builder {
        private var needBonded = false
        private var retry = 0
        private var retryInterval = 0
        /**
         * Used when setConnectTimeout is never called, while retry and retryInterval stay at 0
         * unless they are set.
         */
        private var connectTimeout = 6000
        private var notifyUuid:ArrayList<String> = ArrayList()
        /**
         * 設定是否需要配對
         * @param needBonded 傳入是否需要配對
         */
        fun setNeedBonded(needBonded:Boolean): Builder {
            this.needBonded = needBonded
            return this
        }

        /**
         * 設定進行連接的超時時間
         * @param connectTimeout 傳入連接超時時間
         */
        fun setConnectTimeout(connectTimeout:Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        /**
         * 設定連接失敗後重試次數
         * @param retry 傳入重試次數
         */
        fun setRetry(retry:Int): Builder {
            this.retry = retry
            return this
        }

        /**
         * 設定重試間隔
         * @param retryInterval 重試間隔時間
         */
        fun setRetryInterval(retryInterval:Int): Builder {
            this.retryInterval = retryInterval
            return this
        }

        /**
         * 設定進行連接後替換通知的順序
         * @param notifyUuid 傳入通知順序
         */
        fun setNotifyUuid(notifyUuid:ArrayList<String>): Builder {
            // Keeps the caller's list object itself, so later changes to that list, or
            // addNotifyUuid calls on this Builder, show up in it.
            this.notifyUuid = notifyUuid
            return this
        }

        /**
         * 新增通知順位
         * @param uuid 傳入新增的uuid
         */
        fun addNotifyUuid(uuid:String):Builder {
            this.notifyUuid.add(uuid)
            return this
        }

        /**
         * 建立BleConnectorSetting
         */
        fun build(): BleConnectorSetting {
            // The notify list is passed by reference, so a Builder that is reused after build
            // shares that list with every setting it has built.
            return BleConnectorSetting(this.needBonded, this.connectTimeout,this.retry, this.retryInterval, this.notifyUuid)
        }
    }
}
