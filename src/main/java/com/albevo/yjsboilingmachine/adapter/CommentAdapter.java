/*
 * Binds comment entries to rows of a recycler list built on CommonAdapter. Each row shows a
 * display name, the comment text, an avatar and a formatted creation time. The avatar is the
 * message center's base URL joined with the entry's picture path, or a default drawable when that
 * path is empty.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.CommentContent;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentContent> {

    private Context context;

    public CommentAdapter(Context context, int layoutId, List<CommentContent> datas) {
        super(context, layoutId, datas);

        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CommentContent item, int position) {
        // Uses the alias, and falls back to the user name only when the alias is null or empty.
        String userName = TextUtils.isEmpty(item.getAlias()) ? item.getUserName() : item.getAlias();
        // A name containing '@' keeps only the part before the first '@' and gains seven
        // asterisks, e.g. "ab@cd" shows as "ab*******".
        userName = userName.contains("@") ? userName.substring(0, userName.indexOf("@")) + "*******" : userName;
        viewHolder.setText(R.id.txt_comment_user_name, userName);

        viewHolder.setText(R.id.txt_comment_content, item.getComments());

        ImageView imgAvatar = viewHolder.getView(R.id.img_comment_avatar);
        ImageLoader.displayImage(context, TextUtils.isEmpty(item.getCoverPicture()) ? R.drawable.img_head_default :
                MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + item.getCoverPicture(), imgAvatar);

        // the creation time arrives as "...(millis)..."
        StringBuilder builder = new StringBuilder(item.getCreateTtime());
        // Takes the text between the first '(' and the first ')'. A value lacking either
        // parenthesis makes substring throw, and a non-numeric value makes parseLong throw.
        String millis = builder.substring(builder.indexOf("(") + 1, builder.indexOf(")"));
        long time = Long.parseLong(millis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added before display.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        StringBuilder timeStr = new StringBuilder();

        // Builds HH:mm, two spaces, then month/day/year; the day is padded to two digits but the
        // month is not. For example, hour 9, minute 5, month index 6 and day 3 give "09:05  7/03/"
        // followed by the year.
        if (hour < 10) {
            timeStr.append("0" + hour + ":");
        } else {
            timeStr.append(hour + ":");
        }

        if (minute < 10) {
            timeStr.append(("0" + minute) + "  ");
        }else{
            timeStr.append(minute + "  ");
        }

        timeStr.append(month + "/");

        if (day < 10) {
            timeStr.append(("0" + day) + "/");
        }else{
            timeStr.append(day + "/");
        }

        timeStr.append(year);

        viewHolder.setText(R.id.txt_comment_time, timeStr.toString());
    }
}
