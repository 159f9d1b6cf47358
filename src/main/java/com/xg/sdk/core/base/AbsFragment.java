/*
 * Base class for the SDK's fragments: subclasses supply a layout id and bind their views, while
 * this class inflates the layout, toggles the host's close-on-outside-tap background, keeps the
 * hidden state across recreation and routes closing through the host. The host activity is held in
 * mContext, taken from onAttach or from getActivity() in onCreate. In onActivityCreated the host
 * is cast to FragmentOperateCallBack, so it must implement that interface. finish() asks the host
 * to close everything and then fires the dismiss callback registered for this fragment class.
 */
package com.xg.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xg.sdk.core.utils.ResourceUtils;

/**
 * 描述:<br>
 * 所有Fragment的父类，封装一些通用方法，和处理部分生命周期。<br>
 *
 */
public abstract class AbsFragment extends Fragment {
    private static final String STATE_SAVE_IS_HIDDEN_TAG="show_or_hide";
    protected Activity mContext;
    /**
     * Set by casting the host in onActivityCreated; a host that does not implement
     * FragmentOperateCallBack throws ClassCastException there.
     */
    protected FragmentOperateCallBack fragmentOperateCallBack;
    /**
     * 是否点击空白区域关闭fragment
     */
    private boolean isFullClose = false;


    protected abstract void closeFragment();

    protected abstract int getContentLayoutId();

    protected abstract void initView(View contentView);

    /**
     * Runs at the start of onCreateView, before checkFullClose, so it sees the flag from the
     * previous inflation. On first creation isFullClose is still false and nothing changes, while
     * a view rebuilt for a layout tagged for full close shows sdk_bg_close again early.
     */
    public void initDate(){
        View view = getActivity().findViewById(ResourceUtils.getResourceID(getActivity(),"R.id.sdk_bg_close"));
        if (isFullClose && view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * 关闭所有Fragment，并通知关闭回调
     */
    public void finish() {
        // The host closes first, then the callback that BackgroundAct.showFragment stored for this
        // fragment runs; the lookup key is getClass(), the runtime class.
        if (fragmentOperateCallBack != null) {
            fragmentOperateCallBack.closeAllFragment();
        }
        OnFragmentDismissCallBack dismissCallBack = FragmentLifecycleManager.getInstance().getDismissCallBack(this.getClass());
        if (dismissCallBack != null){
            dismissCallBack.onDismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentOperateCallBack = (FragmentOperateCallBack) this.mContext;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            mContext = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        initDate();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getContentLayoutId(), container, false);
        initView(contentView);
        checkFullClose(contentView);
        return contentView;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }

        //当Fragment重置被加载要恢复状态的时候，复现其原展示或者隐藏的状态。
        if (savedInstanceState != null){
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN_TAG);
            // Re-applies the saved visibility in its own transaction, so a fragment that was
            // hidden before recreation does not reappear.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前Fragment的展示状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN_TAG,isHidden());
    }

    /**
     * Looks for a view tagged "xsdk_full_close" in this fragment's layout. If it is found and the
     * host has sdk_bg_close, that view is shown, which lets BackgroundAct close on a tap of its
     * base dialog layout; otherwise sdk_bg_close is hidden. When the host lacks that view,
     * isFullClose keeps its previous value.
     */
    private void checkFullClose(View rootView){
        View fullCloseView = rootView.findViewWithTag("xsdk_full_close");
        int resourceID = ResourceUtils.getResourceID(getActivity(), "R.id.sdk_bg_close");
        View bgClose = getActivity().findViewById(resourceID);
        if (fullCloseView != null && bgClose != null){
            bgClose.setVisibility(View.VISIBLE);
            isFullClose = true;
        } else if (bgClose != null){
            bgClose.setVisibility(View.GONE);
            isFullClose = false;
        }
    }
}
