/*
 * Drives BookDetailActivity under Robolectric against a stub book server started once as a
 * separate Java process on port 18080. Each test starts as a guest and registers itself on RxBus,
 * collecting shelf and network exception events. Presenters answer on background threads and post
 * to the main looper, so tests poll with waitFor, which advances the paused looper between checks,
 * and open returns only after the first requests have answered. Signed-in tests sign in directly
 * against the stub and grant storage permissions.
 */
package com.jaltafen.nightreading.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.jaltafen.nightreading.bean.book.BookDetail;
import com.jaltafen.nightreading.bean.book.ChapterBean2;
import com.jaltafen.nightreading.bean.user.DataCenter;
import com.jaltafen.nightreading.signin.SignIn;
import com.jaltafen.nightreading.util.AppDialogUtil;
import com.moyun.freenovels.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    /**
     * Holds the controller of the last screen built by open, which the pause test uses to take
     * that screen through destroy.
     */
    static ActivityController<BookDetailActivity> controller;
    /**
     * Each test gets its own list, as JUnit makes a new instance for every test.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Records the string payload of both event tags; network exceptions carry the exception text.
     */
    @Subscribe(tags = {@Tag("EVENT_TYPE_BOOK_ADD_DELETE"), @Tag("EVENT_TYPE_NETWORK_EXCEPTION")})
    public void onEvent(String event) {
        events.add(event);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the stub from source through the java launcher; port 18080 matches the url signIn
        // uses.
        Process server = new ProcessBuilder("java", "stubs/server/BookServer.java", "18080").start();
        // Destroys the stub when the test JVM exits, as no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // It prints a line once it listens, or ends at once when a server already holds the port.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @Before
    public void asGuest() {
        // Resets the shared User to a guest with id zero, because DataCenter keeps it from one
        // test to the next.
        DataCenter.getInstance().getUser().setLogin(0, false);
        // Registers this instance so onEvent receives the posted events.
        RxBus.get().register(this);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks first, then fails after 200 unsuccessful rounds; each round runs 50 ms of main
        // looper time and sleeps 10 ms of real time so background requests can progress, about two
        // seconds of real waiting in all.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static BookDetailActivity open(long bookId) throws InterruptedException {
        // The book id goes in as the BOOK_ID long extra, the same key a similar-book tap sets.
        controller = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("BOOK_ID", bookId));
        BookDetailActivity a = controller.setup().get();
        // A filled chapter count and an idle refresh layout show the first requests have answered.
        waitFor(() -> a.tvChaptersCount.length() > 0 && a.refreshLayout.getState() == RefreshState.None);
        return a;
    }

    static void signIn() throws Exception {
        // Signs in synchronously, unlike the app's background sign-in, so the test goes on signed
        // in at once.
        DataCenter.getInstance().getUser().setLogin(SignIn.signIn("http://localhost:18080/"), true);
        // Downloads write under external storage, so signed-in tests grant both permissions up
        // front.
        shadowOf(getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    static void click(View view) {
        view.performClick();
        // Idle runs what the click posted to the main looper, but not replies still on background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static Intent next() {
        // Removes the next recorded started intent, or returns null when none is pending.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    static Intent started(Class<?> screen) throws InterruptedException {
        // Peeks first so a missing start times out in waitFor instead of failing on null.
        waitFor(() -> shadowOf(getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void toast(String text) throws InterruptedException {
        // Waits for the latest toast because some toasts follow a server reply.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int items(BookDetailActivity a) {
        // Counts the similar-book list, which starts at 9 for book 1 and grows by one on the first
        // load-more.
        return a.rvAlsoLike.getAdapter().getItemCount();
    }

    @Test
    public void opensBookForGuestAndSignedInUser() throws Exception {
        BookDetailActivity a = open(1);
        // All header texts and the similar count are joined into one expected line so any mismatch
        // shows in full.
        assertEquals("星河剑主 星河剑主 云中客 52.3万字 8.0 120 8600 88 2026-01-01更新 已完结 共24章 加入书架 9",
                String.join(" ", text(a.ivTitle), text(a.tvBookName), text(a.tvAuthor), text(a.tvBookTextSum),
                        text(a.tvScore), text(a.tvShujiaV), text(a.tvReadV), text(a.tvDownV), text(a.tvGengxin),
                        text(a.tvFlag), text(a.tvChaptersCount), text(a.tvAddShelf), "" + items(a)));
        // Star icons are checked by the resource each drawable was made from.
        assertEquals(R.mipmap.mark_display_half, shadowOf(a.ivStart4.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.mark_display_empty, shadowOf(a.ivStart5.getDrawable()).getCreatedFromResId());
        // Guests get no like button.
        assertEquals(View.GONE, a.ivStore.getVisibility());
        assertEquals(View.INVISIBLE, open(11).llAuthor.getVisibility());
        signIn();
        BookDetailActivity b = open(1);
        // The signed-in screen loads three comments for book 1 from the stub.
        waitFor(() -> ((BaseQuickAdapter) b.rvComments.getAdapter()).getData().size() == 3);
        assertEquals(View.VISIBLE, b.ivStore.getVisibility());
        assertEquals("下载", text(b.tvPercent));
    }

    @Test
    public void refreshStartsAgainAtPageOne() throws Exception {
        BookDetailActivity a = open(1);
        // The first load-more adds one book, 9 to 10.
        a.refreshLayout.autoLoadMore();
        waitFor(() -> items(a) == 10 && a.refreshLayout.getState() == RefreshState.None);
        // Refresh brings the list back to 9, and the last load-more reaching 10 again shows the
        // page count started over.
        a.refreshLayout.autoRefresh();
        waitFor(() -> items(a) == 9 && a.refreshLayout.getState() == RefreshState.None);
        a.refreshLayout.autoLoadMore();
        waitFor(() -> items(a) == 10);
    }

    @Test
    public void loadMoreAppendsThenEnds() throws Exception {
        BookDetailActivity a = open(1);
        a.refreshLayout.autoLoadMore();
        waitFor(() -> items(a) == 10 && a.refreshLayout.getState() == RefreshState.None);
        // The second load-more is accepted but brings nothing, after which the layout refuses
        // further load-more.
        assertTrue(a.refreshLayout.autoLoadMore());
        waitFor(() -> a.refreshLayout.getState() == RefreshState.None);
        assertFalse(a.refreshLayout.autoLoadMore());
    }

    @Test
    public void similarBookOpensItsDetail() throws Exception {
        // Position 1 of book 1's similar list is book 3 on the stub.
        open(1).rvAlsoLike.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, started(BookDetailActivity.class).getLongExtra("BOOK_ID", 0));
    }

    @Test
    public void shelfOnTheDeviceForGuestsAndOnTheServerWhenSignedIn() throws Exception {
        BookDetailActivity a = open(1);
        // A guest's tap changes the label at once, and a new screen for the same book reads the
        // device shelf back.
        click(a.tvAddShelf);
        assertEquals("已加入书架", text(a.tvAddShelf));
        assertEquals("已加入书架", text(open(1).tvAddShelf));
        // Exactly one shelf event has been posted, by the add.
        assertEquals(List.of("EVENT_TYPE_BOOK_ADD_DELETE"), events);
        click(a.tvAddShelf);
        assertEquals("加入书架", text(open(1).tvAddShelf));
        signIn();
        // Signed in, book 5 goes to the server shelf, and the label is awaited because it follows
        // the reply.
        BookDetailActivity b = open(5);
        click(b.tvAddShelf);
        waitFor(() -> text(b.tvAddShelf).equals("已加入书架"));
        BookDetailActivity c = open(5);
        assertEquals("已加入书架", text(c.tvAddShelf));
        // Removal is checked without waiting, so the label must change on the tap itself.
        click(c.tvAddShelf);
        assertEquals("加入书架", text(c.tvAddShelf));
    }

    @Test
    public void readingUsesGuestTrialsOrTheServersReads() throws Exception {
        BookDetailActivity a = open(1);
        // Ten guest reads each open the book's resource url, since no file is downloaded.
        for (int i = 0; i < 10; i++) {
            click(a.tvReadForFree);
            assertEquals("http://localhost:18080/file/1", next().getDataString());
        }
        // The read count shown rises by one per guest read.
        assertEquals("8610", text(a.tvReadV));
        // The eleventh finds the quota spent: no viewer starts and the quota toast shows.
        click(a.tvReadForFree);
        assertNull(next());
        assertEquals(a.getString(R.string.read_no_times), ShadowToast.getTextOfLatestToast());
        signIn();
        BookDetailActivity b = open(1);
        // Signed-in reads go through the server's reads reply, so each start is awaited; the stub
        // allows five here.
        for (int i = 0; i < 5; i++) {
            click(b.tvReadForFree);
            waitFor(() -> next() != null);
        }
        assertEquals("8605", text(b.tvReadV));
        // The sixth read's toast comes after a server reply, hence toast waits for it.
        click(b.tvReadForFree);
        toast(a.getString(R.string.read_no_times));
        assertNull(next());
    }

    @Test
    public void chapterListUsesGuestTrialsOrAsksTheServer() throws Exception {
        BookDetailActivity a = open(1);
        // left counts the trials remaining after each confirm: ten rounds open the chapter list
        // and the eleventh meets the exhausted dialog.
        for (int left = 10; left >= 0; left--) {
            click(a.findViewById(R.id.rl_chakanmulu));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            if (left > 0) {
                // The message shows the count at the time of the tap, before the confirm spends
                // it.
                assertEquals("今天体验剩余次数：" + left, shadowOf(dialog).getMessage().toString());
                assertEquals(1, ((BookDetail) started(ChapterListActivity2.class).getSerializableExtra("BOOK_DATA")).getId());
            }
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("用完"));
        // Confirming the exhausted dialog starts no screen.
        assertNull(next());
        // By now a background sign-in has been started; once it is done, the chapter list opens
        // with no trial dialog.
        waitFor(() -> DataCenter.getInstance().isLogined());
        click(a.findViewById(R.id.rl_chakanmulu));
        started(ChapterListActivity2.class);
    }

    @Test
    public void downloadRunsToTheEnd() throws Exception {
        signIn();
        BookDetailActivity a = open(2);
        // Tapping the percent label while the download runs shows a toast and opens the download
        // screen.
        click(a.ivDown);
        waitFor(() -> a.downloading);
        click(a.tvPercent);
        toast("正在下载中...");
        started(DownloadActivity.class);
        assertEquals("100.0%", text(a.tvPercent));
        assertTrue(new File(AppDialogUtil.getBookFilePath(2)).length() > 500);
        // Completion is kept in the app preferences under book_is_download plus the book id.
        assertTrue(a.getSharedPreferences("app", 0).getBoolean("book_is_download2", false));
        // The pause gives the server time to count the download before a new screen's count is
        // compared.
        Thread.sleep(300);
        assertEquals(text(a.tvDownV), text(open(2).tvDownV));
    }

    @Test
    public void downloadFailsWithoutAResourceOrPermission() throws Exception {
        signIn();
        File file = new File(AppDialogUtil.getBookFilePath(12));
        // A stale file for book 12 is made first so the test can see the failed download delete
        // it.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        BookDetailActivity failed = open(12);
        click(failed.ivDown);
        toast("下载失败, 请检查状况");
        assertFalse(file.exists());
        // The label also goes back to its initial text.
        assertEquals("准备中", text(failed.tvPercent));
        BookDetailActivity a = open(11);
        click(a.ivDown);
        // Book 11 has no resource and ends on a different label text.
        waitFor(() -> text(a.tvPercent).equals("资源缺失"));
        // With write permission denied, a download tap asks for permissions; -1 is
        // PackageManager.PERMISSION_DENIED, and after both are denied and the started screen
        // returns, the storage message shows.
        shadowOf(getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        BookDetailActivity b = open(1);
        click(b.ivDown);
        waitFor(() -> next() != null);
        b.onRequestPermissionsResult(3, shadowOf(b).getLastRequestedPermission().requestedPermissions,
                new int[]{-1, -1});
        shadowOf(b).receiveResult(next(), 0, null);
        toast(b.getString(R.string.external_storage));
    }

    @Test
    public void leavingPausesTheDownloadAndKeepsItsPercent() throws Exception {
        signIn();
        BookDetailActivity a = open(3);
        click(a.ivDown);
        waitFor(() -> text(a.tvPercent).endsWith("%"));
        // The screen is destroyed mid-download; afterwards the label is still short of full, and a
        // new screen for book 3 shows the same percent.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("100.0%", text(a.tvPercent));
        assertEquals(text(a.tvPercent), text(open(3).tvPercent));
    }

    @Test
    public void likeFlipsAtOnceAndOnTheServer() throws Exception {
        signIn();
        BookDetailActivity a = open(4);
        click(a.ivStore);
        // The like reply has time to reach the server before a new screen reads the book back as
        // selected with a count of 211.
        Thread.sleep(300);
        BookDetailActivity b = open(4);
        assertEquals("true 211", b.ivStore.isSelected() + " " + text(b.tvShujiaV));
        // Unliking shows at once, without waiting, with the count one lower.
        click(b.ivStore);
        assertEquals("false 210", b.ivStore.isSelected() + " " + text(b.tvShujiaV));
    }

    @Test
    public void ratingOpensScoreScreen() throws Exception {
        signIn();
        // The rating row passes the whole BookDetail as BOOK_DATA.
        click(open(1).findViewById(R.id.ll_go_to_make_score));
        assertEquals(1, ((BookDetail) started(MakeScoreActivity.class).getSerializableExtra("BOOK_DATA")).getId());
    }

    @Test
    public void commentsOpenAndReload() throws Exception {
        signIn();
        BookDetailActivity a = open(1);
        click(a.findViewById(R.id.rl_comment));
        assertEquals(1, started(CommentActivity.class).getLongExtra("BOOK_ID", 0));
        BaseQuickAdapter comments = (BaseQuickAdapter) a.rvComments.getAdapter();
        // The comment footer opens the same screen as the comment row.
        click(comments.getFooterLayout().getChildAt(0));
        started(CommentActivity.class);
        // Clearing the list and posting the comment update event must load the three comments
        // again.
        comments.setNewData(new ArrayList());
        RxBus.get().post("EVENT_TYPE_COMMENT_UPDATE", "");
        waitFor(() -> comments.getData().size() == 3);
    }

    @Test
    public void backFinishes() throws Exception {
        BookDetailActivity a = open(1);
        click(a.findViewById(R.id.iv_list_type));
        assertTrue(a.isFinishing());
    }

    @Test
    public void networkFailureStopsRefresh() throws Exception {
        // Book 99 is unknown to the stub: two requests fail, each posting a network exception
        // event, and the refresh layout must still end idle.
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("BOOK_ID", 99L)).setup().get();
        waitFor(() -> events.size() == 2 && a.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void titleShowsWhenScrolledDown() throws Exception {
        BookDetailActivity a = open(1);
        // Any positive offset shows the title; zero hides it again.
        a.scrollView.scrollTo(0, 200);
        assertEquals(View.VISIBLE, a.ivTitle.getVisibility());
        a.scrollView.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, a.ivTitle.getVisibility());
    }

    @Test
    public void chapterTitlesAreRewritten() {
        ChapterBean2 numbered = new ChapterBean2();
        ChapterBean2 named = new ChapterBean2();
        numbered.setChapter_title("12.重逢");
        named.setChapter_title(" 序章 ");
        // No BOOK_ID extra is needed, as the titles are rewritten in the passed beans themselves.
        Robolectric.setupActivity(BookDetailActivity.class).showChapterList(List.of(numbered, named));
        assertEquals("第12章 重逢 序章", numbered.getChapter_title() + " " + named.getChapter_title());
    }

    @Test
    public void guestSignsInOnASignedInOnlyTap() throws Exception {
        BookDetailActivity a = open(6);
        // A guest's like tap is refused with the sign-in toast while sign-in runs in the
        // background; the next tap likes.
        click(a.ivStore);
        assertFalse(a.ivStore.isSelected());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        waitFor(() -> a.user.isLogin());
        click(a.ivStore);
        assertTrue(a.ivStore.isSelected());
    }
}
