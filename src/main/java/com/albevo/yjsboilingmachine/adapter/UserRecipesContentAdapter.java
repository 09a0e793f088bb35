/*
 * RecyclerView adapter for the user's recipe list. onCreateViewHolder inflates one row layout, and
 * MyViewHolder looks up its views once. onBindViewHolder fills the name, tag text and rounded
 * image for the item at the given position and wires the row tap. The row count comes from the
 * list passed to the constructor, which is kept by reference, so changes to that list show only
 * after the caller notifies the adapter. The listener receives only the index, so the caller maps
 * it back to its own list.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.util.ImageLoader;

import java.util.List;

public class UserRecipesContentAdapter extends RecyclerView.Adapter<UserRecipesContentAdapter.MyViewHolder> {

    public interface OnItemRecipesClickListener {
        void onItemRecipesClick(int index);
    }

    private OnItemRecipesClickListener mItemRecipesClickListener;

    public void setItemRecipesClickListener(OnItemRecipesClickListener itemRecipesClickListener) {
        mItemRecipesClickListener = itemRecipesClickListener;
    }


    private LayoutInflater mInflater;
    private List<RecipeDetail> mDatas;
    private Context context;

    public UserRecipesContentAdapter(Context context, List<RecipeDetail> datas) {
        this.context = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public UserRecipesContentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the parent, but
        // RecyclerView itself adds the row.
        MyViewHolder holder = new
                MyViewHolder(mInflater.inflate(R.layout.layout_recipes_content_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final UserRecipesContentAdapter.MyViewHolder holder, final int position) {
        holder.mTxtRecipesName.setText(mDatas.get(position).getName());
        holder.mTxtRecipesGenre.setText(mDatas.get(position).getTagString());
        // The relative image path is appended to MessageCenter's base URL.
        ImageLoader.displayRoundImage(context, MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + mDatas.get(position).getImage(), holder.mRecipesImg, 6);
        holder.layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemRecipesClickListener != null) {
                    // The reported position is the one captured when this row was last bound.
                    mItemRecipesClickListener.onItemRecipesClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Holds the four views of a row so that each bind avoids findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layMain;
        public TextView mTxtRecipesName;
        public ImageView mRecipesImg;
        public TextView mTxtRecipesGenre;

        public MyViewHolder(View view) {
            super(view);
            layMain = view.findViewById(R.id.rl_user_recipes_content);
            mTxtRecipesGenre = view.findViewById(R.id.txt_user_recipes_genre);
            mTxtRecipesName = view.findViewById(R.id.txt_user_recipes_content);
            mRecipesImg = view.findViewById(R.id.img_user_recipes_content);
        }
    }
}
