/*
 * Shows each News item as a row with its title and a creation time parsed from createTime, and
 * hides the row's dots image.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.News;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class UserNewsContentAdapter extends CommonAdapter<News> {
    public UserNewsContentAdapter(Context context, int layoutId, List<News> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final News data, final int position) {
        holder.setText(R.id.txt_news_content_title, data.getTitle());

        String createTime = data.getCreateTime();
        // The millisecond count is read between the first "(" and the first ")", so
        // "(1500000000000)" gives 1500000000000. A missing bracket or non-digit text makes
        // substring or parseLong throw.
        long start = Long.parseLong(createTime.substring(createTime.indexOf("(")+1,createTime.indexOf(")")));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The fields are not zero-padded, so 09:05 prints as "9:5". They are followed by
        // day/month/year in the device's default time zone.
        holder.setText(R.id.txt_news_content_time, hour+":"+minute+"  "+day+"/"+month+"/"+year);
        ImageView dotsImage = holder.getView(R.id.img_news_content_dots);
        dotsImage.setVisibility(View.GONE);
    }
}
