/*
 * Renders home page sections from a list of HomeTemplate, choosing each row's view type by parsing
 * its l_model_type string into one of the TEMPLATE_TYPE constants. onCreateItemViewHolder maps
 * that type to a layout wrapped in a BatchViewHolder, except thread rows, which use
 * ThreadItemViewHolder. onBindItemViewHolder then fills each type; image templates go through
 * setImageTypeTemplate. That method stores each clickable view's HomeEntrances as a tag keyed by
 * the view's own id, and the adapter's onClick reads the tag back and passes it to
 * HomeJumpUtil.doWithEntrances. A type with no matching case gets a blank View and no binding.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.common.model.HomeTemplate;
import com.jalrarix.bbs.v4.ui.util.HomeJumpUtil;
import com.jalrarix.bbs.v4.ui.view.HomeTempGridView;
import com.jalrarix.bbs.v4.ui.view.HomeTempHorizontalListView;
import com.jalrarix.bbs.v4.ui.view.SlideLayout;
import com.jalrarix.bbs.v4.ui.viewholder.BatchViewHolder;
import com.jalrarix.bbs.v4.ui.viewholder.ThreadItemViewHolder;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends ExAdapter<HomeTemplate> implements View.OnClickListener {
  /**
   * These values must match the numeric strings in l_model_type; 8 to 11 have no case, so such
   * rows render blank.
   */
  public static final int TEMPLATE_TYPE_1_LINE_SCROLLABLE = 1;
  public static final int TEMPLATE_TYPE_2_LEFT_1_RIGHT = 2;
  public static final int TEMPLATE_TYPE_1_LEFT_2_RIGHT_NO_HEADER = 3;
  public static final int TEMPLATE_TYPE_1_LEFT_2_RIGHT = 4;
  public static final int TEMPLATE_TYPE_2_LEFT_2_RIGHT = 5;
  public static final int TEMPLATE_TYPE_1_LINE_3_IMAGES = 6;
  public static final int TEMPLATE_TYPE_GRID = 7;
  public static final int TEMPLATE_TYPE_1_LINE_4_IMAGES = 12;
  public static final int TEMPLATE_TYPE_HEADER = 100;
  public static final int TEMPLATE_TYPE_THREAD = 101;
  public static final int TEMPLATE_TYPE_AD_LAYOUT = 102;  //---广告布局


  private HashMap<String, View> map = new HashMap<>();

  public LatLng latLng;

  public HomeAdapter(Context context) {
    super(context);
  }

  @Override
  public void addItems(List<HomeTemplate> items) {
    super.addItems(items);
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    // Types 3 and 4 share one layout; at bind time type 3 hides its header instead.
    View view = null;
    switch (viewType) {
      case TEMPLATE_TYPE_1_LINE_SCROLLABLE:
        view = inflate(parent, R.layout.v4_adapter_home_temp_1_line_scrollable);
        break;
      case TEMPLATE_TYPE_2_LEFT_1_RIGHT:
        view = inflate(parent, R.layout.v4_adapter_home_temp_2_left_1_right);
        break;
      case TEMPLATE_TYPE_1_LEFT_2_RIGHT_NO_HEADER:
        view = inflate(parent, R.layout.v4_adapter_home_temp_1_left_2_right);
        break;
      case TEMPLATE_TYPE_1_LEFT_2_RIGHT:
        view = inflate(parent, R.layout.v4_adapter_home_temp_1_left_2_right);
        break;
      case TEMPLATE_TYPE_2_LEFT_2_RIGHT:
        view = inflate(parent, R.layout.v4_adapter_home_temp_2_left_2_right);
        break;
      case TEMPLATE_TYPE_1_LINE_3_IMAGES:
        view = inflate(parent, R.layout.v4_adapter_home_temp_1_line_3_images);
        break;
      case TEMPLATE_TYPE_1_LINE_4_IMAGES:
        view = inflate(parent, R.layout.v4_adapter_home_temp_1_line_4_images);
        break;
      case TEMPLATE_TYPE_GRID:
        view = inflate(parent, R.layout.v4_adapter_home_temp_grid);
        break;
      case TEMPLATE_TYPE_HEADER:
        view = inflate(parent, R.layout.v4_adapter_home_temp_header);
        break;
      case TEMPLATE_TYPE_THREAD:
        // Thread rows return directly because ThreadItemViewHolder is not a BatchViewHolder.
        return ThreadItemViewHolder.create(parent);
      case TEMPLATE_TYPE_AD_LAYOUT:
        view = inflate(parent, R.layout.v4_adapter_home_temp_ad_layout);
        break;
    }
    if (view != null) {
      return new BatchViewHolder(view);
    } else {
      // An unmatched type still gets a holder, because returning null from here is not allowed;
      // its empty View shows nothing.
      return new BatchViewHolder(new View(getContext()));
    }
  }


  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final HomeTemplate bean = getItem(position);
    BatchViewHolder vHolder = null;
    // vHolder stays null for thread rows, so the thread case must only use the raw holder.
    int viewType = getRealItemViewType(position);
    if (viewType != TEMPLATE_TYPE_THREAD) {
      vHolder = (BatchViewHolder) holder;
    }
    switch (viewType) {
      case TEMPLATE_TYPE_1_LINE_SCROLLABLE:
        // The scrollable row always hides its header, and every entrance goes to the horizontal
        // list.
        vHolder.getView(R.id.aht_header).setVisibility(View.GONE);
        HomeTempHorizontalListView list = (HomeTempHorizontalListView) vHolder.getView(R.id.list);
        list.addItems(bean.getL_entrances());
        break;
      case TEMPLATE_TYPE_2_LEFT_1_RIGHT:
        // The array order sets which entrance fills which view. With a header, entrance 0 backs
        // the more button and entrances 1, 2 and 3 fill iv_left1, iv_left2 and iv_right1, so at
        // least four entrances are needed.
        setImageTypeTemplate(vHolder, bean, true, new int[]{R.id.iv_left1, R.id.iv_left2, R.id.iv_right1});
        break;
      case TEMPLATE_TYPE_1_LEFT_2_RIGHT_NO_HEADER:
        // Without a header the offset is dropped: entrances 0, 1 and 2 fill iv_left1, iv_right1
        // and iv_right2.
        setImageTypeTemplate(vHolder, bean, false, new int[]{R.id.iv_left1, R.id.iv_right1, R.id.iv_right2});
        break;
      case TEMPLATE_TYPE_1_LEFT_2_RIGHT:
        setImageTypeTemplate(vHolder, bean, true, new int[]{R.id.iv_left1,R.id.iv_right1, R.id.iv_right2,});
        break;
      case TEMPLATE_TYPE_2_LEFT_2_RIGHT:
        // Ids run left1, right1, left2, right2, so entrances 1 to 4 fill the grid row by row.
        setImageTypeTemplate(vHolder, bean, true, new int[]{R.id.iv_left1, R.id.iv_right1, R.id.iv_left2, R.id.iv_right2});
        break;
      case TEMPLATE_TYPE_1_LINE_3_IMAGES:
        setImageTypeTemplate(vHolder, bean, true, new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3});
        break;
      case TEMPLATE_TYPE_1_LINE_4_IMAGES:
        setImageTypeTemplate(vHolder, bean, true, new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3,R.id.iv_img4});
        break;
      case TEMPLATE_TYPE_GRID:
        TextView tv = (TextView) vHolder.getView(R.id.header_tv_title);
        tv.setText(bean.l_name);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        vHolder.getView(R.id.header_btn_more).setVisibility(View.INVISIBLE);
        HomeTempGridView grid = (HomeTempGridView) vHolder.getView(R.id.gridView);
        grid.addItems(bean.getL_entrances());
        break;
      case TEMPLATE_TYPE_HEADER:
        TextView tvHeaderTitle = (TextView) vHolder.getView(R.id.header_tv_title);
        tvHeaderTitle.setText(getContext().getString(R.string.home_temp_title_bbs_focus));
        vHolder.getView(R.id.header_btn_more).setVisibility(View.INVISIBLE);
        break;
      case TEMPLATE_TYPE_THREAD:
        ((ThreadItemViewHolder) holder).setValues(bean.thread);
        // Alternating backgrounds by position parity: even positions get the 2nd selector, odd
        // ones the plain one.
        holder.itemView.setBackgroundResource(position % 2 == 0
            ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
        break;
      case TEMPLATE_TYPE_AD_LAYOUT:
        SlideLayout slideLayout = (SlideLayout) vHolder.getView(R.id.aht_ad);
        // The anonymous subclass is built through the slideLayout instance because GetStringList
        // is an inner class; its getItem turns a slide index into that entrance's e_img_url.
        SlideLayout.GetStringList<HomeEntrances> getStringList = slideLayout
            .new GetStringList<HomeEntrances>() {
          @Override
          public String getItem(int position) {
            return bean.l_entrances.get(position).e_img_url;
          }
        };
        slideLayout.updateImages(getStringList.getList(bean.l_entrances));


        // The callback's position is a slide index used straight as an index into l_entrances,
        // which is re-checked for null or empty at click time.
        slideLayout.setOnClickListener(new SlideLayout.onItemClickListener() {
          @Override
          public void onClick(final int position) {
            if (bean.l_entrances == null || bean.l_entrances.size() == 0) {
              ActivityUtil.showToast(HomeAdapter.this.getContext(), "无法获取你点击的选项");
              return;
            }

            HomeJumpUtil.doWithEntrances(HomeAdapter.this.getContext(), bean.l_entrances.get(position));
          }
        });
        break;
    }

  }

  @Override
  public int getRealItemViewType(int position) {
    // A non-numeric l_model_type makes parseInt throw a NumberFormatException, so every template
    // needs a numeric type string.
    return Integer.parseInt(getItem(position).getL_model_type());
  }

  /**
   * Does nothing when l_entrances is null, leaving the recycled views with whatever they last
   * showed. The tag key is each view's id, which as an app resource id is a legal setTag key.
   */
  private void setImageTypeTemplate(BatchViewHolder holder, HomeTemplate bean, boolean hasHeader, int[] resIds) {
    if (bean.getL_entrances() != null) {
      if (hasHeader) {
        TextView tv = (TextView) holder.getView(R.id.header_tv_title);
        tv.setText(bean.l_name);
        View headerBtnMore = holder.getView(R.id.header_btn_more);
        // The more button carries the first entrance, so a click on it goes to the same handler as
        // the images.
        headerBtnMore.setTag(headerBtnMore.getId(), bean.l_entrances.get(0));
        headerBtnMore.setOnClickListener(this);
      } else {
        holder.getView(R.id.aht_header).setVisibility(View.GONE);
      }

      for (int i = 0; i < resIds.length; i++) {
        View view = holder.getView(resIds[i]);
        // The header offset shifts image entrances by one, so a header template needs
        // resIds.length + 1 entrances, for example five for 1_LINE_4_IMAGES.
        HomeEntrances entrances = bean.l_entrances.get(hasHeader ? i + 1 : i);
        displayImage(entrances.e_img_url, (ImageView) view, R.drawable.v4_bg_default_list);
        view.setTag(view.getId(), entrances);
        view.setOnClickListener(this);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Views tagged by setImageTypeTemplate return their entrance here; a view registered without
    // that tag gives null and shows the fixed message.
    HomeEntrances entrances = (HomeEntrances) view.getTag(view.getId());
    if (entrances == null) {
      ActivityUtil.showToast(getContext(), "无法获取你点击的选项");
    } else {
      HomeJumpUtil.doWithEntrances(getContext(), entrances);
    }
  }
}
