/*
 * Covers the recipe screens against the recipe server that TestSupport starts: the main list and
 * its menu, search, the filter, recipe detail, creating a recipe, and the two web pages. Server
 * calls finish asynchronously, so assertions wait through waitFor, most of them inside the rows()
 * helper, which also lays out a RecyclerView so its rows exist as children. The screens share
 * state through SharedPreferences keys the tests set and check, such as "isCel",
 * "recipe_search_key", "filterResult" and "remember". setUp stores a logged-in user as the login
 * would, so that user-dependent calls such as likes and comments have an ID to send.
 */
package com.albevo.yjsboilingmachine.recipes;

import static com.albevo.yjsboilingmachine.TestSupport.post;
import static com.albevo.yjsboilingmachine.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.device.DisplayDevicesActivity;
import com.albevo.yjsboilingmachine.entity.FilterResultContent;
import com.albevo.yjsboilingmachine.user.ContactWebviewActivity;
import com.albevo.yjsboilingmachine.user.UserRecipesContentActivity;
import com.albevo.yjsboilingmachine.view.CustomToolBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Main screen, search, filter, detail, create and web pages on the recipe server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * The five seeded recipes in the order the main list is expected to show them.
     */
    private static final List<String> SEEDED = asList("Ribeye Steak", "Chicken Breast", "Salmon Fillet", "Soft Eggs", "Glazed Carrots");
    private Context app;
    private SharedPreferences spf;

    @Before
    public void setUp() {
        TestSupport.startRecipeServer();
        app = RuntimeEnvironment.getApplication();
        // The preference file the screens read; setUp writes the user into it before any activity
        // is built.
        spf = app.getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE);
        // What the login stores for the seeded user "Chef Ann" (ID 1).
        spf.edit().putString("user", "{\"ID\":1,\"Alias\":\"Chef Ann\"}").apply();
    }

    @Test
    public void mainListsRecipesTogglesTheUnitAndOpensEveryScreen() {
        // setup() takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_main_recipes);
        assertEquals(SEEDED, rows(list, R.id.txt_recipes_food_name, 5));
        // With no "isCel" stored, the list shows Fahrenheit.
        assertEquals("131\u2109", rows(list, R.id.txt_recipes_food_temperature, 5).get(0));
        main.findViewById(R.id.txt_main_unit).performClick();
        assertTrue(spf.getBoolean("isCel", false));
        // After the toggle the same recipe shows in Celsius: (131 − 32) × 5 / 9 = 55.0.
        assertEquals("55.0\u2103", rows(list, R.id.txt_recipes_food_temperature, 5).get(0));

        // The third row opens the detail screen with recipe_id "3", passed as a string.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipeContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("recipe_id"));

        CustomToolBar bar = main.findViewById(R.id.toolBar_main);
        assertEquals("RecipeSearchActivity", opened(main, bar.getSearchView()));
        assertEquals("RecipesFilterActivity", opened(main, main.findViewById(R.id.txt_main_filter)));

        // The right toolbar button opens the popup menu whose items are walked below.
        bar.getRightButton().performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        List<String> screens = new ArrayList<>();
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Each menu item is fired through the popup's listener, in menu order.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            // peek leaves the intent in place so opened(), which takes it, still finds it after
            // its extra has been read.
            Intent next = shadowOf(main).peekNextStartedActivity();
            types.add(next.getSerializableExtra("DisplayDevicesActivityType"));
            screens.add(opened(main, null));
        }
        // Nine items in menu order. The two device-list entries differ only in the list type they
        // pass, which the next assertion checks.
        assertEquals(asList("CreateRecipeActivity", "RecipesWebsiteActivity", "DisplayDevicesActivity", "DisplayDevicesActivity",
                "UserRecipesActivity", "UserNewsActivity", "UserHelpActivity", "ContactWebviewActivity", "YJUserLoginActivity"), screens);
        assertEquals(asList(DisplayDevicesActivity.DisplayDevicesActivityType.SETTING,
                DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE), types.subList(2, 4));
        // Log out: the login screen must not log in again by itself.
        assertTrue(main.isFinishing());
        // Logging out must clear "remember", or the login screen would sign back in by itself.
        assertFalse(spf.getBoolean("remember", true));
    }

    @Test
    public void searchShowsMatchesInTheChosenUnitThatOpenOrTheEmptyViewAndKeepsTheQuery() {
        // "isCel" is set before the activity is built so results are shown in Celsius.
        spf.edit().putBoolean("isCel", true).apply();
        RecipeSearchActivity search = Robolectric.buildActivity(RecipeSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_search_recipe);
        // The upper-case "CH" is expected to find "Chicken Breast", so the match has to ignore
        // case.
        search(search, "CH");
        assertEquals(asList("Chicken Breast"), rows(list, R.id.txt_recipes_food_name, 1));
        assertEquals(asList("63.3\u2103"), rows(list, R.id.txt_recipes_food_temperature, 1));
        // The click goes to the row's inner container, the view that opens the detail.
        list.getChildAt(0).findViewById(R.id.rl_recipes_item_container).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(RecipeContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("recipe_id"));

        search(search, "zzz");
        // A query with no matches shows the empty layout and hides the list once the reply
        // arrives.
        assertTrue(waitFor(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        // Leaving the screen saves the last query under "recipe_search_key".
        search.onBackPressed();
        assertEquals("zzz", spf.getString("recipe_search_key", ""));
    }

    @Test
    public void filterTagsComeFromTheServerThenTheCacheAndNarrowTheMainList() {
        // The controller is kept so the main screen can be paused and resumed around the filter.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.recycler_main_recipes);
        // Waits for the full list first, so the narrowed count below cannot come from a list that
        // was still loading.
        rows(list, R.id.txt_recipes_food_name, 5);
        main.pause();
        RecipesFilterActivity filter = Robolectric.buildActivity(RecipesFilterActivity.class).setup().get();
        TagFlowLayout tags = filter.findViewById(R.id.flow_filter_layout);
        // The five recipe types come from the server asynchronously.
        assertTrue(waitFor(() -> tags.getChildCount() == 5));
        assertEquals("Fish", ((TextView) tags.getChildAt(2)).getText().toString());
        // Selects the tags at positions 0 and 2.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        filter.findViewById(R.id.btn_filter_ok).performClick();
        // Confirming the filter closes the filter screen.
        assertTrue(filter.isFinishing());
        main.resume();
        // Once resumed, the main list holds only the two recipes of the chosen types.
        assertEquals(asList("Ribeye Steak", "Salmon Fillet"), rows(list, R.id.txt_recipes_food_name, 2));

        // The second visit shows the cached copy without asking the server.
        spf.edit().putString("filterResult", "[{\"ID\":1,\"Name\":\"Cached\"}]").apply();
        // A cached "filterResult" is already stored when this filter screen is built.
        RecipesFilterActivity again = Robolectric.buildActivity(RecipesFilterActivity.class).setup().get();
        TagFlowLayout cached = again.findViewById(R.id.flow_filter_layout);
        // Read without waiting: the single cached tag is shown straight away instead of the
        // server's five.
        assertEquals(1, cached.getChildCount());
        assertEquals("Cached", ((TextView) cached.getChildAt(0)).getText().toString());
    }

    @Test
    public void detailShowsTheRecipeItsOptionsAndTakesAComment() throws Exception {
        RecipeContentActivity detail = detail("1");
        // The detail loads asynchronously, so the test waits for the recipe name.
        assertTrue(waitFor(() -> "Ribeye Steak".equals(text(detail, R.id.txt_recipe_content_name))));
        assertEquals(asList("1 ribeye steak", "1 tsp salt", "2 sprigs thyme"),
                rows(detail.findViewById(R.id.recycler_ingredient), R.id.txt_ingredient, 3));
        assertEquals(asList("Step 1", "Step 2", "Step 3"),
                rows(detail.findViewById(R.id.recycler_directions), R.id.txt_recipes_direction_step, 3));
        // Three rows means the header plus the two seeded comments.
        assertEquals("Comments (2)", commentHeader(detail, 3));
        // The seed has no favourite by this user on recipe 1.
        assertFalse(detail.findViewById(R.id.btn_recipe_like).isSelected());
        // A recipe stored without ingredients opens with an empty list.
        String id = post("SaveRecipe", "Name=Plain&Ingredients=").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        // The id comes from the save reply, through the regular expression on the line above.
        RecipeContentActivity plain = detail(id);
        assertTrue(waitFor(() -> "Plain".equals(text(plain, R.id.txt_recipe_content_name))));
        // A recipe stored with an empty Ingredients field must open with no ingredient rows.
        assertEquals(0, ((RecyclerView) plain.findViewById(R.id.recycler_ingredient)).getAdapter().getItemCount());

        detail.findViewById(R.id.btn_recipe_like).performClick();
        // The like button turns selected only after the server replies.
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_recipe_like).isSelected()));
        ((EditText) detail.findViewById(R.id.edt_recipe_comment)).setText("Lovely");
        detail.findViewById(R.id.btn_recipe_comment_send).performClick();
        assertTrue(waitFor(() -> "Comment posted: Lovely".equals(ShadowToast.getTextOfLatestToast())));
        // The new comment makes four rows: the header plus three comments.
        assertEquals("Comments (3)", commentHeader(detail, 4));
        // After posting, the comments tab is selected.
        assertTrue(detail.findViewById(R.id.tab_recipe_comments).isSelected());
    }

    @Test
    public void createdRecipeIsFoundBySearchByTypeAndInMyRecipes() throws Exception {
        CreateRecipeActivity create = Robolectric.buildActivity(CreateRecipeActivity.class).setup().get();
        TagFlowLayout tags = create.findViewById(R.id.flow_create_recipe_tag);
        // The create screen loads the five recipe types before it accepts a choice.
        assertTrue(waitFor(() -> tags.getChildCount() == 5));
        // Publishing with no name must stop at a toast; no dialog may open.
        create.findViewById(R.id.btn_create_recipe_publish).performClick();
        assertEquals("Please enter the recipe name", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(create, R.id.edt_create_recipe_name, "Duck Breast");
        type(create, R.id.edt_create_recipe_temp, "135");
        type(create, R.id.edt_create_recipe_hour, "1");
        type(create, R.id.edt_create_recipe_min, "5");
        // The tag at position 1 is expected to be type id 2, the id the search by type below
        // queries.
        tags.getChildAt(1).performClick();
        RecyclerView ingredients = create.findViewById(R.id.recycler_create_ingredients);
        // The first ingredient row already exists; each further row is added with the button
        // first.
        for (String row : new String[]{"1 duck breast", "salt", "orange"}) {
            if (!row.startsWith("1")) {
                create.findViewById(R.id.btn_create_add_ingredient).performClick();
            }
            // A count of -1 waits for any row and lays the list out, so the newest row exists as a
            // child before it is filled in.
            rows(ingredients, R.id.edt_create_recipes_add_ingredients, -1);
            ((EditText) ingredients.getChildAt(ingredients.getChildCount() - 1)
                    .findViewById(R.id.edt_create_recipes_add_ingredients)).setText(row);
        }
        // Removes the second row, "salt", leaving "1 duck breast" and "orange", as the server
        // check below expects.
        ingredients.getChildAt(1).findViewById(R.id.img_create_recipes_sub_ingredients).performClick();
        RecyclerView steps = create.findViewById(R.id.recycler_create_steps);
        // The steps list starts with one empty row.
        rows(steps, R.id.edt_create_recipes_add_step, 1);
        ((EditText) steps.getChildAt(0).findViewById(R.id.edt_create_recipes_add_step)).setText("Cook in the bath.");

        // The image button opens the Album picker activity.
        create.findViewById(R.id.btn_create_recipe_image).performClick();
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity",
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // What Album hands back for the picked picture.
        File picture = File.createTempFile("duck", ".png");
        picture.deleteOnExit();
        // A three-byte file, so the upload can be checked later by its length.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Called directly with the file, as if the picker had returned it.
        create.uploadRecipeImage(picture);
        // The upload shows a dialog; publishing waits until that dialog has closed.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        create.findViewById(R.id.btn_create_recipe_publish).performClick();
        // A successful publish closes the create screen.
        assertTrue(waitFor(create::isFinishing));
        assertEquals("Recipe published", ShadowToast.getTextOfLatestToast());

        RecipeSearchActivity search = Robolectric.buildActivity(RecipeSearchActivity.class).setup().get();
        search(search, "duck");
        RecyclerView found = search.findViewById(R.id.recycler_search_recipe);
        // No "isCel" is set in this test, so the new recipe's 135 is shown in Fahrenheit.
        assertEquals(asList("135\u2109"), rows(found, R.id.txt_recipes_food_temperature, 1));
        // 1 h 5 min is shown as "1:05h", with minutes padded to two digits.
        assertEquals(asList("1:05h"), rows(found, R.id.txt_recipes_food_time, 1));
        String byType = post("GetRecipeLists", "Name=&isActive=true&RecipeTypeIds=2");
        // The reply embeds the ingredient and step arrays as escaped JSON strings, so the expected
        // text includes the backslashes.
        assertTrue(byType, byType.contains("Duck Breast") && byType.contains("[\\\"1 duck breast\\\",\\\"orange\\\"]")
                && byType.contains("[\\\"Cook in the bath.\\\"]"));
        // Pulls the stored image path out of the reply.
        String image = byType.replaceAll("(?s).*\"Image\":\"(/upload/[^\"]+)\".*", "$1");
        try (InputStream in = new URL(MessageCenter.getInstance(app).getBaseUrl() + image).openStream()) {
            // The server must return exactly the three bytes that were uploaded.
            assertEquals(3, in.readAllBytes().length);
        }
        Activity mine = Robolectric.buildActivity(UserRecipesContentActivity.class).setup().get();
        // Waits for four rows; the new recipe is expected in the fourth.
        assertEquals("Duck Breast", rows(mine.findViewById(R.id.recycler_user_recipes), R.id.txt_user_recipes_content, 4).get(3));
    }

    @Test
    public void webPagesStepBackThroughTheirHistory() {
        // Both web screens are checked the same way; views[i] is the WebView id of pages[i].
        Activity[] pages = {Robolectric.buildActivity(RecipesWebsiteActivity.class).setup().get(),
                Robolectric.buildActivity(ContactWebviewActivity.class).setup().get()};
        int[] views = {R.id.recipe_webview, R.id.contact_website};
        for (int i = 0; i < 2; i++) {
            WebView web = pages[i].findViewById(views[i]);
            ShadowWebView shadow = shadowOf(web);
            String home = shadow.getLastLoadedUrl();
            assertTrue(home, home.startsWith("https://"));
            // History entries are added by hand so that going back has a page to return to.
            shadow.pushEntryToHistory(home);
            // A tapped link stays in the page and joins its history.
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
            assertEquals("https://example.org/next", shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory("https://example.org/next");
            // With two entries, Back goes back to the home page and leaves the screen open.
            pages[i].onBackPressed();
            assertEquals(home, web.getUrl());
            assertFalse(pages[i].isFinishing());
            // With only the home page left, Back closes the screen.
            pages[i].onBackPressed();
            assertTrue(pages[i].isFinishing());
        }
    }

    /** Subscriber standing in for the main screen. */
    public static class Posted {
        /**
         * The last FilterResultContent posted while registered; it stays null if nothing was
         * posted.
         */
        FilterResultContent last;

        @Subscribe
        public void on(FilterResultContent content) {
            last = content;
        }
    }

    @Test
    public void filterPostsTheIdsOfTheSelectedPositions() {
        RecipesFilterActivity filter = Robolectric.buildActivity(RecipesFilterActivity.class).setup().get();
        TagFlowLayout tags = filter.findViewById(R.id.flow_filter_layout);
        assertTrue(waitFor(() -> tags.getChildCount() == 5));
        // Tapping 0 twice unselects it, leaving positions 4 and 3 selected.
        for (int position : new int[]{0, 4, 3, 0}) {
            tags.getChildAt(position).performClick();
        }
        Posted posted = new Posted();
        // Registered only around the click and removed in finally, so later tests do not keep a
        // stale subscriber.
        EventBus.getDefault().register(posted);
        try {
            filter.findViewById(R.id.btn_filter_ok).performClick();
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        // Copied and sorted because the order of the posted ids is not fixed.
        List<Integer> ids = new ArrayList<>(posted.last.getResult());
        ids.sort(null);
        // Positions 3 and 4 are expected to carry ids 4 and 5.
        assertEquals(asList(4, 5), ids);
    }

    @Test
    public void celsiusCardsRoundHalfUpToOneDecimalOnTheMainAndSearchLists() {
        spf.edit().putBoolean("isCel", true).apply();
        // The seeded temperatures in Celsius, rounded half up to one decimal, in list order.
        List<String> celsius = asList("55.0\u2103", "63.3\u2103", "50.0\u2103", "62.8\u2103", "83.9\u2103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(celsius, rows(main.findViewById(R.id.recycler_main_recipes), R.id.txt_recipes_food_temperature, 5));
        RecipeSearchActivity search = Robolectric.buildActivity(RecipeSearchActivity.class).setup().get();
        // "e" matches all five seeded names, so search returns the same five cards.
        search(search, "e");
        assertEquals(celsius, rows(search.findViewById(R.id.recycler_search_recipe), R.id.txt_recipes_food_temperature, 5));
    }

    @Test
    public void anEmptySearchOrCommentSendsNothing() {
        RecipeSearchActivity search = Robolectric.buildActivity(RecipeSearchActivity.class).setup().get();
        // A query of spaces only must not start a search.
        search(search, "   ");
        RecipeContentActivity detail = detail("1");
        assertEquals("Comments (2)", commentHeader(detail, 3));
        // Sends with the comment box empty.
        detail.findViewById(R.id.btn_recipe_comment_send).performClick();
        // Runs any posted work, so anything the empty send might have started has happened before
        // the checks.
        TestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The empty-result view staying hidden shows the blank search never ran.
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty).getVisibility());
        // A newly loaded detail still shows two comments, so nothing reached the server.
        assertEquals("Comments (2)", commentHeader(detail("1"), 3));
    }

    @Test
    public void optionButtonsShowTheUsersStateAndToggleItOnTheServer() {
        // The seed has user 1's favourite on recipe 3 and no great.
        RecipeContentActivity detail = detail("3");
        View like = detail.findViewById(R.id.btn_recipe_like);
        View great = detail.findViewById(R.id.btn_recipe_great);
        // The seeded favourite arrives with the detail load.
        assertTrue(waitFor(like::isSelected));
        assertFalse(great.isSelected());
        like.performClick();
        assertTrue(waitFor(() -> !like.isSelected()));
        great.performClick();
        assertTrue(waitFor(great::isSelected));

        // A newly loaded detail reads the state back from the server, so the two toggles must have
        // been stored there.
        RecipeContentActivity again = detail("3");
        assertTrue(waitFor(() -> again.findViewById(R.id.btn_recipe_great).isSelected()));
        assertFalse(again.findViewById(R.id.btn_recipe_like).isSelected());
    }

    private RecipeContentActivity detail(String id) {
        // The recipe id is passed as a string extra, as the list screens send it.
        Intent intent = new Intent(app, RecipeContentActivity.class).putExtra("recipe_id", id);
        return Robolectric.buildActivity(RecipeContentActivity.class, intent).setup().get();
    }

    /** Taps the button (if any) and names the screen the activity then started. */
    private static String opened(Activity from, View button) {
        if (button != null) {
            button.performClick();
        }
        // Takes the started intent off the queue, so each call sees only the screen its own tap
        // opened.
        String name = shadowOf(from).getNextStartedActivity().getComponent().getClassName();
        // Only the simple class name is returned.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void search(RecipeSearchActivity search, String query) {
        type(search, R.id.edt_recipe_search, query);
        // The search runs on the button tap, not as the text is typed.
        search.findViewById(R.id.btn_recipe_search).performClick();
    }

    /** The count header of the comment list, once the list holds rows (header included). */
    private static String commentHeader(Activity detail, int rows) {
        // Row 0 of the comment list is the header holding the count.
        RecyclerView list = detail.findViewById(R.id.recycler_comment);
        rows(list, R.id.txt_comment_content, rows);
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    /** Waits until the list holds count rows (any when count < 0), lays it out and returns textId of each row. */
    private static List<String> rows(RecyclerView list, int textId, int count) {
        // With count < 0 any non-empty list passes; otherwise the item count must equal count
        // exactly.
        boolean ok = waitFor(() -> count < 0 ? list.getAdapter().getItemCount() > 0 : list.getAdapter().getItemCount() == count);
        // The failure message includes the latest toast, where a server error would appear.
        assertTrue("rows: " + list.getAdapter().getItemCount() + ", toast: " + ShadowToast.getTextOfLatestToast(), ok);
        // A tall 8000 px layout lets every row be laid out, not only those on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // Rows without textId, such as the comment header, are skipped.
            if (view != null) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

}
