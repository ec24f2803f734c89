/*
 * Integer error codes shared by the billing code, plus a lookup that turns a code into its
 * constant's name. Values -3 through 8 are the same numbers the Play Billing library uses for its
 * BillingResponseCode constants. Values 10 through 16 are local billing-flow failures, and 50 and
 * above concern server exchanges.
 */
package com.mirodex.store.ntxcalendar.iab

/**
 *  Error code
 */

// No Billing service when Calling startConnection() of BillingClient
const val IAB_SERVICE_DISCONNECTED = -1

// Setup before initializing(or initialized) the BillingClient is not finished yet
const val IAB_FEATURE_NOT_SUPPORTED = -2

/**
 * Like -1 and -2, this code has no branch in getErrorMessage, so it maps to UNKNOWN ERROR.
 */
const val IAB_SERVICE_TIMEOUT = -3

// No Error
const val IAB_ERROR_OK = 0

// User pressed back or canceled a dialog
const val IAB_ERROR_USER_CANCELED = 1

// Network connection is down
const val IAB_ERROR_SERVICE_UNAVAILABLE = 2

// Billing API version is not supported for the type requested
const val IAB_ERROR_BILLING_UNAVAILABLE = 3

// Requested product is not available for purchase
const val IAB_ERROR_ITEM_UNAVAILABLE = 4

// Invalid arguments provided to the API. This error can also indicate that the application
// was not correctly signed, or properly set up for in-app billing in Google Play, or does
// not have the necessary permissions in its manifest
const val IAB_ERROR_DEVELOPER_ERROR = 5

// Fatal error during the API action
const val IAB_ERROR = 6

// Failure to purchase since item is already owned
const val IAB_ERROR_ITEM_ALREADY_OWNED = 7

// Failure to consume since item is not owned
const val IAB_ERROR_ITEM_NOT_OWNED = 8

// A transient error occurred while setting up the billing client connection
const val IAB_ERROR_BUSY = 11

// Refer to PurchaseState of Purchase object
const val IAB_ERROR_PURCHASE_PENDING = 10

/**
 * Sits apart from the 0–16 range. Codes 51–53 below concern the store server, and 61–63 follow
 * them with a REPORT_ prefix.
 */
const val IAB_ERROR_ALREADY_PURCHASED = 50

// IabManager not call produceDetail() ahead of call purchase()
const val IAB_ERROR_NO_PRODUCT_DETAIL = 12

// Purchase list is empty or NULL
const val IAB_ERROR_EMPTY_PURCHASE_LIST = 13

// Acknowledge a purchase and failed
// when a user purchase a product, we have to acknowledge it within 3 days
// otherwise the purchase will be revoked
const val IAB_ERROR_ACKNOWLEDGE_FAIL = 15

// An item is purchased but server can't get response from GP.
// GP doesn't remove it from the list of owned products until you consume it
const val IAB_ERROR_CONSUME_FAIL = 14

// Get exception(Retrofit2 onFailure or response is not accepted) when putting user ID, product ID
// and token to the MirodexStore server
const val IAB_ERROR_SERVER_RESPONSE_FAIL = 52

/**
 * The REPORT_ counterparts of 51, 52 and 53 keep the same connect, response and empty-data order.
 */
const val IAB_ERROR_REPORT_SERVER_CONNECT_FAIL = 61

const val IAB_ERROR_REPORT_SERVER_RESPONSE_FAIL = 62

const val IAB_ERROR_REPORT_SERVER_RESPONSE_DATA_EMPTY = 63

/**
 * Unlike their 6x counterparts, 51, 52 and 53 have no branch in getErrorMessage.
 */
const val IAB_ERROR_SERVER_RESPONSE_DATA_EMPTY = 53

// Failure to connect with the MirodexStore server
const val IAB_ERROR_SERVER_CONNECT_FAIL = 51

// There's a pending purchase
const val IAB_ERROR_EXIST_A_PENDING_PURCHASE = 16

/**
 * Maps a code to its constant's name. For example, 14 gives IAB_ERROR_CONSUME_FAIL. Any code
 * without a branch returns UNKNOWN ERROR: IAB_ERROR_OK, 10, 11, 16, 51–53 and the negative codes
 * all do.
 */
fun getErrorMessage(errorCode:Int): String {
    return when (errorCode) {
        IAB_ERROR_USER_CANCELED -> "IAB_ERROR_USER_CANCELED"
        IAB_ERROR_SERVICE_UNAVAILABLE -> "IAB_ERROR_SERVICE_UNAVAILABLE"
        IAB_ERROR_BILLING_UNAVAILABLE -> "IAB_ERROR_BILLING_UNAVAILABLE"
        IAB_ERROR_ITEM_UNAVAILABLE -> "IAB_ERROR_ITEM_UNAVAILABLE"
        IAB_ERROR_DEVELOPER_ERROR -> "IAB_ERROR_DEVELOPER_ERROR"
        IAB_ERROR -> "IAB_ERROR"
        IAB_ERROR_ITEM_ALREADY_OWNED -> "IAB_ERROR_ITEM_ALREADY_OWNED"
        IAB_ERROR_ITEM_NOT_OWNED -> "IAB_ERROR_ITEM_NOT_OWNED"
        IAB_ERROR_NO_PRODUCT_DETAIL -> "IAB_ERROR_NO_PRODUCT_DETAIL"
        IAB_ERROR_EMPTY_PURCHASE_LIST -> "IAB_ERROR_EMPTY_PURCHASE_LIST"
        IAB_ERROR_CONSUME_FAIL -> "IAB_ERROR_CONSUME_FAIL"
        IAB_ERROR_ACKNOWLEDGE_FAIL -> "IAB_ERROR_ACKNOWLEDGE_FAIL"

        IAB_ERROR_REPORT_SERVER_CONNECT_FAIL -> "IAB_ERROR_REPORT_SERVER_CONNECT_FAIL"
        IAB_ERROR_REPORT_SERVER_RESPONSE_FAIL -> "IAB_ERROR_REPORT_SERVER_RESPONSE_FAIL"
        IAB_ERROR_REPORT_SERVER_RESPONSE_DATA_EMPTY -> "IAB_ERROR_REPORT_SERVER_RESPONSE_DATA_EMPTY"

        IAB_ERROR_ALREADY_PURCHASED -> "IAB_ERROR_ALREADY_PURCHASED"
        else -> {"UNKNOWN ERROR"}
    }
}
