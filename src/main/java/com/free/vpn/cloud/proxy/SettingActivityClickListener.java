package com.free.vpn.cloud.proxy;

import android.view.View;

import com.free.vpn.cloud.proxy.utils.CommonUtils;

public final class SettingActivityClickListener implements View.OnClickListener {
    // picks which settings action this listener performs
    public final int selector;
    /**
     * Cast to SettingActivity in every case.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            default: {
                // Unknown selectors throw NullPointerException.
                throw null;
            }
            // Cases 3 and 2 pass the selector minus one to openTextDisplay.
            case 3: {
                SettingActivity.openTextDisplay((SettingActivity)target, 2);
                return;
            }
            case 2: {
                SettingActivity.openTextDisplay((SettingActivity)target, 1);
                return;
            }
            case 1: {
                CommonUtils.INSTANCE.goMarket((SettingActivity)target);
                return;
            }
            // Selector 0 falls out of the switch to finish the activity.
            case 0: 
        }
        ((SettingActivity)target).finish();
    }

    public SettingActivityClickListener(int n, Object object) {
        selector = n;
        target = object;
    }
}
