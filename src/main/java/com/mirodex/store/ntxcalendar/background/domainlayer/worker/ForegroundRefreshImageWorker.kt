/*
 * Sets the calendar setting sync interval: 15 × 60 × 1000 = 900,000, which is fifteen minutes in
 * milliseconds.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

internal const val SYNC_CALENDAR_SETTING_INTERVAL = 15 * 60 * 1000
