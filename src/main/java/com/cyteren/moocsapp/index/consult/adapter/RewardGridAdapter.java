/*
 * Backs a single-choice grid over a string array: one index is remembered as selected, that cell
 * is drawn with the theme background and white text, and all others use the plain style. Callers
 * report taps through onItemSelected, which stores the index and rebinds every visible cell.
 */
package com.cyteren.moocsapp.index.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

//单选网格（悬赏积分/反馈类型），选中的一格高亮，默认第一格
public class RewardGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public String[] data;
    /**
     * Starts at zero, so the first cell is highlighted before any tap.
     */
    private int selected = 0;

    public RewardGridAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No range check: an index outside the array leaves every cell in the unselected style, and
     * notifyDataSetChanged makes the list redraw visible cells with the new choice.
     */
    public void onItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_list_item, null);
        }
        // The layout's root view must itself be a TextView, or this cast throws.
        TextView textView = (TextView) convertView;
        textView.setText(data[position]);
        // Both branches set background and colour, because a recycled cell may still carry the
        // highlighted style from an earlier position.
        if (position == selected) {
            textView.setBackgroundResource(R.drawable.shape_button_appthemecolor);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.whitebgbtnselector);
            textView.setTextColor(context.getResources().getColor(R.color.textColorDark1));
        }
        return convertView;
    }
}
