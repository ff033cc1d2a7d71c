package com.android.billingclient.api;

import android.app.Activity;

/*
 * Stand-in for the Play Billing client (shrunk names), written from the callers: there is no store
 * here, so the app stays unpaid. The screen that would show the store's buy
 * intent; with no store no buy intent is ever made, so it is never reached.
 */
public class ProxyBillingActivity extends Activity {
}
