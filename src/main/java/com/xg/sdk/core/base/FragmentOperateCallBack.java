/*
 * Operations a fragment host exposes for adding, replacing or closing all of its fragments.
 */
package com.xg.sdk.core.base;

public interface FragmentOperateCallBack {

    void addFragment(AbsFragment fragment);

    void closeAllFragment();

    void replaceFragment(AbsFragment fragment);
}
