/*
 * Drives the navigation drawer list from the configured menu items, with one header row, then body
 * rows, then a final version row. The row type comes from the position alone: 0 is the header,
 * items.size() is the version row, and each position in between is a body row showing
 * items[position - 1]. The last menu item therefore gets no body row; its title appears in the
 * version row next to the app version name. Taps on body rows go to the optional
 * OnItemClickListener as an index into the items list.
 */
package jp.quavalor.android.scapp.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.quavalor.android.scapp.models.ScappInfo;
import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;

import net.apire.R;

public class NavigationViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NavigationViewAdapter";

    private List<ScappInfo.Menu> items;
    private Context context;
    private LayoutInflater inflater;

    public NavigationViewAdapter(Context context, List<ScappInfo.Menu> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Version rows reuse MenuViewHolder, so the menu_version layout needs a view with id
        // title, just as menu does.
        if (viewType == this.TYPE_HEADER) {
            return new MenuHeaderViewHolder(this.inflater.inflate(R.layout.menu_header, parent, false));
        } else if (viewType == this.TYPE_BODY) {
            return new MenuViewHolder(this.inflater.inflate(R.layout.menu, parent, false));
        } else {  /* TYPE_VERSION */
            return new MenuViewHolder(this.inflater.inflate(R.layout.menu_version, parent, false));
        }
    }

    /**
     * These are instance fields with constant values, so they are already set when
     * onCreateViewHolder, declared above them, runs.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_BODY = 1;
    private final int TYPE_VERSION = 2;

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so an empty list yields a single header row even though 0
        // also equals items.size(). With three items, positions 0, 1, 2 and 3 map to header, body,
        // body and version.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == this.items.size()) {
            return TYPE_VERSION;
        } else {
            return TYPE_BODY;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = this.getItemViewType(position);
        // The header row binds nothing and is shown as inflated.
        if (type == TYPE_HEADER) {

        } else if (type == TYPE_BODY) {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;

            menuHolder.textView.setText(this.items.get(position - 1).title);
            // The listener field is read at tap time, so a listener set after binding still gets
            // clicks, and with none set the tap is ignored. For example, the body row at position
            // 2 reports index 1.
            menuHolder.baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position - 1);
                    }
                }
            });
        } else {  /* TYPE_VERSION */
            MenuViewHolder menuHolder = (MenuViewHolder) holder;

            // Here position equals items.size(), so this reads the last menu item and joins its
            // title with a space to the installed version name.
            String text = this.items.get(position - 1).title + " " + PopinfoEventUtil.getVersionName(this.context);
            menuHolder.textView.setText(text);
        }

    }

    @Override
    public int getItemCount() {
        // The header adds one row. The version row takes the place of the last item instead of
        // adding another, so three items give four rows.
        return this.items.size() + 1;
    }

    /**
     * Optional, and null until setOnItemClickListener is called.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Shared by body and version rows. baseView is the whole row and serves as the tap target.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View baseView;

        public MenuViewHolder(View v) {
            super(v);
            this.baseView = v;
            this.textView = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Created for the header row, but onBindViewHolder never writes its textView.
     */
    public class MenuHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MenuHeaderViewHolder(View v) {
            super(v);
            this.textView = (TextView) v.findViewById(R.id.title);
        }
    }
}
