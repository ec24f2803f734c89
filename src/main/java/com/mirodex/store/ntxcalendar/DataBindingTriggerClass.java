/*
 * Empty public class with no fields, methods or constructors.
 */
package com.mirodex.store.ntxcalendar;

public class DataBindingTriggerClass {
}
