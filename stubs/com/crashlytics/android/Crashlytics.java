/*
 * Stand-in for the Crashlytics kit, which no registry reached here serves. It is only handed to
 * Fabric.with() and does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
