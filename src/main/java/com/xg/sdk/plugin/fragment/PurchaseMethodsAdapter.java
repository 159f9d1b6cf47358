/*
 * Fills a list of payment channels, one row per PayTypeData with its icon and name, and shows one
 * check mark for the chosen row. The first row is marked recommended and checked when it is bound.
 * Each row's check image is kept in selectImageViews; a row click clears all of them, reports the
 * channel through OnItemClick and checks the clicked row.
 */
package com.xg.sdk.plugin.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xg.sdk.pay.plugin.R;
import com.xg.sdk.plugin.widgets.PayListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 支付方式适配
 */
public class PurchaseMethodsAdapter extends BaseAdapter{
   
   /**
    * Optional listener; the check mark still moves on click when it is null.
    */
   private OnItemClick itemClick;
   private Context mContext;
   /**
    * Shown in list order; position 0 is the recommended entry.
    */
   private List<PayListDialog.PayTypeData> payTypeDatas;
   /**
    * Grows with each new row view the list creates, not with the item count; a recycled view keeps
    * its single entry.
    */
   private List<ImageView> selectImageViews;

   public PurchaseMethodsAdapter(Activity context,List<PayListDialog.PayTypeData> payTypeDatas){
      this.mContext = context;
      this.payTypeDatas = payTypeDatas;
   }
   
   private void uncheckAll() {
      for(ImageView imageView: selectImageViews) {
         imageView.setImageResource(R.mipmap.normal);
      }
   }

   @Override
   public int getCount() {
      return payTypeDatas.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns null for every position; callers get the selected data through OnItemClick
      // instead.
      return null;
   }

   public OnItemClick getItemClick() {
      return itemClick;
   }
   
   @Override
   public long getItemId(int position) {
      // Positions double as ids, so ids change if payTypeDatas is reordered.
      return position;
   }
   
   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      // Built on the first getView call. uncheckAll depends on this list, and clicks can only come
      // from rows built here.
      if(selectImageViews ==null) {
         selectImageViews = new ArrayList<ImageView>();
      }
      PurchaseMthodsViewHolder purchaseMthodsViewHolder = null;
      if(convertView ==null) {
         purchaseMthodsViewHolder = new PurchaseMthodsViewHolder();
         // Inflated with a null parent, so the inflater does not apply the item root's layout
         // parameters.
         convertView = LayoutInflater.from(mContext).inflate(R.layout.x_p_purchase_method_item_layout, null);
         purchaseMthodsViewHolder.x_common_method_icon = convertView.findViewById(R.id.x_common_method_icon);
         purchaseMthodsViewHolder.x_common_method_name = convertView.findViewById(R.id.x_common_method_name);
         purchaseMthodsViewHolder.x_common_method_recommond = convertView.findViewById(R.id.x_common_method_recommond);
         purchaseMthodsViewHolder.x_common_method_selected = convertView.findViewById(R.id.x_common_method_selected);
         purchaseMthodsViewHolder.x_common_method_layout = convertView.findViewById(R.id.x_common_method_layout);
         convertView.setTag(purchaseMthodsViewHolder);
      } else {
         purchaseMthodsViewHolder = (PurchaseMthodsViewHolder) convertView.getTag();
      }
      purchaseMthodsViewHolder.x_common_method_icon.setImageResource(this.payTypeDatas.get(position).imgID);
      purchaseMthodsViewHolder.x_common_method_name.setText(this.payTypeDatas.get(position).name);
      // Hidden first so a recycled view last bound at position 0 does not keep the recommend
      // label.
      purchaseMthodsViewHolder.x_common_method_recommond.setVisibility(View.GONE);
      if(position ==0) {
          purchaseMthodsViewHolder.x_common_method_recommond.setVisibility(View.VISIBLE);
          purchaseMthodsViewHolder.x_common_method_selected.setImageResource(R.mipmap.checked);
       }
      // Each row image is stored once, even when a recycled view is bound again, so uncheckAll
      // reaches every row.
      if(!selectImageViews.contains(purchaseMthodsViewHolder.x_common_method_selected))
      selectImageViews.add(purchaseMthodsViewHolder.x_common_method_selected);
      final PurchaseMthodsViewHolder innerPMV = purchaseMthodsViewHolder;
      purchaseMthodsViewHolder.x_common_method_layout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Clearing comes before checking the clicked row; in the other order the clicked
             // row's mark would be cleared too.
             uncheckAll();
            if(itemClick!=null) {
               // Uses the position captured at the latest bind of this view, since each bind
               // replaces the listener.
               itemClick.onSelectItem(payTypeDatas.get(position));
            }
            innerPMV.x_common_method_selected.setImageResource(R.mipmap.checked);
         }
      });
    return convertView;
   }

   public void setItemClick(OnItemClick itemClick) {
      this.itemClick = itemClick;
   }

   public class PurchaseMthodsViewHolder{
      /**
       * ICON
       */
      public ImageView x_common_method_icon;
      /**
       * 支付方式名称
       */
      public TextView x_common_method_name;
      /**
       * 推荐
       */
      public TextView x_common_method_recommond;
      /**
       * 选中的标志
       */
      public ImageView x_common_method_selected;
      /**
       * 整个项层按钮布局
       */
      public LinearLayout x_common_method_layout;
  }
   /**
    * Implemented by the screen that needs the chosen channel; called once per row click.
    */
   public interface OnItemClick{
      public void onSelectItem(PayListDialog.PayTypeData data);
   }
}
