/*
 * Shows the available payment types in a titleless dialog and reports the tapped entry. The caller
 * passes the list with setData and the callback with setOnSelectListener before showing the
 * dialog. The inner adapter and the click handler both read the same types list, so a row position
 * maps straight to its PayTypeData. Tapping a row closes the dialog and then passes that entry to
 * the listener.
 */
package com.xg.sdk.plugin.widgets;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;

import java.util.List;

public class PayListDialog extends DialogFragment {
	private ListView listView;
	private PayTypeListAdapter listAdapter;
	/**
	 * Shared by the adapter and the click handler; it is not copied, so later changes to the
	 * caller's list show up here.
	 */
	private List<PayTypeData> types;
	private IPayTypeSelectListener onSelectListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removing the title and clearing the window background leaves only the inflated layout
		// visible.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_p_paylist_dialog"), container);
		listView = view.findViewById(ResourceUtils.getResourceID(getActivity(),
				"R.id.x_p_paylist"));
		listAdapter = new PayTypeListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// Positions come from the same list the adapter draws, so pos indexes types
				// directly.
				PayTypeData item = types.get(pos);
				// The dialog closes before the listener runs, so the selection is reported after
				// dismissal starts.
				PayListDialog.this.dismiss();
				if(onSelectListener != null){
					onSelectListener.onSelect(item);
				}
			}
		});

		return view;
	}

	public void setData(List<PayTypeData> data) {
		this.types = data;
	}

	public void setOnSelectListener(IPayTypeSelectListener l) {
		this.onSelectListener = l;
	}

	public static interface IPayTypeSelectListener {
		public void onSelect(PayTypeData data);
	}

	public static class PayTypeData {
		/**
		 * A drawable resource id, set as the row icon's background in getView.
		 */
		public int imgID;
		public PayPlatformType typeID;
		public String name;

		public PayTypeData() {
		}

		public PayTypeData(PayPlatformType typeID, int imgID, String name) {
			this.imgID = imgID;
			this.typeID = typeID;
			this.name = name;
		}
	}

	/**
	 * A non-static inner class, so it reads the enclosing dialog's types field.
	 */
	class PayTypeListAdapter extends BaseAdapter {
		private Context context;

		public PayTypeListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A dialog the system recreated (e.g. after rotation) gets no setData: it lists nothing.
			return types == null ? 0 : types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayTypeHolder holder;
			// New rows are inflated once and their views cached in a holder on the tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(ResourceUtils.getResourceID(context,
						"R.layout.x_p_paylist_item"), null);
				holder = new PayTypeHolder();

				holder.txtPayTypeName = convertView
						.findViewById(ResourceUtils.getResourceID(context,
								"R.id.x_p_pay_type_name"));
				holder.imgPayTypeIcon = convertView
						.findViewById(ResourceUtils.getResourceID(context,
								"R.id.x_p_pay_type_icon"));
				convertView.setTag(holder);
			} else
				holder = (PayTypeHolder) convertView.getTag();
			PayTypeData item = types.get(position);
			holder.txtPayTypeName.setText(item.name);
			// API 23 and above use the getDrawable overload with a null theme; older versions use
			// the single-argument form.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				holder.imgPayTypeIcon.setBackground(context.getResources().getDrawable(
						item.imgID, null));
			}else{
				holder.imgPayTypeIcon.setBackground(context.getResources().getDrawable(
						item.imgID));
			}

			return convertView;
		}

		class PayTypeHolder {
			public TextView txtPayTypeName;
			public ImageView imgPayTypeIcon;
		}
	}
}
