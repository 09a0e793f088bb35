package com.albevo.yjsboilingmachine.user.mvp;

import com.albevo.yjsboilingmachine.entity.News;

import java.util.List;

/**
 * News screen: loads the user's news list and receives it.
 */
public interface IUserNewsView {
    void getNewsList();
    void handleNews(List<News> newsList);
    void handleError(String msg);
    void hideDialog();
}
