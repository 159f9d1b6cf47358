/*
 * Renders a shared list of pay-method entries as grid cells, whose look depends only on each
 * entry's fields. Resource ids are looked up by name at run time for every bind, so no generated R
 * class is needed.
 */
package com.xg.sdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;

import java.util.List;

/**
 * 描述: 支付方式宫格适配。A tap on a selectable cell sends message 101 with the position to the
 * screen's handler, which moves the check mark and refreshes the grid.
 */
public class GridPayAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference: changes the screen makes to the list show after notifyDataSetChanged.
     */
    private List<GridPayTypeData> payTypeDatas;
    private Handler handler;

    public GridPayAdapter(Context context, List<GridPayTypeData> payTypeDatas, Handler handler) {
        this.mContext = context;
        this.payTypeDatas = payTypeDatas;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return payTypeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused. Every field set below is rewritten on each bind, so nothing
        // carries over from the cell's previous position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getResourceID(mContext, "R.layout.x_p_pay_grid_item"), parent, false);
        }
        final GridPayTypeData data = payTypeDatas.get(position);
        ImageView img = convertView.findViewById(ResourceUtils.getResourceID(mContext, "R.id.x_p_pay_img"));
        ImageView slt = convertView.findViewById(ResourceUtils.getResourceID(mContext, "R.id.x_p_pay_slt"));
        TextView name = convertView.findViewById(ResourceUtils.getResourceID(mContext, "R.id.x_p_pay_c_name"));
        img.setImageResource(data.imgID);
        name.setText(data.name);
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked cells stay
        // aligned.
        slt.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
        // Disables the cell's look and state. The listener still re-checks canChecked before
        // sending anything.
        convertView.setEnabled(data.canChecked);
        // A fresh listener is set on every bind, capturing this position and entry, so a recycled
        // cell never reports its old position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.canChecked) {
                    return;
                }
                Message m = handler.obtainMessage(101);
                // The position travels boxed as an Integer in obj; the receiver casts it back.
                m.obj = position;
                handler.sendMessage(m);
            }
        });
        return convertView;
    }

    /**
     * Fields are public and mutable: isChecked drives the check mark, and canChecked decides
     * whether taps are sent.
     */
    public static class GridPayTypeData {
        public PayPlatformType typeID;
        public int imgID;
        public String name;
        public boolean isChecked;
        public boolean canChecked;
    }
}
