/*
 * Integer tags stored in BillingResponse.type, one per subclass.
 */
package com.mirodex.store.ntxcalendar.iab

/**
 * Billing response types
 */

val RESPONSE_TYPE_PRODUCT_DETAIL = 1
val RESPONSE_TYPE_PURCHASE = 2
val RESPONSE_TYPE_CONSUME = 3
