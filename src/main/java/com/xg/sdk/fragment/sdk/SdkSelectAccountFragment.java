/*
 * Lists the accounts saved on the device and logs in with the chosen one's stored open id and
 * token. The constructor loads the saved accounts. `initView` keeps at most the first 10 of them.
 * If there are none, it sends the user to the mobile screen. Otherwise it wires a card, a dropdown
 * popup and a login button. `selectedUser` is the state these share: it starts as the first
 * account, the popup callbacks replace it, and the login button reads it at click time. Opening
 * the popup and dismissing it each call `rotate`, which keeps the arrow icon in step with the
 * popup.
 */
package com.xg.sdk.fragment.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

import java.util.List;

public class SdkSelectAccountFragment extends AbsFragment implements PopupWindow.OnDismissListener{
    Button go_login_btn;
    ImageView x_login_accountlist;
    LinearLayout account_view;
    private TextView x_current_user_tv;
    private TextView x_login_time;
    private TextView go_pass_login_view;
    private View x_user_close_fragment;
    private View x_common_line;
    private LinearLayout x_register_phone_view;
    ListView account_history_list_view;
    List<SimpleUser> users;
    private SimpleUser selectedUser;
    private ImageView x_common_user_avator;
    AccountHistoryAdapter accountHistoryAdapter;
    /**
     * Holds the arrow's rotation as last read by `rotate`; nothing else reads it.
     */
    float rotation = 0f;
    public SdkSelectAccountFragment(){
        users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(getActivity());
    }
    /**
     * Flips the arrow between 0 and 180 degrees: 0 becomes 180 when the popup opens, and 180
     * becomes 0 in `onDismiss`. Any angle other than exactly 180 is set to 180, so the two calls
     * stay paired only while nothing else rotates the view.
     */
    private void rotate(){
        rotation = x_login_accountlist.getRotation();
        if(rotation==180f) {
            x_login_accountlist.setRotation(0f);
        }
        else{
            x_login_accountlist.setRotation(180f) ;
        }

    }

    private void setUserAvator(SimpleUser user){
        // Type "2" gets the phone icon. Type "1" and every other value get the plain user icon.
        if(user.getTypeName().equals("2")){
            x_common_user_avator.setImageResource(ResourceUtils.getResourceID(getContext(),"R.mipmap.x_common_account_phone"));
        }
        else if(user.getTypeName().equals("1")){
            x_common_user_avator.setImageResource(ResourceUtils.getResourceID(getContext(),"R.mipmap.x_login_user"));
        }
        else{
            x_common_user_avator.setImageResource(ResourceUtils.getResourceID(getContext(),"R.mipmap.x_login_user"));
        }
    }

