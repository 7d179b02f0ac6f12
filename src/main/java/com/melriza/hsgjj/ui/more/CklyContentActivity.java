/*
 * Shows one message handed over by CklyActivity: its text, author and time always, and the reply's
 * text, responder and time when the bean marks the message as answered. findView binds the views
 * from activity_ckly_content and initParams then fills them, so findView must run first.
 */
package com.melriza.hsgjj.ui.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.ZxlyBean;
import com.melriza.hsgjj.common.Base.BaseActivity;

/**
 * 查看留言
 */

public class CklyContentActivity extends BaseActivity{

    private TextView tvContent,tvName,tvTime,tvContent2,tvName2,tvTime2;
    private LinearLayout layoutreturn;
    private ZxlyBean bean;
    private String[] arr;
    @Override
    protected void initParams() {
        setTitle("我的留言");
        showBackwardView(true);
        showForwardView(false);

        // The "data" extra is the ZxlyBean put there by CklyActivity's item click. Without it,
        // bean is null and the calls below throw.
        bean = (ZxlyBean)getIntent().getSerializableExtra("data");
        tvContent.setText(bean.getInformation());
        // The author and time get fixed label prefixes, while the reply fields below are set
        // without labels.
        tvName.setText("留言者:"+bean.getUser_name());
        tvTime.setText("留言时间:"+bean.getCreatetime());
        // The reply text, name and time are filled only when isreturn is true. Otherwise the whole
        // reply block is hidden.
        if(!bean.isIsreturn()){
            layoutreturn.setVisibility(View.GONE);
        }else{
            layoutreturn.setVisibility(View.VISIBLE);
            tvContent2.setText(bean.getReturn_info());
            tvName2.setText(bean.getOrg_user_name());
            tvTime2.setText(bean.getReturn_time());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ckly_content;
    }

    @Override
    protected void findView() {
        tvContent = (TextView)findViewById(R.id.content);
        tvName = (TextView)findViewById(R.id.name);
        tvTime = (TextView)findViewById(R.id.time);
        tvContent2 = (TextView)findViewById(R.id.content2);
        tvName2 = (TextView)findViewById(R.id.name2);
        tvTime2 = (TextView)findViewById(R.id.time2);
        layoutreturn = (LinearLayout)findViewById(R.id.layout_return);
    }
}
