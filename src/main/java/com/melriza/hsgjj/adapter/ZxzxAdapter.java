/*
 * Renders a chat-style message list. Each row uses the incoming or the outgoing layout depending
 * on where the message came from. It shows the message's timestamp and either HTML-formatted text
 * or a picture placeholder, and taps on the picture go to the listener given at construction. The
 * time strip above a row appears only when the row's minute-precision time passes a calendar
 * boundary over the previous row's time, or is more than two minutes later within the same hour. A
 * new row view is inflated on every getView call, so each row gets the layout that fits its own
 * message.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.ZxzxBean;
import com.melriza.hsgjj.common.Util.OnImageViewClickListener;
import com.melriza.hsgjj.common.Util.Utils;

import java.util.Calendar;
import java.util.List;

public class ZxzxAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZxzxBean> mList;
    private LayoutInflater mInflater;
    /**
     * Receives taps on a row's picture, together with that row's message text.
     */
    private OnImageViewClickListener mImgViewClickListener;
    /**
     * Holds the background of the most recently bound picture row and is overwritten on each such
     * bind.
     */
    private AnimationDrawable anim;

    public ZxzxAdapter(Context context, List<ZxzxBean> list, OnImageViewClickListener imgViewClickListener) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mImgViewClickListener = imgViewClickListener;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor directly, so callers that change it must notify
        // the adapter afterwards.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Only an origin of exactly "IN" selects the incoming layout; any other value, including
        // null, selects the outgoing one. convertView is ignored.
        if (!"IN".equals(mList.get(position).getMsgfrom())) {
            view = mInflater.inflate(R.layout.formclient_chat_out, null);
        } else {
            view = mInflater.inflate(R.layout.formclient_chat_in, null);
        }
        TextView dateView = (TextView) view.findViewById(R.id.formclient_row_date);
        TextView msgView = (TextView) view.findViewById(R.id.formclient_row_msg);
        ImageView photoView = (ImageView) view.findViewById(R.id.formclient_img_photo);
        // The click handler reads the list at tap time using the captured position and passes the
        // fixed value 1 along with that message's text.
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImgViewClickListener.onImageViewClick(1, mList.get(position).getMsg());
            }
        });
        LinearLayout linearLayoutdate = (LinearLayout) view.findViewById(R.id.linearlayout_date);
        // Row 0 has no predecessor, so its date strip keeps the visibility set in the layout.
        if (position > 0) {
            // Only the first 16 characters of the date are parsed, so seconds and anything after
            // them are ignored; a date string shorter than 16 characters throws
            // StringIndexOutOfBoundsException here.
            Calendar msgDate = Utils.strToZxzxCalendar(mList.get(position).getDate().substring(0, 16));
            Calendar lastMsgDate = Utils.strToZxzxCalendar(mList.get(position - 1).getDate().substring(0, 16));
            // The fields are compared from year down to minute, and the strip shows as soon as one
            // field is greater while every coarser field is equal. Example: after 10:59, a row at
            // 11:00 shows the strip because the hour is greater. After 10:05, a row at 10:08 shows
            // it because 3 > 2, while a row at 10:07 hides it.
            if (msgDate.get(Calendar.YEAR) > lastMsgDate.get(Calendar.YEAR)) {
                linearLayoutdate.setVisibility(View.VISIBLE);
            } else if ((msgDate.get(Calendar.YEAR) == lastMsgDate.get(Calendar.YEAR))
                    && (msgDate.get(Calendar.MONTH) > lastMsgDate.get(Calendar.MONTH))) {
                linearLayoutdate.setVisibility(View.VISIBLE);
            } else if ((msgDate.get(Calendar.YEAR) == lastMsgDate.get(Calendar.YEAR))
                    && (msgDate.get(Calendar.MONTH) == lastMsgDate.get(Calendar.MONTH))
                    && (msgDate.get(Calendar.DATE) > lastMsgDate.get(Calendar.DATE))) {
                linearLayoutdate.setVisibility(View.VISIBLE);
            } else if ((msgDate.get(Calendar.YEAR) == lastMsgDate.get(Calendar.YEAR))
                    && (msgDate.get(Calendar.MONTH) == lastMsgDate.get(Calendar.MONTH))
                    && (msgDate.get(Calendar.DATE) == lastMsgDate.get(Calendar.DATE))
                    && (msgDate.get(Calendar.HOUR_OF_DAY) > lastMsgDate.get(Calendar.HOUR_OF_DAY))) {
                linearLayoutdate.setVisibility(View.VISIBLE);
            } else if ((msgDate.get(Calendar.YEAR) == lastMsgDate.get(Calendar.YEAR))
                    && (msgDate.get(Calendar.MONTH) == lastMsgDate.get(Calendar.MONTH))
                    && (msgDate.get(Calendar.DATE) == lastMsgDate.get(Calendar.DATE))
                    && (msgDate.get(Calendar.HOUR_OF_DAY) == lastMsgDate.get(Calendar.HOUR_OF_DAY))
                    && (msgDate.get(Calendar.MINUTE) - lastMsgDate.get(Calendar.MINUTE) > 2)) {//间隔超过两分钟显示一条时间
                linearLayoutdate.setVisibility(View.VISIBLE);
            } else {
                // Reached when the row is earlier than the previous one or within two minutes of
                // it.
                linearLayoutdate.setVisibility(View.GONE);
            }

        }
        // The date text is set on every row, even when its strip is hidden.
        dateView.setText(mList.get(position).getDate().substring(0, 16));
        // For a "picture" row the message text is not displayed; it is only passed on when the
        // picture is tapped.
        if ("picture".equals(mList.get(position).getCmd())) {
            msgView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // The photo view's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            anim = (AnimationDrawable) photoView.getBackground();
        } else {
            msgView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            // The message is parsed as HTML, so tags in it change its formatting rather than
            // showing as text.
            msgView.setText(Html.fromHtml(mList.get(position).getMsg()));
        }

        return view;
    }


}