    @Override
    protected void initView(final View contentView) {
        GameApplication.getInstance().setParentView(contentView);
        // Keeps the first 10 entries; for example, 14 saved accounts leave indices 0 to 9.
        // `subList` is a view backed by the loaded list, not a copy.
        if(users!=null&&users.size()>10){
            users = users.subList(0,10);
        }
        // With no saved accounts, this jumps to the mobile screen with `fromHistory` false. It
        // returns before any view is looked up or any listener is set.
        if(users==null||users.size()<1){
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromHistory",false);
            FragmentCommonUtils.getInstance().goMobileFragment(SdkSelectAccountFragment.this,getActivity(),bundle);
            return;
        }
        // The first account in the list is the default selection shown on the card.
        selectedUser = users.get(0);
        x_login_accountlist = contentView.findViewById(R.id.x_login_accountlist);
        account_view = contentView.findViewById(R.id.account_view);
        go_login_btn = contentView.findViewById(R.id.go_login_btn);
        x_login_time = contentView.findViewById(R.id.x_login_time);
        go_pass_login_view = contentView.findViewById(R.id.go_pass_login_view);
        x_current_user_tv = contentView.findViewById(R.id.x_current_user_tv);
        x_user_close_fragment = contentView.findViewById(R.id.x_user_close_fragment);
        x_common_line = contentView.findViewById(R.id.x_common_line);
        x_common_user_avator = contentView.findViewById(R.id.x_common_user_avator);
        x_register_phone_view = contentView.findViewById(R.id.x_register_phone_view);


        // The password-login link opens the same mobile screen, but with `fromHistory` true,
        // marking that history exists.
        go_pass_login_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler here first drops rapid repeat taps through
                // `isFastDoubleClick`.
                if (ButtonUtils.isFastDoubleClick(go_pass_login_view)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromHistory", true);
                FragmentCommonUtils.getInstance().goMobileFragment(SdkSelectAccountFragment.this, getActivity(), bundle);
            }
        });
        account_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(account_view)) {
                    return;
                }
                showHistoryWindow();
            }

        });
        if(selectedUser!=null) {
            x_current_user_tv.setText(DisplayUtils.fomartPhoneNumber(selectedUser.getUsername()));
            x_login_time.setText(selectedUser.getLoginTime());
            setUserAvator(selectedUser);
        }
        go_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(go_login_btn)) {
                    return;
                }
                // selectedUser is read at click time, so an account picked from the dropdown is the
                // one that logs in.
                LoginManager.getInstance().loginWithToken(selectedUser.getOpenId(), selectedUser.getToken(), new ILoginListener() {
                    @Override
                    public void onFailed(int state, final String message) {
                        // Only state 3 is handled. It shows the message, deletes the selected
                        // account from storage and re-reads the list. It sets `fromHistory` true
                        // only if accounts remain; otherwise the bundle is left empty. It hides
                        // the float view and clears the current user before going to the mobile
                        // screen. Any other state does nothing here.
                        if (state == 3) {
                            ResourceUtils.showTip(getActivity(),String.valueOf(message));
                            DataManager.getInstance().removeLoginedUser(getActivity(), selectedUser);
                            List<SimpleUser> users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(getActivity());
                            Bundle bundle = new Bundle();
                            if(users.size()>0){
                                bundle.putBoolean("fromHistory",true);
                            }
                            SdkManager.getInstance().hideFloatView();
                            DataManager.getInstance().setCurrLoginedUser(null);
                            FragmentCommonUtils.getInstance().goMobileFragment(SdkSelectAccountFragment.this,getActivity(),bundle);
                        }
                    }
                    @Override
                    public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                        // Passes the server's account id, name, token and expiry, together with
                        // the selected account's stored type name and password.
                        // `x_register_phone_view` is the view handed along.
                        SdkManager.getInstance().loginSucCallBack(accountId, selectedUser.getTypeName(), accountName, selectedUser.getPassword(), token, invalidTimeSec, x_register_phone_view, SdkSelectAccountFragment.this,visitor);
                    }
                });

            }
        });
        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_close_fragment)) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_user_history_fragment;
    }

    /**
     * Left empty; closing is done through `finish()` in the close button handler.
     */
    @Override
    protected void closeFragment() {
    }

    /**
     * Builds a new adapter and popup on every open, fed from the capped `users` field. The popup
     * is as wide as the account card and drops below it. Being focusable and outside-touchable
     * with a background drawable lets a tap outside dismiss it. The dismiss listener is this
     * fragment, so the arrow flips back.
     */
    private void showHistoryWindow(){
        rotate();
        accountHistoryAdapter = new AccountHistoryAdapter(getActivity(),users);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.x_choose_user_pop_layout, null);
        final PopupWindow popupWindow = new  PopupWindow(contentView,account_view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(account_view);
        popupWindow.setOnDismissListener(this);
        account_history_list_view = contentView.findViewById(R.id.x_user_listview);
        accountHistoryAdapter.setItemClick(new AccountHistoryAdapter.OnItemClick() {
            @Override
            public void onDeleteUser(SimpleUser userInfo) {
                // A delete removes the account from storage and from the adapter, then re-reads
                // the full stored list. If nothing remains, the popup closes and the mobile screen
                // opens with `fromHistory` false.
                DataManager.getInstance().removeLoginedUser(getActivity(),userInfo);
                accountHistoryAdapter.remove(userInfo);
                List<SimpleUser> users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(getActivity());
                if(users==null||users.size()==0){
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromHistory",false);
                    FragmentCommonUtils.getInstance().goMobileFragment(SdkSelectAccountFragment.this,getActivity(),bundle);
                }
                else {
                    // Otherwise, if the first stored account is not the deleted one (compared by
                    // username), the card and `selectedUser` are reset to that first account. This
                    // replaces any account picked earlier. If it is the deleted one, the card is
                    // left unchanged.
                    if(!users.get(0).getUsername().equals(userInfo.getUsername())) {
                        x_login_time.setText(users.get(0).getLoginTime());
                        x_current_user_tv.setText(DisplayUtils.fomartPhoneNumber(users.get(0).getUsername()));
                        selectedUser = users.get(0);
                        setUserAvator(selectedUser);
                    }
                }
            }

            @Override
            public void onLoadUser(SimpleUser userInfo) {
                popupWindow.dismiss();
                x_login_time.setText(userInfo.getLoginTime());
                x_current_user_tv.setText(DisplayUtils.fomartPhoneNumber(userInfo.getUsername()));
                selectedUser = userInfo;
                setUserAvator(selectedUser);
            }

            @Override
            public void onSwitch() {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromHistory",true);
                FragmentCommonUtils.getInstance().goMobileFragment(SdkSelectAccountFragment.this, getActivity(),bundle);
            }
        });
        // The adapter is attached only after its click callbacks are set.
        account_history_list_view.setAdapter(accountHistoryAdapter);
    }

    @Override
    public void onDismiss() {
        rotate();
    }
}
