/*
 * Each getter is true only when the master DEBUG_ENABLE and its own flag are both set.
 */
package com.mirodex.store.ntxcalendar.iab

/**
 * These flags are file-private and never reassigned, so every getter returns false as written.
 */
private var DEBUG_ENABLE = false

private var DEBUG_PRODUCT_DETAIL_EMPTY = false
fun isDebugProductDetailEmpty() = DEBUG_ENABLE and DEBUG_PRODUCT_DETAIL_EMPTY

private var DEBUG_PURCHASE_FAIL = false
fun isDebugPurchaseFail() = DEBUG_ENABLE and DEBUG_PURCHASE_FAIL

private var DEBUG_CONFIRM_PURCHASE_FAIL = false
fun isDebugConfirmPurchaseFail() = DEBUG_ENABLE and DEBUG_CONFIRM_PURCHASE_FAIL

private var DEBUG_REPORT_SERVER_FAIL = false
fun isDebugReportServerFail() = DEBUG_ENABLE and DEBUG_REPORT_SERVER_FAIL
