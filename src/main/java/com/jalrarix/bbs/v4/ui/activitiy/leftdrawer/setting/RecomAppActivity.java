/*
 * Reads the recommended-app entries from a string array, splits each into name, package and
 * download URL, and lists the names. A tap either launches that package or hands it to
 * InstallAppHelper. The apps array keeps the same order as the list, so a tap position indexes it
 * directly.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.core.helper.InstallAppHelper;
import com.jalrarix.core.helper.PackageHelper;

/** Recommended apps (R.array.recom_apps: "name|package|apk url"): opens an installed one, else offers its download. */
public class RecomAppActivity extends CommonFragmentActivity {
    private String[][] apps;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_setting_recom_app);
    }

    @Override
    protected void initView() {
        String[] items = getResources().getStringArray(R.array.recom_apps);
        apps = new String[items.length][];
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // split takes a regex, so the bar is escaped. "A|a.b|c" gives {"A", "a.b", "c"}, while
            // an unescaped bar would split at every character.
            apps[i] = items[i].split("\\|");
            names[i] = apps[i][0];
        }
        ListView list = (ListView) findViewById(R.id.recom_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] app = apps[position];
                if (PackageHelper.isInstalledApp(RecomAppActivity.this, app[1])) {
                    // getLaunchIntentForPackage gives null for a package with no launcher
                    // activity, and then nothing opens.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(app[1]);
                    if (intent != null) startActivity(intent);
                } else {
                    // The package, name and URL go to the helper, and openFile then gets the URL.
                    InstallAppHelper.getInstance(RecomAppActivity.this, app[1], app[0], app[2]).openFile(app[2]);
                }
            }
        });
    }
}
