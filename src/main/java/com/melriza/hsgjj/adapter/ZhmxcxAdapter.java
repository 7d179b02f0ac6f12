/*
 * Shows a list in which each row is one record made of title and info pairs, drawn as a stack of
 * sub-rows inside the row's LinearLayout. The sub-rows are inflated together with the row and each
 * carries an ItemHolder tag, so a later bind only sets text. A recycled row is reused only when
 * its sub-row count equals the record's pair count. Binding finds each sub-row by the id equal to
 * its index. The payee bank entry's code is shown as a short bank name from the two parallel
 * arrays. The data list and the inflater come from MBaseAdapter.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

public class ZhmxcxAdapter extends MBaseAdapter<List<CommonBean>> {
    public ZhmxcxAdapter(Context context, List<List<CommonBean>> datas) {
        super(context, datas);
    }
    /**
     * Parallel to arrBankCode: the name at index i belongs to the code at index i, so both arrays
     * must keep the same order, and this one must be at least as long.
     */
    public String arrBankName[] = { "建行", "工行 ", "农行", "中行", "交行", "招行", "光大", "浦发", "中信", "齐鲁", "兴业", "平安", "民生", "华夏"};
    public String arrBankCode[] = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14"};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<CommonBean> listdata = mDatas.get(position);// 每一个条目对应的集合
        ViewHolder holder = null;
        // The null check comes first so that getTag is only cast on a real recycled view; a row
        // whose sub-row count differs, for example 5 sub-rows for a 7-entry record, is rebuilt
        // instead of reused.
        if (convertView == null
                || ((ViewHolder) convertView.getTag()).layout.getChildCount() != listdata.size()) {
            View subview;
            convertView = mLayoutInflater.inflate(R.layout.item_zhmxcx_list, parent, false);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_zhmxcx);
            // Sub-rows are created when a view is inflated, one per entry of this position's list;
            // a recycled view built for a record with another number of entries is not reused.
            for (int i = 0; i < listdata.size(); i++) {
                subview = mLayoutInflater.inflate(R.layout.item_zhmxcxsub_list, null);
                // These ids, 0 to n-1, are what the bind loop below passes to findViewById;
                // without them that lookup would find no sub-row.
                subview.setId(i);// 设置该控件的id，使其有序
                ItemHolder subholder = new ItemHolder();
                subholder.title = (TextView) subview.findViewById(R.id.title);
                subholder.info = (TextView) subview.findViewById(R.id.info);
                subview.setTag(subholder);// 保存一一对应的tag
                holder.layout.addView(subview);// 将控件放入布局中
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Logs the position and then each entry's index, title and info on every bind.
        Log.i("zhmxcxadapter", "------------result--------->" + position);
        for (int i = 0; i < listdata.size(); i++) {
            Log.i("zhmxcxadapter", "------------result-----sub---->" + i);
            Log.i("zhmxcxadapter", "------------result-----sub---->" + listdata.get(i).getTitle());
            Log.i("zhmxcxadapter", "------------result-----sub---->" + listdata.get(i).getInfo());
            ItemHolder subholder = (ItemHolder) holder.layout.findViewById(i).getTag();
            // Only the payee bank name entry gets its info rewritten from a bank code to a name;
            // every other entry shows its info as given.
            if ("收款人银行名称".equals(listdata.get(i).getTitle())) {
                subholder.title.setText(listdata.get(i).getTitle());
                subholder.info.setText(getBankName(listdata.get(i).getInfo()));
            } else {
                subholder.title.setText(listdata.get(i).getTitle());
                subholder.info.setText(listdata.get(i).getInfo());
            }

        }
        return convertView;
    }

    /**
     * Kept as the tag of the row view, so a recycled row reaches its sub-row container without
     * another findViewById.
     */
    private class ViewHolder {
        LinearLayout layout;
    }

    /**
     * Kept as the tag of each sub-row and fetched through the sub-row's index id while binding.
     */
    private class ItemHolder {
        TextView title;
        TextView info;
    }

    /**
     * Scans the codes in order and returns the name at the first matching index, for example "03"
     * matches index 2 and returns "农行". An unknown or null code returns an empty string, so the
     * info text goes blank. Equals is called on the array element, so a null code is not
     * dereferenced.
     */
    private String getBankName(String code) {
        for (int i = 0; i < arrBankCode.length; i++) {
            if (arrBankCode[i].equals(code)) {
                return arrBankName[i];
            }
        }
        return "";
    }

}
