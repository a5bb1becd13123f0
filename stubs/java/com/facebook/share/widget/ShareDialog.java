/*
 * Stand-in for the Facebook SDK's ShareDialog (a social service, not rebuilt here). The app only
 * declares a field of this type.
 */
package com.facebook.share.widget;

public class ShareDialog {
}
