/*
 * Exercises the user's recipe menu, favourites, own recipes with swipe delete, news and help
 * screens against the recipe server started in setUp. setUp writes the user record a login would
 * leave for user ID 1, whose data the screens request. Rows load asynchronously, so names waits
 * for the adapter's item count and forces a layout at a fixed size so each row exists as a child.
 * It then reads one text per row. Server state is checked afterwards with direct post calls, and
 * screens opened from rows are read from the started intent.
 */
package com.albevo.yjsboilingmachine.user;

import static com.albevo.yjsboilingmachine.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.recipes.RecipeContentActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The user's recipe lists, news and help, on the recipe server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private Context app;

    @Before
    public void setUp() {
        // Started before the screens are built because each one requests its data on create.
        TestSupport.startRecipeServer();
        app = RuntimeEnvironment.getApplication();
        // What the login stores for the seeded user "Chef Ann" (ID 1), who owns recipes 1, 2 and 5.
        app.getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE).edit()
                .putString("user", "{\"ID\":1,\"Alias\":\"Chef Ann\"}").apply();
    }

    @Test
    public void menuOpensFavouritesAndMyRecipesWhoseRowsOpenTheRecipe() throws Exception {
        Activity menu = Robolectric.buildActivity(UserRecipesActivity.class).setup().get();

        menu.findViewById(R.id.rl_recipes_like).performClick();
        Activity favourites = open(menu, UserFavoriteActivity.class);
        // User 1's favourites hold only Salmon Fillet, whose row opens recipe "3".
        assertEquals(list("Salmon Fillet"), names(favourites, R.id.recycler_favorite, R.id.txt_favorite_content, 1));
        ((RecyclerView) favourites.findViewById(R.id.recycler_favorite)).getChildAt(0).findViewById(R.id.rl_favourite_container).performClick();
        assertEquals("3", openedRecipe(favourites));
        // Closes favourites before the menu opens the next list.
        tapUp(favourites);

        menu.findViewById(R.id.rl_recipes_recipes).performClick();
        Activity mine = open(menu, UserRecipesContentActivity.class);
        // Own recipes 1, 2 and 5 come in that order as Ribeye Steak, Chicken Breast and Glazed
        // Carrots, so row 1 opens recipe "2".
        assertEquals(list("Ribeye Steak", "Chicken Breast", "Glazed Carrots"),
                names(mine, R.id.recycler_user_recipes, R.id.txt_user_recipes_content, 3));
        RecyclerView recycler = mine.findViewById(R.id.recycler_user_recipes);
        recycler.getChildAt(1).findViewById(R.id.rl_user_recipes_content).performClick();
        assertEquals("2", openedRecipe(mine));
    }

    @Test
    public void theSwipeMenusDeleteItemDeletesAnOwnRecipeHereAndOnTheServerOnly() throws Exception {
        Activity mine = Robolectric.buildActivity(UserRecipesContentActivity.class).setup().get();
        // Waiting and laying out first makes the rows exist as children.
        names(mine, R.id.recycler_user_recipes, R.id.txt_user_recipes_content, 3);
        SwipeMenuLayout row = (SwipeMenuLayout) ((RecyclerView) mine.findViewById(R.id.recycler_user_recipes)).getChildAt(1);
        // A zero duration plus one computeScroll completes the swipe at once, so the menu's first
        // button is on screen to click.
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Deleting row 1 removes Chicken Breast, recipe 2, from the list and from the server's
        // list for user 1.
        assertEquals(list("Ribeye Steak", "Glazed Carrots"),
                names(mine, R.id.recycler_user_recipes, R.id.txt_user_recipes_content, 2));
        assertFalse(post("GetUserRecipeList", "UserId=1").contains("Chicken Breast"));
        // Another user's recipe stays.
        assertTrue(post("DeleteUserRecipe", "UserId=1&RecipeId=3").contains("\"result\":false"));
    }

    @Test
    public void unmarkingAFavouriteRemovesTheTappedRowHereAndOnTheServer() throws Exception {
        // Marking recipes 1 and 5 as favourites adds them beside the seeded recipe 3; the list
        // shows them in recipe order.
        post("OptionRecipe", "UserId=1&RecipeId=1&Optiontype=3");
        post("OptionRecipe", "UserId=1&RecipeId=5&Optiontype=3");
        Activity favourites = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        assertEquals(list("Ribeye Steak", "Salmon Fillet", "Glazed Carrots"),
                names(favourites, R.id.recycler_favorite, R.id.txt_favorite_content, 3));

        RecyclerView recycler = favourites.findViewById(R.id.recycler_favorite);
        // Taps the favourite icon on row 1, Salmon Fillet.
        recycler.getChildAt(1).findViewById(R.id.img_favorite_behavior).performClick();
        assertEquals(list("Ribeye Steak", "Glazed Carrots"),
                names(favourites, R.id.recycler_favorite, R.id.txt_favorite_content, 2));

        // A new screen reloads from the server, showing the removal was stored there, not only in
        // the adapter.
        Activity again = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        assertEquals(list("Ribeye Steak", "Glazed Carrots"),
                names(again, R.id.recycler_favorite, R.id.txt_favorite_content, 2));
    }

    @Test
    public void myRecipesReloadOnResume() throws Exception {
        ActivityController<UserRecipesContentActivity> mine =
                Robolectric.buildActivity(UserRecipesContentActivity.class).setup();
        names(mine.get(), R.id.recycler_user_recipes, R.id.txt_user_recipes_content, 3);

        // A fourth recipe is added on the server while the screen is open; only the pause and
        // resume can bring it in, appended at index 3.
        post("SaveRecipe", "UserId=1&Name=Pork+Chop&RecipeTypeIds=1&HeatTemp=140&HeatTime=1:30&Image=");
        mine.pause().resume();
        assertEquals("Pork Chop", names(mine.get(), R.id.recycler_user_recipes, R.id.txt_user_recipes_content, 4).get(3));
    }

    @Test
    public void newsListWithDatesOpensTheItemsPage() throws Exception {
        Activity news = Robolectric.buildActivity(UserNewsActivity.class).setup().get();
        List<String> titles = names(news, R.id.recycler_news, R.id.txt_news_content_title, 2);
        assertEquals(list("New recipes for the holidays", "Firmware update"), titles);
        RecyclerView recycler = news.findViewById(R.id.recycler_news);
        String time = ((TextView) recycler.getChildAt(1).findViewById(R.id.txt_news_content_time)).getText().toString();
        // One- or two-digit hour and minute match the unpadded news format, and day 10 or 11
        // allows for the zone the test does not fix.
        assertTrue(time, time.matches("\\d{1,2}:\\d{1,2}  1[01]/12/2025"));

        // Tapping the second item puts its page address in the "url" extra: the message center
        // base plus "/news/2".
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(news).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(MessageCenter.getInstance(app).getBaseUrl()) && url.endsWith("/news/2"));
        // Starting that intent must load exactly the same address into the page's WebView.
        Activity page = TestSupport.start(intent);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_nes_content)).getLastLoadedUrl());
    }

    @Test
    public void helpRowsOpenTheirPagesAndUpArrowsCloseThem() {
        Activity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        // Five rows but four addresses: the rows with an address load it into a WebView, and the
        // last, contact, opens ContactWebviewActivity.
        int[] rows = {R.id.rl_help_tips, R.id.rl_help_video, R.id.rl_help_relevant_products, R.id.rl_help_abouts,
                R.id.rl_help_contact};
        int[] urls = {R.string.help_tips_url, R.string.help_videos_url, R.string.help_relevant_products_url,
                R.string.help_about_url};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = help.findViewById(rows[i]);
            // Each row must be visible with a non-empty label in its first child.
            assertTrue(row.isShown() && ((TextView) row.getChildAt(0)).getText().length() > 0);
            row.performClick();
            Activity page = TestSupport.follow(help);
            if (i < urls.length) {
                assertEquals(help.getString(urls[i]),
                        shadowOf((WebView) page.findViewById(R.id.webview_nes_content)).getLastLoadedUrl());
            } else {
                assertEquals(ContactWebviewActivity.class, page.getClass());
            }
            tapUp(page);
        }
        tapUp(help);
    }

    /** Taps the action bar's up arrow; it must close the screen. */
    private static void tapUp(Activity screen) {
        Toolbar bar = screen.findViewById(R.id.action_bar);
        // The up arrow is the toolbar child that is an ImageButton; any such child is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }

    /** The recipe id of the detail screen that the given screen opened. */
    private static String openedRecipe(Activity from) {
        // Takes the next started intent and fails unless it opens the recipe detail screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RecipeContentActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("recipe_id");
    }

    private static Activity open(Activity from, Class<?> screen) {
        // follow starts the screen the given one opened; its class must match.
        Activity next = TestSupport.follow(from);
        assertEquals(screen, next.getClass());
        return next;
    }

    /** Waits for count rows, lays them out and returns the text of textId in each. */
    static List<String> names(Activity screen, int recyclerId, int textId, int count) {
        RecyclerView recycler = screen.findViewById(recyclerId);
        // The waitFor result is ignored; if the count is never reached, the caller's assertions on
        // the returned list fail instead.
        TestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == count);
        // Rows become children only on layout; 1080 by 4000 pixels is tall enough for the few rows
        // these tests load.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static List<String> list(String... names) {
        return java.util.Arrays.asList(names);
    }
}
