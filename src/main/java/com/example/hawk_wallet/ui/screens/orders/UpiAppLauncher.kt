package com.example.hawk_wallet.ui.screens.orders

import android.content.ActivityNotFoundException
import android.content.Context

/**
 * Opens a specific UPI app, chosen by package, so the payer can complete the payment there.
 */
object UpiAppLauncher {

    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity, which becomes APP_UNAVAILABLE.
     */
    fun launch(context: Context, request: UpiLaunchRequest): UpiLaunchResult =
        launchWith(
            launchIntent = context.packageManager.getLaunchIntentForPackage(request.packageName),
            start = context::startActivity,
        )

    /**
     * The launch decision factored out of [launch] over an injectable [start]. A null intent means
     * the package has no launchable app. [ActivityNotFoundException] and [SecurityException] are
     * caught and reported as [UpiLaunchResult.APP_UNAVAILABLE] so the payer can fall back to copying
     * the UPI ID or scanning the QR instead of crashing.
     */
    internal fun <T : Any> launchWith(launchIntent: T?, start: (T) -> Unit): UpiLaunchResult =
        if (launchIntent == null) {
            UpiLaunchResult.APP_UNAVAILABLE
        } else {
            try {
                // OPENED only means starting the activity did not throw, not that any payment
                // happened.
                start(launchIntent)
                UpiLaunchResult.OPENED
            } catch (ignored: ActivityNotFoundException) {
                UpiLaunchResult.APP_UNAVAILABLE
            } catch (ignored: SecurityException) {
                UpiLaunchResult.APP_UNAVAILABLE
            }
        }
}
