/*
 * Backs the stations settings list: each row shows a station's staId and lets its name and SIM
 * number be edited in place. getView binds a reused row to the STA at its position through
 * ViewHolder.sta. The two FieldWatchers attached when the row is inflated copy each edit into
 * whichever STA the holder is bound to at that moment. The adapter writes into the caller's list
 * objects and never saves them itself.
 */
package adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import models.STA;

import net.fenrevo.lites.R;

/**
 * Stations table adapter: one row per station with its name and SIM number editable. Edits go
 * into the list's own STA objects; the screen saves or drops them.
 */
public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<STA> list;

    public SettingAdapter(Context mContext, ArrayList<STA> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_setting, parent, false);
            holder = new ViewHolder();
            holder.staId = (TextView) convertView.findViewById(R.id.sta_id);
            holder.name = (EditText) convertView.findViewById(R.id.sta_name);
            holder.num = (EditText) convertView.findViewById(R.id.sta_num);
            // Watchers are attached once, at inflation, and read holder.sta when an edit happens,
            // so they follow the row through reuse instead of holding on to a position.
            holder.name.addTextChangedListener(new FieldWatcher(holder, true));
            holder.num.addTextChangedListener(new FieldWatcher(holder, false));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        STA sta = list.get(position);
        // Unbound while the fields are refilled, so a recycled row does not write into the
        // station it showed before.
        holder.sta = null;
        holder.staId.setText(String.valueOf(sta.staId));
        holder.name.setText(sta.name);
        holder.num.setText(sta.num);
        // Bound only after both fields hold this station's values, so the next callback that gets
        // through is a real edit.
        holder.sta = sta;
        return convertView;
    }

    static class ViewHolder {
        TextView staId;
        EditText name;
        EditText num;
        /**
         * The station this row's edits go to; null while the row is being refilled.
         */
        STA sta;
    }

    private static class FieldWatcher implements TextWatcher {
        private final ViewHolder holder;
        private final boolean isName;

        FieldWatcher(ViewHolder holder, boolean isName) {
            this.holder = holder;
            this.isName = isName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Callbacks that setText fires during rebinding arrive here with no station and are
            // dropped.
            if (holder.sta == null) return;
            if (isName) holder.sta.name = s.toString();
            else holder.sta.num = s.toString();
        }
    }
}
