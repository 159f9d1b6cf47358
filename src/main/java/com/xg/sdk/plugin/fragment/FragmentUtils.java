/*
 * Keeps one shared holder for the current PayOrder and a single progress dialog, so the screens of
 * the purchase flow reach the same order and can show or hide the dialog without passing
 * references. PurchaseHandler reads the order here and hides the dialog when a result arrives.
 */
package com.xg.sdk.plugin.fragment;

import android.app.Activity;

import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.widgets.SimpleProgressDialog;

/**
 * 描述: Fragment 复用类，主要用于代替get.set，用于解决activity、Fragment页面跳转，数据传递等问题<p>
 */
public class FragmentUtils{
   private static FragmentUtils instance;
   private SimpleProgressDialog progressDialog;
   private PayOrder order;
   
   /**
    * Created on the first call and kept in a static field, so every caller gets the same object.
    */
   public static FragmentUtils getInstance() {
      if(instance == null) {
         instance = new FragmentUtils();
      }
      return instance;
   }
   
   public PayOrder getOrder() {
      return order;
   }
   
   public void hideProgress() {
      if(progressDialog !=null) {
         try {
            progressDialog.dismiss();
            progressDialog = null;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
   
   public void setOrder(PayOrder order) {
      this.order = order;
   }
   
   /**
    * Dismisses any dialog already held first, so at most one is kept; failures are printed, not
    * thrown.
    */
   public void showProgress(Activity activity) {
      try {
         if(progressDialog !=null) {
            progressDialog.dismiss();
            progressDialog = null;
         }
         progressDialog = new SimpleProgressDialog(activity, ResourceUtils.getResourceID(activity, "R.style.x_p_dialog_with_mask"));
         progressDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
