/*
 * Searches forums or threads by keyword, using one recycler view for both the search history and
 * the results. Switching views swaps the adapter and listeners. preparedCreate wires the type
 * spinner, the button, the keyboard search action and a tap on the input, then shows the history.
 * showSearchList picks forumAdapter when searchType is "3" and threadAdapter otherwise. It then
 * installs refresh and load-more listeners that run SearchTask, saves the keyword and starts a
 * refresh. History is one "-"-joined string in the app's SharedPreferences, newest first, with at
 * most ten distinct entries.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.adapter.TextAdapter;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ForumListAdapter;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ThreadListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends CommonFragmentActivity {

    private Spinner search_type;
    private ExRecyclerView rView;
    private ThreadListAdapter threadAdapter;
    private ForumListAdapter forumAdapter;
    private TextAdapter textAdapter;
    private Button search_btn;
    private EditText search_input;

    /**
     * History separator. A keyword that contains "-" is split into separate history entries when
     * it is saved and read back.
     */
    private final String SERACH_HISTORY_SPILT = "-";
    private final String SERACH_HISTORY_KEY = "bbs_search";

    private ArrayAdapter<String> searchTypeAdapter;
    private String[] searchTypeVal;
    /**
     * Holds the value from searchtypeval for the selected spinner row. "3" searches forums, "2"
     * calls the two-argument thread search, and any other value searches by title.
     */
    private String searchType;

    private InputMethodManager imm;

    private int avgpage = 20;

    @Override
    protected void preparedCreate(Bundle bundle) {
        setContentView(R.layout.v4_activity_bbs_search);
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        search_type = (Spinner) findViewById(R.id.search_type);
        // Must line up with the searchtype labels by index, because position n of the spinner
        // selects searchTypeVal[n].
        searchTypeVal = getResources().getStringArray(R.array.searchtypeval);
        searchTypeAdapter = new ArrayAdapter<String>(this, R.layout.v4_search_item, getResources().getStringArray(R.array.searchtype));
        searchTypeAdapter.setDropDownViewResource(R.layout.v4_search_item);
        search_type.setAdapter(searchTypeAdapter);
        search_type.setPrompt("选择搜索分类");
        search_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String type = searchTypeVal[position];
                if (!type.equals(searchType)) {
                    searchType = type;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.search_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap anywhere on the surrounding layout open the spinner's drop-down.
                search_type.performClick();
            }
        });

        rView = (ExRecyclerView) findViewById(R.id.list);
        threadAdapter = new ThreadListAdapter(this);
        forumAdapter = new ForumListAdapter(this);
        textAdapter = new TextAdapter(this);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchList();
            }
        });

        search_input = (EditText) findViewById(R.id.search_input);
        search_input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showSearchList();
                }
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });
        search_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input brings back the history list, replacing any results on screen.
                showHistoryList();
            }
        });
        showHistoryList();
    }

    private void showHistoryList() {
        List<String> list = new ArrayList<String>();
        String[] strings = getData();
        // With no stored history the list stays empty and no clear entry is added.
        if (strings != null) {
            list.addAll(Arrays.asList(strings));
            list.add("清空搜索历史...");
        }
        textAdapter.setItemList(list);
        rView.setAdapter(textAdapter);
        rView.setRefreshEnable(false);
        rView.setLoadMoreEnable(false);
        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The last row is the clear entry appended above, so it clears the history instead
                // of searching.
                if (pos == textAdapter.getItemCount() - 1) {
                    clearHistory();
                } else {
                    // Picking a history entry copies it into the input and searches at once.
                    search_input.setText(textAdapter.getItem(pos));
                    showSearchList();
                }
            }
        });
    }

    private void showSearchList() {
        // Only a completely empty input is rejected; text made only of spaces is still searched.
        if (TextUtils.isEmpty(search_input.getEditableText().toString())) {
            Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Stays disabled until SearchTask.onAfterDoInBackgroup enables it again, so the query
            // cannot change during a load.
            search_input.setEnabled(false);
            imm.hideSoftInputFromWindow(search_input.getWindowToken(), 0); //强制隐藏键盘
            // The adapter is chosen by the type at search time, and its old results are cleared
            // first.
            if ("3".equals(searchType)) {
                forumAdapter.clearItemList();
                rView.setAdapter(forumAdapter);
            } else {
                threadAdapter.clearItemList();
                rView.setAdapter(threadAdapter);
            }
            rView.setRefreshEnable(true);
            rView.setLoadMoreEnable(true);
            rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
                @Override
                public void OnRefresh() {
                    new SearchTask(SearchActivity.this).asyncExecute();
                }
            });
            rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
                @Override
                public void OnLoadMore() {
                    new SearchTask(SearchActivity.this).asyncExecute();
                }
            });
            rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // Reads searchType at tap time, so it should still match the adapter set
                    // above.
                    if ("3".equals(searchType)) {
                        Intent intent = new Intent(SearchActivity.this,
                                PlateActivity.class);
                        intent.putExtra("forum", forumAdapter.getItem(pos));
                        startActivity(intent);
                        finish();
                    } else {
                        // A thread opens only if the user's power is at least the thread's power.
                        // Opening a forum or thread also closes this screen.
                        if (getApp().getUser_2().getPower() >= threadAdapter.getItem(pos).getPower()) {
                            WebThreadActivity.goToThread(SearchActivity.this, threadAdapter.getItem(pos));
                            finish();
                        } else {
                            Toast.makeText(SearchActivity.this, "您的阅读权限不够", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The keyword is saved before the first request starts.
            saveSearchKeyword(search_input.getEditableText().toString());
            // Fires the OnRefresh listener installed just above, which starts the first
            // SearchTask.
            rView.requestRefresh();
        }
    }

    private String[] getData() {
        String history = getApp().getSharedPreferences().getString(SERACH_HISTORY_KEY, "");
        // Returns null, not an empty array, when nothing is stored, because "" is the default
        // value.
        return !"".equals(history) ? history.split(SERACH_HISTORY_SPILT) : null;
    }

    private void saveSearchKeyword(String key) {
        SharedPreferences sp = getApp().getSharedPreferences();
        String history = getApp().getSharedPreferences().getString(SERACH_HISTORY_KEY, "");
        StringBuffer sb = new StringBuffer();
        // The new key is put in front of the old history, then duplicates are dropped in order.
        // For example, key "b" with history "a-b-c" gives "b-a-b-c", which is saved as "b-a-c". On
        // the first save, "b-" splits to just ["b"].
        String[] historys = (key + SERACH_HISTORY_SPILT + history).split(SERACH_HISTORY_SPILT);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < historys.length; i++) {
            // Entries past the tenth distinct one are dropped, so the oldest searches fall off.
            if (!list.contains(historys[i]) && list.size() < 10) {
                list.add(historys[i]);
                sb.append(historys[i] + SERACH_HISTORY_SPILT);
            }
        }
        // Removes the trailing separator. The buffer is never empty here because the only caller
        // passes non-empty text.
        String save_text = sb.substring(0, sb.length() - 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERACH_HISTORY_KEY, save_text);
        editor.commit();
    }

    private void clearHistory() {
        SharedPreferences sp = getApp().getSharedPreferences();
        // An empty string is exactly what getData treats as "no history".
        sp.edit().putString(SERACH_HISTORY_KEY, "").commit();
        // Empties the visible history, including the clear entry, while textAdapter stays
        // attached.
        textAdapter.setItemList(new ArrayList<String>());
        textAdapter.notifyDataSetChanged();
    }

    /**
     * Runs one search page using the query and page captured at construction.
     */
    private class SearchTask extends CommonTask<List<?>> {
        int page;
        String input;

        public SearchTask(Context context) {
            super(context);
            // rView's page is sent to the API as page - 1; for example, rView page 1 is sent as 0.
            // The forum search ignores the page.
            this.page = rView.getListPage();
            this.input = search_input.getEditableText().toString();
        }

        @Override
        public List<?> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            return "3".equals(searchType) ?
                    getApp().getApi().getForum("0", input) :
                    "2".equals(searchType) ?
                            getApp().getApi().getThreadByK(input, page - 1) :
                            getApp().getApi().getThreadByK("title", input, page - 1);

        }

        @Override
        public void onAfterDoInBackgroup(List<?> list) {
            // Hands the result, which may be null, to rView together with the empty view. rView
            // then finishes the refresh or load-more.
            rView.onLoadComplete(list, getEmptyView());
            search_input.setEnabled(true);
        }
    }

}
