/*
 * Binds a list of Address records into rows that show the name, the phone and one address line,
 * with three action areas: set default, edit and delete. Each action area stores its row position
 * as a view tag. Three shared click listeners read that tag back and pass the position to the
 * single OnAddressClickListener given to setOnAddressClickListener. While no listener is set,
 * clicks do nothing. When getItemCount() returns 1 or less, the set-default area and its divider
 * are hidden.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class AddressAdapter extends ExAdapter<Address> {

  public AddressAdapter(Context context) {
    super(context);
  }

  private OnAddressClickListener listener;
  /**
   * Shared by every row. The tag must already hold an Integer set in onBindItemViewHolder, because
   * the cast to int unboxes it.
   */
  private View.OnClickListener setDefaultListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int pos = (int) view.getTag();
      if (listener != null) {
        listener.OnSetDefault(pos);
      }
    }
  };
  private View.OnClickListener editListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int pos = (int) view.getTag();
      if (listener != null) {
        listener.OnEdit(pos);
      }
    }
  };
  private View.OnClickListener deleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int pos = (int) view.getTag();
      if (listener != null) {
        listener.OnDelete(pos);
      }
    }
  };

  /**
   * Replaces any earlier listener. Passing null turns the three actions into no-ops.
   */
  public void setOnAddressClickListener(OnAddressClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getRealItemViewType(int position) {
    // A single view type, so every row is inflated from the same layout.
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return new AddressViewHolder(inflate(parent, R.layout.v4_adapter_address));
  }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    Address address = getItem(position);
    AddressViewHolder vHolder = (AddressViewHolder) holder;
    vHolder.tvName.setText(address.a_name);
    vHolder.tvPhone.setText(address.a_tel);
    // The four parts are joined with single spaces. For example, province "A", city "B", district
    // "C" and detail "D" give "A B C D".
    StringBuffer b = new StringBuffer();
    b.append(address.a_province_name).append(" ").append(address.a_city_name).append(" ")
        .append(address.a_district_name).append(" ").append(address.a_address_detail);
    vHolder.tvAddress.setText(b.toString());

    // In this branch the set-default area gets no tag or click listener, and only its visibility
    // and the divider's visibility change.
    if (getItemCount() <= 1) {
      vHolder.layoutSetDefault.setVisibility(View.GONE);
      vHolder.divider.setVisibility(View.GONE);
    } else {
      vHolder.layoutSetDefault.setVisibility(View.VISIBLE);
      vHolder.divider.setVisibility(View.VISIBLE);
      // The tag is reset on every bind because recycled holders would otherwise keep the position
      // of the row they showed before.
      vHolder.layoutSetDefault.setTag(position);
      vHolder.layoutSetDefault.setOnClickListener(setDefaultListener);
      // Only the exact string "1" marks the default address and any other value shows unchecked.
      // a_isdefault must be non-null, since equals is called on it.
      if (address.a_isdefault.equals("1")) {
        vHolder.ivSetDefault.setBackgroundResource(R.drawable.v4_address_icon_checked);
        vHolder.tvSetDefault.setTextColor(getContext().getResources().getColor(R.color.common_text_hightlight_color));
      } else {
        vHolder.ivSetDefault.setBackgroundResource(R.drawable.v4_address_icon_unchecked);
        vHolder.tvSetDefault.setTextColor(getContext().getResources().getColor(R.color.common_text_main_color));
      }
      vHolder.layoutSetDefault.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }

    // Edit and delete are always shown, whatever the item count, and are given the same position
    // tag as the set-default area.
    vHolder.layoutEdit.setTag(position);
    vHolder.layoutEdit.setOnClickListener(editListener);
    vHolder.layoutEdit.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);

    vHolder.layoutDelete.setTag(position);
    vHolder.layoutDelete.setOnClickListener(deleteListener);
    vHolder.layoutDelete.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);

  }

  /**
   * Looks up each child view once when the holder is created, so binds only set values.
   */
  class AddressViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvPhone;
    public TextView tvAddress;
    public ImageView ivSetDefault;
    public TextView tvSetDefault;
    public LinearLayout layoutSetDefault;
    public LinearLayout layoutEdit;
    public LinearLayout layoutDelete;
    public View divider;

    public AddressViewHolder(View itemView) {
      super(itemView);
      tvName = (TextView) itemView.findViewById(R.id.tv_name);
      tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
      tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
      ivSetDefault = (ImageView) itemView.findViewById(R.id.iv_set_default);
      tvSetDefault = (TextView) itemView.findViewById(R.id.tv_set_default);
      layoutSetDefault = (LinearLayout) itemView.findViewById(R.id.layout_set_default);
      layoutEdit = (LinearLayout) itemView.findViewById(R.id.layout_edit);
      layoutDelete = (LinearLayout) itemView.findViewById(R.id.layout_delete);
      divider = itemView.findViewById(R.id.divider);
    }
  }

  /**
   * Receives the position that was tagged at bind time, not the address itself. The caller maps it
   * back through the adapter's items.
   */
  public interface OnAddressClickListener {
    void OnSetDefault(int position);

    void OnEdit(int position);

    void OnDelete(int position);
  }
}
