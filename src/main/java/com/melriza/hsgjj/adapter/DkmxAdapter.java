/*
 * Reuses ZhmxcxAdapter for detail lists; the records, each a list of CommonBean, go straight to
 * that constructor.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;

import com.melriza.hsgjj.bean.more.CommonBean;

import java.util.List;

/**
 * 明细列表（1 公积金明细，2 贷款明细，3 提取明细）：每条记录一列 标题/内容，同 ZhmxcxAdapter
 */
public class DkmxAdapter extends ZhmxcxAdapter {
    public DkmxAdapter(Context context, List<List<CommonBean>> datas, int type) {
        super(context, datas);
    }
}
