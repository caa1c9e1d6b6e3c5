/*
 * Shows every saved text, oldest first, in a plain one-line list. It opens the database, reads the
 * whole history into an ArrayList that backs the adapter, then closes the database at once because
 * the list no longer needs it.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class HistoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        dbHelper.openDataBase();
        ListView lvHistory = findViewById(R.id.lvHistory);
        lvHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dbHelper.getHistory()));
        dbHelper.close();
    }
}
