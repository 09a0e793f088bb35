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
        // The text between the first "(" and the first ")" is parsed as epoch milliseconds.
        // Without both brackets, or with non-digits inside, this throws and the row fails to bind.
        Long start = Long.parseLong(createTime.substring(createTime.indexOf("(")+1,createTime.indexOf(")")));
        Calendar arrivalCalendar = Calendar.getInstance();
        arrivalCalendar.setTimeInMillis(start);

        int f_y = arrivalCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0.
        int f_m = arrivalCalendar.get(Calendar.MONTH)+1;
        int f_d = arrivalCalendar.get(Calendar.DAY_OF_MONTH);
        int f_h = arrivalCalendar.get(Calendar.HOUR_OF_DAY);
        int f_mi = arrivalCalendar.get(Calendar.MINUTE);
        int f_ss = arrivalCalendar.get(Calendar.SECOND);

        // Fields are not zero-padded. For example, 09:05 shows as "9:5".
        holder.setText(R.id.txt_news_content_time, f_h+":"+f_mi+"  "+f_d+"/"+f_m+"/"+f_y);
        ImageView dotsImage = holder.getView(R.id.img_news_content_dots);
        // The dots icon is always hidden in this list.
        dotsImage.setVisibility(View.GONE);
    }
}
