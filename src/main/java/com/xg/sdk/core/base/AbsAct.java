package com.xg.sdk.core.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment hosts. The shown fragment registers its back handler here; the host's
 * onBackPressed forwards to it.
 */
public abstract class AbsAct extends FragmentActivity {

    protected BackHandledInterface backHandledInterface;

    public void setSdkBackPressed(BackHandledInterface backHandledInterface) {
        this.backHandledInterface = backHandledInterface;
    }

    protected abstract void initView();

    protected abstract void loadData();
}
