/*
 * Lists the messages held by the shared MessageStore under the store's category title, and opens
 * the tapped one in MessageFragmentActivity by its list index. It closes itself with a toast when
 * the store is empty, both on creation and on every return, and refreshes on resume because other
 * screens edit the same list. A banner loads on each creation; an interstitial loads only while
 * the store says no ad was shown.
 */
package com.solnovel.hindi_love_messages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ads.core.AdHelper;

public class MessageListPage extends androidx.appcompat.app.AppCompatActivity {
    ListView listView;
    MessageStore store = MessageStore.getInstance();
    MessageAdapter adapter;
    AdHelper adHelper;

    private void finishIfEmpty() {
        if (store.getMessages().size() < 1)
        {
            Toast toast = Toast.makeText(this, getString(R.string.NOMESSAGES), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }


    void showAds() {
        adHelper.loadBanner(this, findViewById(R.id.myAdView2));
        if (!store.isAdShown()) {
            adHelper.loadInterstitial(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(store.getCategory());
        adHelper = new AdHelper(this, new AdUnitIds());

        // finish() only schedules closing, so the setup below still runs and onResume can rely on
        // adapter and listView being set.
        finishIfEmpty();
        adapter = new MessageAdapter(this, store.getMessages());
        listView = findViewById(R.id.list_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Context context = getApplicationContext();

                Intent intent = new Intent(context, MessageFragmentActivity.class);
                // The position indexes the store's message list, which is the same list this
                // adapter shows.
                intent.putExtra("MESSAGE_INDEX", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        showAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button behaves like the back button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        finishIfEmpty();
        // Redraw from the shared list in case messages were changed while another screen was on
        // top.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

}
