/*
 * Collects a description, one or more tags and, when opened with fromType 1, a fixed event for a
 * photo file passed in through the launching Intent, then uploads them. initData reads the extras,
 * builds the two grid adapters and starts GetTags. The retry labels rerun GetTags or GetEventTags
 * after a failed load. Both adapters report checked items back through mHandler, while
 * UploadImages reads the chosen tag and event ids straight from the adapters on a background
 * thread. A successful upload sends three broadcasts and closes the screen; initView must bind the
 * views before initData runs, since initData uses them.
 */
package com.jalrarix.bbs.photos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.EventTabAdapter;
import com.jalrarix.bbs.adapter.UpLoadTabAdapter;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.view.MyGridView;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpLoadActivity extends BaseCommonActivity {
    private TextView add_event, add_tab;
    private View event_layout;
    private Button btn_event;
    private TextView tab_reply_click;
    private TextView event_reply_click;
    private MyGridView tabView;
    private MyGridView event_gridview;
    private EditText pic_remark;
    /**
     * Photo to upload, taken from the "file" extra in initData and passed unchanged to upLoadPic.
     */
    private File tempfile;
    private ImageView expand_button, imageview1;
    /**
     * Tag list from the last successful GetTags with its first element already removed; the expand
     * button switches the grid between all of it and the eight entries at indexes 1 to 8.
     */
    private List<Atlas> tab;
    private Button top_back_btn;
    private Button btn_upload;
    private String filename = "/sdcard/njbbs/cc.jpg";
    private BBSApplication hfbbs;
    /**
     * Caller marker from the "from" extra; UploadImages only uploads when it equals MAINACTIVITY
     * or SPECIALDETAILACTIVITY.
     */
    private String from;
    private String special_detail_activeid;
    private String special_detail_activename;
    private String activeId;
    private String tagId;
    private String app = "UPLOADACTIVITY";
    private String photoUrl;
    /**
     * True while the tag grid shows the whole tab list, false while it shows the collapsed eight.
     */
    private boolean isclick = false;
    private List<String> event_checkedList = new ArrayList<String>();
    private List<String> tab_checkedList = new ArrayList<String>();
    private UpLoadTabAdapter tabAdapter;
    private EventTabAdapter eventtabAdapter;
    HashMap<Integer, Boolean> state = null;
    private List<Atlas> event_tab;
    private int listSize;
    /**
     * Read from the "fromType" extra with default 0; value 1 fixes the event to the activeid extra
     * and shows the event area.
     */
    private int fromType;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.upload_layout);
    }

    @Override
    protected void initView() {

        this.add_event = (TextView) findViewById(R.id.add_event);
        this.add_tab = (TextView) findViewById(R.id.add_tab);
        this.event_layout = findViewById(R.id.event_layout);
        this.btn_event = (Button) findViewById(R.id.btn_event);
        this.tab_reply_click = (TextView) findViewById(R.id.tab_reply_click);
        this.event_reply_click = (TextView) findViewById(R.id.event_reply_click);
        this.expand_button = (ImageView) findViewById(R.id.expand_button);
        this.imageview1 = (ImageView) findViewById(R.id.imageView1);
        hfbbs = (BBSApplication) getApplication();
        tabView = (MyGridView) findViewById(R.id.tab_gridview);
        event_gridview = (MyGridView) findViewById(R.id.event_gridview);
        pic_remark = (EditText) findViewById(R.id.ed_pic_remark);
        top_back_btn = (Button) findViewById(R.id.top_back_btn);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        top_back_btn.setBackgroundResource(R.drawable.button_back);
        top_back_btn.setVisibility(View.VISIBLE);
        tab_reply_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new GetTags().execute();
            }
        });
        event_reply_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new GetEventTags().execute();
            }
        });
        top_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpLoadActivity.this.finish();

            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks the upload until at least one tag is checked; tabAdapter is only created
                // in initData, so this relies on initData having run.
                if (tabAdapter.getTab_checkedList().size() <= 0) {
                    showToast("请选择标签");
                } else {
                    new UploadImages().execute();
                }
            }

        });
        expand_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // tab stays null until GetTags succeeds, so clicks before then do nothing.
                if (tab != null) {
                    if (!isclick) {
                        isclick = true;
                        tabAdapter.clear();
                        tabAdapter.addAll(tab);
                        imageview1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_expandle));
                        tabAdapter.notifyDataSetChanged();
                    } else {
                        isclick = false;
                        tabAdapter.clear();
                        // subList(1, 9) needs at least nine entries; the button is only made
                        // visible when the trimmed list has more than eight, so collapsing stays
                        // in range.
                        tabAdapter.addAll(tab.subList(1, 9));
                        imageview1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_more_tag));
                        tabAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private class GetEventTags extends AsyncTask<Boolean, Void, List<Atlas>> {

        @Override
        protected List<com.jalrarix.bbs.model.Atlas> doInBackground(Boolean... params) {
            try {
                // Any of the three exceptions is printed and becomes a null result, which
                // onPostExecute treats as a load failure.
                return hfbbs.getApi().getSpecialTitleTagList();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(final List<Atlas> atals_event_Tag) {
            if (atals_event_Tag == null) {
                Toast.makeText(UpLoadActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                event_reply_click.setVisibility(View.VISIBLE);

            } else {

                event_tab = atals_event_Tag;
                listSize = atals_event_Tag.size();
                CorePreferences.DEBUG("listSize" + listSize);
                eventtabAdapter.clear();
                // Only the first four events are shown; with seven events, entries 0 to 3 appear
                // and listSize records 7.
                if (atals_event_Tag.size() > 4) {
                    eventtabAdapter.addAll(atals_event_Tag.subList(0, 4));
                } else {
                    eventtabAdapter.addAll(atals_event_Tag);
                }
                // An empty list hides the event label rather than leaving an empty section.
                if (atals_event_Tag.size() == 0) {
                    add_event.setVisibility(View.GONE);
                } else {
                    add_event.setVisibility(View.VISIBLE);
                }
                event_gridview.setAdapter(eventtabAdapter);
                eventtabAdapter.notifyDataSetChanged();
                // Hides the retry label once a load succeeds; the failure branch shows it again so
                // the user can click to reload.
                event_reply_click.setVisibility(View.GONE);
            }

        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from the event adapter and 1 from the tag adapter; each copies that
            // adapter's current checked list into the matching field.
            if (msg.what == 0) {
                event_checkedList = eventtabAdapter.getEvent_checkedList();
                CorePreferences.DEBUG("eventtabAdapter.getCheckedList().size()" + eventtabAdapter.getEvent_checkedList().size()
                        + eventtabAdapter.getEvent_checkedList().toString());
            } else if (msg.what == 1) {
                tab_checkedList = tabAdapter.getTab_checkedList();
                CorePreferences.DEBUG("tabAdapter.getCheckedList().size()" + tabAdapter.getTab_checkedList().size()
                        + tabAdapter.getTab_checkedList().toString());
            }
        }
    };

    private class GetTags extends AsyncTask<Boolean, Void, List<Atlas>> {

        @Override
        protected List<com.jalrarix.bbs.model.Atlas> doInBackground(Boolean... params) {
            try {
                return hfbbs.getApi().getTags();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(final List<Atlas> atals_Tag) {
            if (atals_Tag == null) {
                Toast.makeText(UpLoadActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                tab_reply_click.setVisibility(View.VISIBLE);
                // On failure the tag grid's expand controls and label are hidden and only the
                // retry label stays visible.
                expand_button.setVisibility(View.GONE);
                imageview1.setVisibility(View.GONE);
                add_tab.setVisibility(View.GONE);
            } else {
                tab = atals_Tag;
                tabAdapter.clear();
                if (!atals_Tag.isEmpty()) {
                    // Drops the first tag from the received list itself, so tab never holds it
                    // either.
                    atals_Tag.remove(0);
                }
                // Example: twelve tags arrive, eleven remain after the removal, and the grid shows
                // indexes 1 to 8, eight tags, with the expand control visible; with eight or fewer
                // remaining, every tag is shown and the control is hidden.
                if (atals_Tag.size() > 8) {
                    tabAdapter.addAll(atals_Tag.subList(1, 9));
                    expand_button.setVisibility(View.VISIBLE);
                    imageview1.setVisibility(View.VISIBLE);
                } else {
                    tabAdapter.addAll(atals_Tag);
                    expand_button.setVisibility(View.GONE);
                    imageview1.setVisibility(View.GONE);
                }
                tabView.setAdapter(tabAdapter);
                tabAdapter.notifyDataSetChanged();
                tab_reply_click.setVisibility(View.GONE);
                add_tab.setVisibility(View.VISIBLE);
            }

        }

    }

    private class UploadImages extends AsyncTask<Void, Void, CommonResultInfo> {

        @Override
        protected CommonResultInfo doInBackground(Void... params) {
            // Tag and event ids are read from the adapters at upload time, not from the lists
            // mHandler keeps.
            tagId = tabAdapter.gettagIdString();
            // fromType 1 always sends the event id passed in by the caller; otherwise whatever the
            // event adapter reports is sent.
            if (fromType == 1) {
                activeId = special_detail_activeid;
            } else {
                activeId = eventtabAdapter.getEventIdString();
            }
            // Both known callers make the same call; any other from value skips the upload and
            // yields null, which shows the network error toast.
            if (from.equals("MAINACTIVITY")) {
                try {
                    return hfbbs.getApi().upLoadPic(pic_remark.getText().toString(), tagId, activeId, tempfile);
                } catch (Exception e) {
                    CorePreferences.ERROR(e);
                }
            } else if (from.equals("SPECIALDETAILACTIVITY")) {
                try {
                    return hfbbs.getApi().upLoadPic(pic_remark.getText().toString(), tagId, activeId, tempfile);
                } catch (Exception e) {
                    CorePreferences.ERROR(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(CommonResultInfo resultInfo) {
            if (resultInfo == null) {
                showToast(R.string.neterror);
            } else {
                // Result 1 means success: after the message, broadcasts tell other screens to
                // refresh the atlas and to reset or dismiss the camera popup, then this activity
                // finishes.
                if (resultInfo.getResult() == 1) {
                    showToast(resultInfo.getMsg());
                    Intent intent = new Intent("com.jalrarix.bbs.action.refreshatlas");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("com.jalrarix.bbs.action.reset_camera_popuwindow");
                    sendBroadcast(intent1);
                    Intent intent2 = new Intent("com.jalrarix.bbs.intent.action.dismisscampou_receiver");
                    sendBroadcast(intent2);
                    finish();
                } else {
                    showToast(resultInfo.getMsg());
                }
            }
            // Runs on every outcome, so the dialog opened in onPreExecute is always closed.
            dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(com.jalrarix.ext.R.string.text_upload_loading);
        }

    }

    @Override
    protected void initData() {
        // Expects the photo as a Serializable File under "file"; a missing extra leaves tempfile
        // null.
        tempfile = (File) getIntent().getSerializableExtra("file");
        special_detail_activeid = getIntent().getStringExtra("activeid");
        special_detail_activename = getIntent().getStringExtra("activename");
        CorePreferences.DEBUG("tempfile" + tempfile);
        from = getIntent().getStringExtra("from");
        fromType = getIntent().getIntExtra("fromType", 0);
        // With fromType 1 the event is fixed: its name becomes the button text and activeId is
        // preset from the extra.
        if (fromType == 1) {
            event_layout.setVisibility(View.VISIBLE);
            btn_event.setText(special_detail_activename);
            activeId = special_detail_activeid;
            event_gridview.setVisibility(View.VISIBLE);
            add_event.setVisibility(View.VISIBLE);
        } else {
            add_event.setVisibility(View.GONE);
            event_gridview.setVisibility(View.GONE);
        }
        // Starts the tag load before tabAdapter is created below; since initData runs on the main
        // thread, onPostExecute cannot run before this method returns and tabAdapter exists.
        new GetTags().execute();
        eventtabAdapter = new EventTabAdapter(this, mHandler, special_detail_activeid, special_detail_activename);
        event_gridview.setAdapter(eventtabAdapter);
        // Pre-checks the caller's event in the event adapter when one was passed in.
        if (special_detail_activeid != null) {
            eventtabAdapter.addCheckItem(special_detail_activeid);
        }
        tabAdapter = new UpLoadTabAdapter(this, mHandler);
        tabView.setAdapter(tabAdapter);
        tabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        event_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

}
