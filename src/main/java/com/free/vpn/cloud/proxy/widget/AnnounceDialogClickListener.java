package com.free.vpn.cloud.proxy.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AnnounceDialogClickListener implements View.OnClickListener {
    // 0 opens the announcement link in a browser, 1 only closes the dialog
    public final int selector;
    /**
     * Must be an AnnounceDialog, since every branch casts it; another type fails with
     * ClassCastException only when clicked.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        int n = selector;
        if (n != 0) {
            if (n != 1) {
                // Selectors other than 0 and 1 throw NullPointerException here.
                throw null;
            }
            ((AnnounceDialog)target).dismiss();
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(((AnnounceDialog)target).announcement.getLinkUrl()));
        ((AnnounceDialog)target).startActivity(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668"));
        ((AnnounceDialog)target).dismiss();
    }

    public AnnounceDialogClickListener(int n, Object object) {
        selector = n;
        target = object;
    }
}
