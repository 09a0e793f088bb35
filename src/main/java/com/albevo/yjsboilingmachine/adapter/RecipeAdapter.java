/*
 * Lays out recipe cards in a RecyclerView. Each card shows the cover image, heat temperature, heat
 * time, author, name, address and a like marker. A tap on a card passes its position and entry to
 * OnItemRecipesClickListener. Temperatures are shown in Fahrenheit, or converted to Celsius when
 * the isCel flag is on, and setCel switches the unit and rebinds every row. The list is held by
 * reference, and a null list counts as empty.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.RecipesContent;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.util.UnitUtils;

import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.MyViewHolder> {

    private Context mContext;
    private List<RecipesContent> mDatas;
    private OnItemRecipesClickListener mItemRecipesClickListener;
    /**
     * True shows temperatures in Celsius, converted from the entry's value; false shows the value
     * unchanged with the Fahrenheit sign.
     */
    private boolean isCel;

    public void setItemRecipesClickListener(OnItemRecipesClickListener mItemRecipesClickListener) {
        this.mItemRecipesClickListener = mItemRecipesClickListener;
    }

    public RecipeAdapter(Context mContext, List<RecipesContent> mDatas, boolean isCel) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.isCel = isCel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_recipes_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Logger.d("image===" + mDatas.get(position).getImage());
        // The image path is appended directly to the message center's base URL.
        ImageLoader.displayImage(mContext, MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + mDatas.get(position).getImage(), holder.mImageView);

        if (isCel) {
            holder.mTxtTemp.setText(UnitUtils.fahrenheit2Celsius(mDatas.get(position).getHeatTemp()) + "\u2103");
        } else {
            holder.mTxtTemp.setText(mDatas.get(position).getHeatTemp() + "\u2109");
        }

        //低版本上去掉圆角
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            holder.cardRecipe.setRadius(0);
        }

        // The selected state follows the entry's like flag on every bind, so a recycled card never
        // keeps the previous entry's state.
        holder.mImgRecipeLike.setSelected(mDatas.get(position).isLike());

        // Heat time is split on ':' into hours and minutes. Hours of zero or less show only
        // minutes, so "0:45" gives "45 min" and "1:30" gives "1 h 30 min". A value without a colon
        // makes times[1] throw, and non-numeric hours make valueOf throw.
        String[] times = mDatas.get(position).getHeatTime().split(":");
        if (Integer.valueOf(times[0]) <= 0) {
            holder.mTxtTime.setText(times[1] + " min");
        } else {
            holder.mTxtTime.setText(times[0] + " h " + times[1] + " min");
        }

        holder.mTxtCreateUser.setText(mDatas.get(position).getCreateuser());
        holder.mTxtRecipeName.setText(mDatas.get(position).getName());
        holder.mTxtAddress.setText(mDatas.get(position).getAddress());

        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mItemRecipesClickListener != null) {
                    // The entry is read from the list when the tap happens, at the position
                    // captured at bind time.
                    mItemRecipesClickListener.onItemRecipesClick(position, mDatas.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so binding is never attempted on
        // null.
        return mDatas == null || mDatas.size() <= 0 ? 0 : mDatas.size();
    }

    /**
     * Rebinds every row, because each card's temperature text depends on this flag.
     */
    public void setCel(boolean cel) {
        isCel = cel;
        notifyDataSetChanged();
    }

    /**
     * Looks up each card's views once when the holder is created; the whole item view serves as
     * the card's click target.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtTemp;
        public TextView mTxtRecipeName;
        public TextView mTxtCreateUser;
        public TextView mTxtTime;
        public ImageView mImageView;
        private TextView mTxtAddress;
        private ImageView mImageAvatar;
        private ImageView mImgRecipeLike;
        private View mContentView;
        private CardView cardRecipe;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardRecipe = itemView.findViewById(R.id.card_recipes);
            mTxtTemp = itemView.findViewById(R.id.txt_recipes_food_temperature);
            mTxtRecipeName = itemView.findViewById(R.id.txt_recipes_food_name);
            mTxtCreateUser = itemView.findViewById(R.id.txt_recipes_person_name);
            mTxtTime = itemView.findViewById(R.id.txt_recipes_food_time);
            mImageView = itemView.findViewById(R.id.img_recipes_content);
            mTxtAddress = itemView.findViewById(R.id.txt_recipes_area);
            mImageAvatar = itemView.findViewById(R.id.img_recipes_avater);
            mImgRecipeLike = itemView.findViewById(R.id.img_recipes_like);
            mContentView = itemView;
        }
    }



    public interface OnItemRecipesClickListener {
        void onItemRecipesClick(int position, RecipesContent content);
    }

}
