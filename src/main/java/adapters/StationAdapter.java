/*
 * Supplies grid cells for a list of STA records, one cell per position. getView inflates one of
 * two item layouts, chosen by the CConst.toggle_lang preference, and stores the four child views
 * in a ViewHolder tag so that recycled cells skip the lookups. It then fills the cell: the icon
 * through Glide, a background chosen by position for the first eight cells, the name, and the time
 * text from CUtil.getTimeAgoStr.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import models.STA;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;
import net.fenrevo.lites.R;

public class StationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor keeps the caller's list by reference, so later changes to that list show up
     * at the next getCount or getView call.
     */
    private List<STA> list;

    public StationAdapter(Context mContext, ArrayList<STA> list) {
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
        // Every position returns the same id 0; getItem(position) is the way to reach a row's
        // record.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // child lookups are done once and kept as the view's tag; otherwise the tag from that
        // earlier pass is reused.
        if (convertView == null) {
            // The layout is picked only when a cell is inflated, so a recycled cell keeps the
            // layout it was first created with.
            if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)) {
                gridView = inflater.inflate(R.layout.new_f_item_grid, null);
            } else gridView = inflater.inflate(R.layout.new_item_grid,null);
            holder = new ViewHolder();
            holder.name = (TextView) gridView.findViewById(R.id.name);
            holder.time = (TextView) gridView.findViewById(R.id.updatetime);
            holder.image = (ImageView) gridView.findViewById(R.id.light);
            holder.rl = (RelativeLayout) gridView.findViewById(R.id.rl_bg);

            gridView.setTag(holder);
        } else {
            gridView = convertView;
            holder = (ViewHolder) gridView.getTag();
        }

        // CUtil.getColorIdFromStringForHome maps the record's light string to an image reference,
        // which Glide loads with fitCenter into the cached ImageView.
        Glide.with(mContext).load(CUtil.getColorIdFromStringForHome(list.get(position).light)).fitCenter().into(holder.image);
        // Only positions 0 to 7 set a background here, and position n uses the drawable numbered
        // n+1. For example, position 2 gets no3, or fno3 when the toggle is on. Later positions
        // keep whatever background their cell already had.
        switch (position)
        {
            case (0):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno1);
                } else
                holder.rl.setBackgroundResource(R.drawable.no1);
                break;

            case (1):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno2);
                }else
                holder.rl.setBackgroundResource(R.drawable.no2);
                break;

            case (2):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno3);
                }else
                holder.rl.setBackgroundResource(R.drawable.no3);
                break;

            case (3):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno4);
                }else
                holder.rl.setBackgroundResource(R.drawable.no4);
                break;

            case (4):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno5);
                }else
                holder.rl.setBackgroundResource(R.drawable.no5);
                break;

            case (5):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno6);
                }else
                holder.rl.setBackgroundResource(R.drawable.no6);
                break;

            case (6):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno7);
                }else
                holder.rl.setBackgroundResource(R.drawable.no7);
                break;

            case (7):
                if (CUtil.getPrefBool(mContext, CConst.toggle_lang,false)){
                    holder.rl.setBackgroundResource(R.drawable.fno8);
                }else
                holder.rl.setBackgroundResource(R.drawable.no8);
                break;
        }
        holder.name.setText(list.get(position).name);
        holder.time.setText(CUtil.getTimeAgoStr(list.get(position).time));
        return gridView;
    }

    /**
     * Holds the child views found once per inflated cell, so rebinding a recycled cell needs no
     * findViewById calls.
     */
    static class ViewHolder {
        TextView name;
        TextView time;
        ImageView image;
        RelativeLayout rl;
    }
}
