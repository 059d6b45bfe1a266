/*
 * Trampoline activity for custom-URL launches. It reads the host of the incoming URI, converts it
 * to a numeric "action" extra, passes the raw query along for some hosts, starts MainActivity and
 * finishes itself.
 */
package jp.quavalor.android.scapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

public class CustomUrlActivity extends AppCompatActivity {
  private static final String TAG = "CustomeUrlActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleCustomUrl(getIntent());
  }

  private void handleCustomUrl(Intent intent) {
    final Uri uri = intent.getData();
    // A missing host becomes the empty string, so none of the branches match and MainActivity
    // starts with no extras.
    final String host = uri.getHost() != null ? uri.getHost() : "";
    final String query = uri.getQuery();

    Timber.tag(TAG).d("++++++++ uri=" + uri + " host=" + host + " query=" + query);

    Intent newIntent = new Intent(this, MainActivity.class);
    // Mapping: launch→1, game→4, point→5, coupon→6, myPage→7, popinfosegment→8. The "jp.popinfo."
    // hosts reuse 6 and 5 but also pass the query.
    if (host.equals("launch")) {
      newIntent.putExtra("action", 1);
    } else if (host.equals("coupon")) {
      newIntent.putExtra("action", 6);
    } else if (host.equals("point")) {
      newIntent.putExtra("action", 5);
    } else if (host.equals("game")) {
      newIntent.putExtra("action", 4);
    } else if (host.equals("myPage")) {
      newIntent.putExtra("action", 7);
    } else if (host.equals("jp.popinfo.coupon")) {
      newIntent.putExtra("action", 6);
      newIntent.putExtra("query", query);
    } else if (host.equals("jp.popinfo.point")) {
      newIntent.putExtra("action", 5);
      newIntent.putExtra("query", query);
    } else if (host.equals("popinfosegment")) {
      newIntent.putExtra("action", 8);
      newIntent.putExtra("query", query);
    }

    // MainActivity is started for every host, including unknown ones; finish removes this activity
    // from the back stack.
    startActivity(newIntent);
    finish();
  }

}
