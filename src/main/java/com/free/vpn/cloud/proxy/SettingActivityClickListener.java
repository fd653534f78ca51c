/*
 * Dispatches a settings screen click to one action chosen by the selector fixed at construction:
 * finish the activity, open the market via CommonUtils, or open text display 1 or 2.
 */
package com.free.vpn.cloud.proxy;

import android.view.View;

import com.free.vpn.cloud.proxy.utils.CommonUtils;

public final class SettingActivityClickListener implements View.OnClickListener {
    // picks which settings action this listener performs
    public final int selector;
    public final SettingActivity target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            default: {
                // Selectors outside 0 to 3 land here, where throw null raises a
                // NullPointerException.
                throw null;
            }
            case 3: {
                SettingActivity.openTextDisplay(target, 2);
                return;
            }
            case 2: {
                SettingActivity.openTextDisplay(target, 1);
                return;
            }
            case 1: {
                CommonUtils.INSTANCE.goMarket(target);
                return;
            }
            // Selector 0 has no body, so it leaves the switch and reaches finish() below.
            case 0: 
        }
        target.finish();
    }

    public SettingActivityClickListener(int n, SettingActivity activity) {
        selector = n;
        target = activity;
    }
}
