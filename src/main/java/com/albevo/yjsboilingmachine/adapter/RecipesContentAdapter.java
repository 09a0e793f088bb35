/*
 * Binds each RecipesContent to one recipe row: its name, heating temperature, creator, heating
 * time with an "h" suffix, a rounded recipe picture and a round avatar. The isCel flag is fixed at
 * construction. It chooses whether the stored Fahrenheit value is shown converted to Celsius or as
 * it is. Image paths are joined to the base URL from MessageCenter. CommonAdapter calls convert
 * for each bound row, and a tap on the row container goes to the listener given to
 * setItemRecipesClickListener, or nowhere if none is set.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.RecipesContent;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class RecipesContentAdapter extends CommonAdapter<RecipesContent> {
    private Context context;
    /**
     * When true, each temperature is converted from the stored Fahrenheit value; it cannot change
     * after construction.
     */
    private boolean isCel;


    public interface OnItemRecipesClickListener {
        void onItemRecipesClick(int index, RecipesContent recipesContent);
    }

    private OnItemRecipesClickListener mItemRecipesClickListener;

    public void setItemRecipesClickListener(OnItemRecipesClickListener itemRecipesClickListener) {
        mItemRecipesClickListener = itemRecipesClickListener;
    }

    public RecipesContentAdapter(Context context, int layoutId, List<RecipesContent> datas, boolean isCel) {
        super(context, layoutId, datas);
        this.context = context;
        this.isCel = isCel;
    }

    @Override
    protected void convert(ViewHolder holder, final RecipesContent data, final int position) {
        Logger.d("RecipesContentAdapter","data===" + JsonUtil.newInstance().toJson(data));
        holder.setText(R.id.txt_recipes_food_name, data.getName());
        if(isCel){
            // Fahrenheit to Celsius, one decimal place
            Float celsius = (5*(Float.valueOf(data.getHeatTemp())) -160) / 9;
            // The float goes through Double.toString so rounding works on its printed decimal
            // form. For example, "165" gives (825-160)/9 = 73.888…, shown as "73.9℃", and "212"
            // gives "100.0℃". A non-numeric heatTemp makes Float.valueOf throw.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(celsius));
            holder.setText(R.id.txt_recipes_food_temperature, bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "℃");
        }else {
            holder.setText(R.id.txt_recipes_food_temperature, data.getHeatTemp() + "℉");
        }
        holder.setText(R.id.txt_recipes_person_name, data.getCreateuser());
        holder.setText(R.id.txt_recipes_food_time, data.getHeatTime() + "h");


        ImageView contentImage = holder.getView(R.id.img_recipes_content);
        ImageLoader.displayRoundImage(context, MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + data.getImage(), contentImage, 10);
        CircleImageView circleImageView = holder.getView(R.id.img_recipes_avater);

        // An empty or null cover picture shows the bundled default avatar instead of loading a
        // URL.
        ImageLoader.displayImage(context, TextUtils.isEmpty(data.getCoverPicture()) ? R.drawable.icon_avater : MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + data.getCoverPicture(), circleImageView);

        // A new click listener is set on every bind and captures this row's position and item, so
        // a tap reports the values from the latest bind.
        holder.getView(R.id.rl_recipes_item_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RecipesContentadAdpter","onclick====");
                if (null != mItemRecipesClickListener) {
                    mItemRecipesClickListener.onItemRecipesClick(position, data);
                }
            }
        });
    }
}
