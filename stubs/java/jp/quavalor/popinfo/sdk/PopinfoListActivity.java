// Stand-in for the Popinfo SDK (not served by any registry): the message list screen, built in code.
package jp.quavalor.popinfo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

public class PopinfoListActivity extends Activity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<PopinfoMessage> messages = PopinfoStore.getMessages(this);
        Collections.reverse(messages);
        List<String> titles = new ArrayList<>();
        for (PopinfoMessage message : messages) {
            titles.add((message.unread ? "* " : "") + message.title);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Class<?> messageView = PopinfoApplication.getCallback(this).updateMessageActivity(this);
            startActivity(new Intent(this, messageView)
                    .putExtra(PopinfoBaseMessageView.EXTRA_MESSAGE_ID, messages.get(position).id));
        });
    }
}
