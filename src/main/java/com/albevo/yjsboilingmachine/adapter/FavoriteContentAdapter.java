/*
 * Binds recipe favorites to list rows showing the name, author, tag string and a rounded cover
 * image. The image is loaded from the message center's base URL joined with the recipe's image
 * path. Each row always draws the like icon in its pressed state. Taps on that icon or on the row
 * container pass only the row position to IsFavoriteCallBack, which decides what happens.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.albevo.yjsboilingmachine.util.Logger;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FavoriteContentAdapter extends CommonAdapter<RecipeDetail> {

    private Context context;
    private String userName;
    private IsFavoriteCallBack mFavoriteCallBack;

    public void setFavoriteCallBack(IsFavoriteCallBack favoriteCallBack) {
        this.mFavoriteCallBack = favoriteCallBack;
    }

    public FavoriteContentAdapter(Context context, int layoutId, List<RecipeDetail> datas, String userName) {
        super(context, layoutId, datas);

        this.context = context;
        this.userName = userName;
    }

    @Override
    protected void convert(ViewHolder viewHolder, RecipeDetail item, int position) {
        View container = viewHolder.getView(R.id.rl_favourite_container);
        viewHolder.setText(R.id.txt_favorite_content, item.getName());
        viewHolder.setText(R.id.txt_favorite_author, item.getCreateuser());
        viewHolder.setText(R.id.txt_favorite_genre, item.getTagString());

        ImageView btn = viewHolder.getView(R.id.img_favorite_behavior);
        // Set on every bind, so a recycled row never keeps an earlier icon.
        btn.setImageResource(R.drawable.icon_like_press);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFavoriteCallBack != null) {
                    // Only the position is passed, so the callback must resolve it against the
                    // same list, in the same order, that this adapter shows.
                    mFavoriteCallBack.setFavorite(position);
                }
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFavoriteCallBack != null) {
                    // A tap anywhere on the container, outside the like icon, opens the recipe
                    // through clickRecipe.
                    mFavoriteCallBack.clickRecipe(position);
                }
            }
        });
        ImageView imgContent = viewHolder.getView(R.id.img_favorite_content);
        Logger.d("image===" + mDatas.get(position).getImage());
        // The path is appended to the base URL as it is, without a separator being added.
        ImageLoader.displayRoundImage(context, MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + mDatas.get(position).getImage(), imgContent, 6);

    }

    public interface IsFavoriteCallBack {
        void setFavorite(int position);

        void clickRecipe(int position);
    }
}
