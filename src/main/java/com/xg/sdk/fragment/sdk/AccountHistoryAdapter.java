/*
 * Feeds an AdapterView with one row per saved SimpleUser plus one extra final row for logging in
 * with another account. getView reuses row views through a view holder and fills each user row
 * with the login time, the formatted username and an icon chosen by type. Clicks are wired to the
 * OnItemClick callback: a row tap loads the user, the delete icon asks for confirmation first, and
 * the extra row asks to switch. setItemClick must be called before any row is clicked, because
 * every listener calls itemClick directly.
 */
package com.xg.sdk.fragment.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.utils.DisplayUtils;

import java.util.List;

public class AccountHistoryAdapter extends BaseAdapter {
    private List<SimpleUser> users;
    private Activity context;
    private OnItemClick itemClick;

    /**
     * Keeps the given list itself rather than a copy, so the caller's changes to it and removals
     * through remove() are shared; after outside changes the view needs notifyDataSetChanged to
     * redraw.
     */
    public AccountHistoryAdapter(Activity activity, List<SimpleUser> users) {
        this.context = activity;
        this.users = users;

    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Number of real users, one less than getCount, which also counts the extra row.
     */
    public int getUserCount() {
        return users.size();
    }

    @Override
    public int getCount() {
        // One more than the user count, for the extra last row. For 3 users this returns 4, with
        // positions 0 to 2 as users and 3 as the extra row. An empty list still yields 1.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers must not rely on getItem; the listeners read users.get(postion)
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public OnItemClick getItemClick() {
        return itemClick;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        AccountViewHolder holder;
        if (view == null) {
            holder = new AccountViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so the parent's layout parameters are not applied to
            // the row's root view.
            view = inflater.inflate(
                    R.layout.x_choose_list_item_view, null);
            holder.x_delet_account = view
                    .findViewById(R.id.x_delet_account);
            holder.x_user_account = view
                    .findViewById(R.id.x_user_account);
            holder.x_user_avator = view
                    .findViewById(R.id.x_user_avator);
            holder.x_user_logintime = view
                    .findViewById(R.id.x_user_logintime);
            holder.x_account_info_view = view
                    .findViewById(R.id.x_account_info_view);
            holder.loginOthers = view
                    .findViewById(R.id.loginOthers);
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        // Both branches set both visibilities, because a recycled view may come from the other
        // kind of row.
        if (postion == users.size()) {// 最后一个显示登录其他账号
            holder.x_account_info_view.setVisibility(View.GONE);
            holder.loginOthers.setVisibility(View.VISIBLE);
            holder.loginOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.onSwitch();
                }
            });
        } else {// 用户列表
            holder.x_account_info_view.setVisibility(View.VISIBLE);
            holder.loginOthers.setVisibility(View.GONE);
            holder.x_user_logintime.setText("" + users.get(postion).getLoginTime());
            holder.x_user_account.setText(""
                    + DisplayUtils.fomartPhoneNumber(users.get(postion).getUsername()));
            // typeName must not be null, since equals is called on it. "1" and any value other
            // than "2" get the same user icon, and "2" gets the phone icon.
            if (users.get(postion).getTypeName().equals("1")) {
                holder.x_user_avator
                        .setImageResource(ResourceUtils.getResourceID(
                                context,
                                "R.mipmap.x_login_user"));
            } else if (users.get(postion).getTypeName().equals("2")) {// 手机账号
                holder.x_user_avator
                        .setImageResource(ResourceUtils.getResourceID(
                                context,
                                "R.mipmap.x_common_account_phone"));
            } else {
                holder.x_user_avator
                        .setImageResource(ResourceUtils.getResourceID(
                                context,
                                "R.mipmap.x_login_user"));
            }
            holder.x_account_info_view
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // postion is captured when this listener is set, and getView sets a
                            // new listener on each bind, so a click reports the user currently
                            // shown in this row.
                            itemClick.onLoadUser(users.get(postion));
                        }
                    });
            holder.x_delet_account
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The first dialog listener only dismisses; the second dismisses and
                            // then reports onDeleteUser. Nothing is removed from the list here, so
                            // the row stays until remove() is called.
                            XSDKDialogUtils
                                    .showDialog(
                                            context,
                                            "",
                                            "确认删除该账号登录记录",
                                            "取消",
                                            "确认",
                                            false,
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    itemClick.onDeleteUser(users.get(postion));
                                                }
                                            });
                        }
                    });
        }
        return view;
    }

    private class AccountViewHolder {
        public ImageView x_user_avator, x_delet_account;
        public LinearLayout x_account_info_view;
        public TextView x_user_account, x_user_logintime;
        public RelativeLayout loginOthers;
    }


    /**
     * List.remove(Object) drops the first element equal to model and does nothing if none matches;
     * the list must allow removal. Returns the remaining user count, so removing one of 2 users
     * returns 1.
     */
    public int remove(SimpleUser model) {
        users.remove(model);
        notifyDataSetChanged();

        return users.size();
    }

    public interface OnItemClick {
        void onLoadUser(SimpleUser model);

        void onDeleteUser(SimpleUser model);

        void onSwitch();
    }
}
