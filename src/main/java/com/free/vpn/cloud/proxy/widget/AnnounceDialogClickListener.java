/*
 * Handles clicks on the announcement dialog, with the selector fixed at construction choosing the
 * action: selector 0 opens the announcement's link URL through a chooser and then dismisses the
 * dialog.
 */
package com.free.vpn.cloud.proxy.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AnnounceDialogClickListener implements View.OnClickListener {
    // 0 opens the announcement link in a browser, 1 only closes the dialog
    public final int selector;
    public final AnnounceDialog target;

    @Override
    public final void onClick(View view) {
        if (selector != 0) {
            if (selector != 1) {
                // Selectors other than 0 and 1 throw NullPointerException here.
                throw null;
            }
            target.dismiss();
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(target.announcement.getLinkUrl()));
        // Wrapping the view intent in a chooser makes the user pick a handling app each time
        // instead of going straight to a default one.
        target.startActivity(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668"));
        target.dismiss();
    }

    public AnnounceDialogClickListener(int n, AnnounceDialog dialog) {
        selector = n;
        target = dialog;
    }
}
