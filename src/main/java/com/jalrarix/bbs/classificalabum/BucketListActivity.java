/*
 * Lets the user pick images from the device, first by choosing a bucket and then by ticking images
 * in a grid. initData queries MediaStore once, groups image paths by bucket name in query order
 * and fills the bucket list; it uses the views found in initView, so it must run after that
 * method. Tapping a bucket swaps in the grid loaded with that bucket's paths. One selection list,
 * capped at the "max" extra, is shared by both screens and by the grid adapter, which redraws its
 * check boxes from it. Done returns the paths as the "dataList" extra with RESULT_OK.
 */
package com.jalrarix.bbs.classificalabum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.core.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Album picker: the device's images grouped by bucket; returns up to "max" chosen file paths as "dataList". */
public class BucketListActivity extends CommonFragmentActivity {
    /**
     * LinkedHashMap keeps buckets in the order the cursor first meets them; the cursor runs
     * newest-modified first, so the bucket with the latest image comes first.
     */
    private final Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
    /**
     * Runs parallel to the list rows: index i holds the bare name of row i, since the rows show
     * names with counts added.
     */
    private final List<String> bucketNames = new ArrayList<String>();
    /**
     * Declared as ArrayList so it can go into the result Intent as a Serializable extra.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int max;
    private TextView title;
    private Button btnDone;
    private ListView bucketList;
    private GridView imageGrid;
    private BaseListAdapter<String> imageAdapter;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bucket_list_layout);
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.top_nav_title);
        btnDone = (Button) findViewById(R.id.btn_done);
        bucketList = (ListView) findViewById(R.id.bucket_list);
        imageGrid = (GridView) findViewById(R.id.image_grid);
        bucketList.setEmptyView(findViewById(R.id.bucket_empty));
        findViewById(R.id.top_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The caller reads the paths back under "dataList"; an empty selection still
                // returns RESULT_OK with an empty list.
                data.putExtra("dataList", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the grid's content with the tapped bucket's paths; selections made in
                // other buckets stay in selected.
                imageAdapter.clear();
                // position indexes bucketNames, which was filled in the same order as the rows.
                imageAdapter.addAll(buckets.get(bucketNames.get(position)));
                title.setText(bucketNames.get(position));
                imageAdapter.notifyDataSetChanged();
                bucketList.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imageAdapter.getItem(position);
                // Tapping a selected image unselects it even at the limit. A new image is added
                // only while the count is below max, e.g. with max 3, a fourth new tap shows the
                // toast and changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                } else {
                    showToast("最多只能选择" + max + "张图片");
                }
                // Redraws so the tapped cell's checkbox matches the list.
                imageAdapter.notifyDataSetChanged();
                updateDone();
            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to 1 when the caller passes no "max".
        max = getIntent().getIntExtra("max", 1);
        // Column 0 is the file path and column 1 the bucket name; rows come newest-modified first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null; the bucket list then stays empty and its empty view shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                List<String> bucket = buckets.get(cursor.getString(1));
                if (bucket == null) {
                    bucket = new ArrayList<String>();
                    buckets.put(cursor.getString(1), bucket);
                }
                bucket.add(cursor.getString(0));
            }
            cursor.close();
        }
        List<String> rows = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : buckets.entrySet()) {
            bucketNames.add(entry.getKey());
            // The row label is the name plus the count in full-width parentheses, e.g.
            // "Camera（12）".
            rows.add(entry.getKey() + "（" + entry.getValue().size() + "）");
        }
        bucketList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // This adapter reads selected on every bind, so its checkboxes follow the shared
        // selection.
        imageAdapter = new BaseListAdapter<String>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(BucketListActivity.this).inflate(R.layout.bucket_image_item,
                            parent, false);
                }
                displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.bucket_image),
                        R.drawable.img_list_default);
                ((CheckBox) convertView.findViewById(R.id.bucket_check)).setChecked(selected.contains(getItem(position)));
                return convertView;
            }
        };
        imageGrid.setAdapter(imageAdapter);
        // Sets the first label, with a count of 0, before anything is picked.
        updateDone();
    }

    private void updateDone() {
        // E.g. 2 chosen with max 9 reads "完成(2/9)".
        btnDone.setText("完成(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void onBackPressed() {
        // Back from the grid shows the bucket list again and resets the title; only back from the
        // bucket list leaves the screen, and no result is set here.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            bucketList.setVisibility(View.VISIBLE);
            title.setText("相册");
        } else {
            super.onBackPressed();
        }
    }
}
