/*
 * Feeds a list view from a caller-owned list of RSMS rows: getView inflates row_sms only when
 * there is no row to reuse, keeps its two text views in a ViewHolder tag, and fills them for each
 * position. The language pref is read on every getView call, so a toggle shows on the next redraw
 * without a new adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import models.RSMS;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;
import net.fenrevo.lites.R;

/**
 * Message log adapter: one row per received message, its text in the chosen language and its
 * time.
 */
public class SMSAdapter extends BaseAdapter {
    private Context mContext;
    private List<RSMS> list;

    public SMSAdapter(Context mContext, List<RSMS> list) {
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
        // The position doubles as the id, so an id names a row slot rather than a particular
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_sms, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.sms_text);
            holder.time = (TextView) convertView.findViewById(R.id.sms_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RSMS rsms = list.get(position);
        // With toggle_lang on the row shows the farsi text; off or unset shows eng.
        holder.text.setText(CUtil.getPrefBool(mContext, CConst.toggle_lang, false) ? rsms.farsi : rsms.eng);
        // A stored time that cannot be parsed is shown exactly as stored.
        holder.time.setText(CUtil.getCorrecttimeStr(mContext, rsms.time));
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        TextView time;
    }
}
