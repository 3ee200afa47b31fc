/*
 * Binds one Conversation to a list row: initViewHolder looks up the name text and warning icon in
 * the inflated home_item_adapter layout once and returns them as a holder, and initData reads that
 * holder back for each bind to fill in the name and show or hide the icon.
 */
package com.valvirix.hei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adapter.refresh.Up72AdapterView;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.bean.Conversation;

/**
 * 会话item view
 */
public class MessageItemView extends Up72AdapterView<Conversation> {

    public MessageItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_item_adapter;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData(Conversation detail, int position, boolean flag) {
        // The cast relies on tag holding the ViewHolder that initViewHolder returned.
        ViewHolder holder = (ViewHolder) tag;
        holder.tvName.setText(detail.getUserName());
        // A row without a red point sets the icon to GONE rather than INVISIBLE, so the icon takes
        // no space in the row.
        if (detail.isRedPoint()) {
            holder.ivWarn.setVisibility(View.VISIBLE);
        } else {
            holder.ivWarn.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object initViewHolder() {
        ViewHolder holder = new ViewHolder();
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvName.setTypeface(HeiApplication.fontFace1);
        holder.ivWarn = (ImageView) view.findViewById(R.id.iv_warn);
        
        return holder;
    }

    public class ViewHolder {
        private TextView tvName;
        private ImageView ivWarn;
    }
}
