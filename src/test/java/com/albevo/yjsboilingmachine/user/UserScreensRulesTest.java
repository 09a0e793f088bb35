/*
 * Checks two things directly rather than through the launcher. The first is the user record the
 * login fetches by uid and stores as JSON under the "user" preference, including nothing being
 * stored for an unknown uid. The second is how the news and comment adapters format a
 * /Date(milliseconds)/ value into row text. The first test creates a record with PostUserData
 * before calling getUserInfo. The second parses JSON through JsonUtil and binds one row of each
 * adapter into a throwaway RecyclerView.
 */
package com.albevo.yjsboilingmachine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.adapter.CommentAdapter;
import com.albevo.yjsboilingmachine.adapter.UserNewsContentAdapter;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.CommentContent;
import com.albevo.yjsboilingmachine.entity.News;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.PostUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The rules the user screens rest on: the user record kept under "user", and the server's date text. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loginStoresTheRecordRegistrationCreatedAndAnUnknownUidStoresNothing() throws Exception {
        // Both PostUserData and getUserInfo post to the recipe server.
        TestSupport.startRecipeServer();
        SharedPreferences spf = app.getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE);
        // The uid the Gizwits registration gave, kept where the login keeps it.
        spf.edit().putString("Uid", "uid-new").apply();
        // The saveUser task reads the uid put in place above; get blocks up to five seconds and
        // must report success.
        assertTrue(new PostUserData(app).execute("saveUser", "new@example.com").get(5, TimeUnit.SECONDS));

        YJUserLoginActivity login = Robolectric.buildActivity(YJUserLoginActivity.class).setup().get();
        // The lookup runs asynchronously, so the stored record is polled for.
        login.getUserInfo("uid-new");
        assertTrue(TestSupport.waitFor(() -> !spf.getString("user", "").isEmpty()));
        User user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);
        assertEquals("new@example.com", user.getEmail());
        assertTrue(user.getID() > 2);

        // The record and the toast count are cleared so the checks below see only what the unknown
        // uid causes.
        spf.edit().remove("user").apply();
        ShadowToast.reset();
        login.getUserInfo("uid-nobody");
        // The waitFor result is ignored; if no toast comes, the count assertion below fails with
        // 0.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        // An unknown uid gives exactly one toast and leaves no record behind.
        assertEquals("", spf.getString("user", ""));
    }

    @Test
    public void newsRowsShowDateMillisUnpaddedAndCommentRowsPadded() {
        TimeZone zone = TimeZone.getDefault();
        // UTC makes the formatted hour the same on any machine; the finally block restores the
        // zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            String created = "\"/Date(1751533500000)/\""; // 3 July 2025 09:05 UTC
            News news = JsonUtil.newInstance().fromJson("{\"Title\":\"t\",\"CreateTime\":" + created + "}", News.class);
            CommentContent comment = JsonUtil.newInstance().fromJson("{\"UserName\":\"ann\",\"Comments\":\"c\","
                    + "\"CoverPicture\":\"\",\"CreateTtime\":" + created + "}", CommentContent.class);
            // News rows give hour and minute unpadded, two spaces, then day/month/year unpadded:
            // 09:05 on 3 July becomes "9:5  3/7/2025".
            assertEquals("9:5  3/7/2025", rowText(new UserNewsContentAdapter(app, R.layout.layout_news_item,
                    Collections.singletonList(news)), R.id.txt_news_content_time));
            // Comment rows pad hour and minute and write the month first, unpadded, before a
            // padded day: the same instant becomes "09:05  7/03/2025".
            assertEquals("09:05  7/03/2025", rowText(new CommentAdapter(app, R.layout.layout_comment_item,
                    Collections.singletonList(comment)), R.id.txt_comment_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String rowText(RecyclerView.Adapter adapter, int textId) {
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }
}
