/*
 * Shows one book's detail screen: cover, title, author, score stars, counters, introduction,
 * status, a grid of similar books and a comment list, plus actions for the shelf, liking, rating,
 * comments, the chapter list, reading and downloading. Pull-to-refresh asks the presenters for the
 * book; the showBookDetail or showUserBookDetail callback then runs bindBookDetail, which fills
 * the views and requests the first page of similar books, and load-more fetches further pages.
 * Actions that use up the daily read quota first set readMode and then ask for extended user info,
 * and showUserInfoExtend picks the action from readMode. Downloading first checks storage
 * permission, then runs a DUtil manager whose DownloadListener updates the percent label and the
 * shared downloading flag. The screen registers on RxBus in initView for comment-update and
 * network-error events and unregisters in onDestroy.
 */
package com.jaltafen.nightreading.view.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltafen.nightreading.adapter.CommentAdapter;
import com.jaltafen.nightreading.bean.ChapterPageBean;
import com.jaltafen.nightreading.bean.ShelInfo;
import com.jaltafen.nightreading.bean.book.BookDetail;
import com.jaltafen.nightreading.bean.book.BookMarkBean;
import com.jaltafen.nightreading.bean.book.ChapterBean2;
import com.jaltafen.nightreading.bean.book.SearchParam;
import com.jaltafen.nightreading.bean.user.DataCenter;
import com.jaltafen.nightreading.bean.user.UserInfoExtend;
import com.jaltafen.nightreading.mvp.view.BookDetailView;
import com.jaltafen.nightreading.mvp.view.BookListView;
import com.jaltafen.nightreading.mvp.view.ChapterListView;
import com.jaltafen.nightreading.mvp.view.CommentView;
import com.jaltafen.nightreading.mvp.view.ShelfView;
import com.jaltafen.nightreading.util.AppDialogUtil;
import com.jaltafen.nightreading.util.ChapterTitleUtil;
import com.jaltafen.nightreading.util.DateFormatUtil;
import com.jaltafen.nightreading.util.FileUtil;
import com.jaltafen.nightreading.util.NumberFormatUtil;
import com.jaltafen.nightreading.util.PreferenceUtil;
import com.jaltafen.nightreading.util.ReadTimesUtil;
import com.jaltafen.nightreading.view.view.MyScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.moyun.freenovels.R;
import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;
import com.othershe.dutil.download.DownloadManger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zy.core.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The presenters (userPresenter, bookPresenter) and the current user come from BaseActivity; the
 * view interfaces implemented here are how those presenters report results back.
 */
public class BookDetailActivity extends BaseActivity implements BookDetailView, ChapterListView,
        BookListView, OnRefreshListener, OnLoadMoreListener, CommentView, ShelfView, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.view_status)
    View viewStatus;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.iv_store)
    ImageView ivStore;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.iv_start_1)
    ImageView ivStart1;
    @BindView(R.id.iv_start_2)
    ImageView ivStart2;
    @BindView(R.id.iv_start_3)
    ImageView ivStart3;
    @BindView(R.id.iv_start_4)
    ImageView ivStart4;
    @BindView(R.id.iv_start_5)
    ImageView ivStart5;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.ll_author)
    LinearLayout llAuthor;
    @BindView(R.id.tv_add_shelf)
    TextView tvAddShelf;
    @BindView(R.id.tv_read_for_free)
    TextView tvReadForFree;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_book_text_sum)
    TextView tvBookTextSum;
    @BindView(R.id.tv_shujia_v)
    TextView tvShujiaV;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_read_v)
    TextView tvReadV;
    @BindView(R.id.tv_down_v)
    TextView tvDownV;
    @BindView(R.id.tv_jianjie)
    TextView tvJianjie;
    @BindView(R.id.tv_chapters_count)
    TextView tvChaptersCount;
    @BindView(R.id.tv_chakanmulu)
    TextView tvChakanmulu;
    @BindView(R.id.tv_gengxin)
    TextView tvGengxin;
    @BindView(R.id.tv_flag)
    TextView tvFlag;
    @BindView(R.id.rv_also_like)
    RecyclerView rvAlsoLike;
    @BindView(R.id.sv_view)
    MyScrollView scrollView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_comments)
    RecyclerView rvComments;

    /**
     * Holds the similar-book grid; showBooks replaces its data and showMoreBooks appends to it.
     */
    private AlsoLikeAdapter alsoLikeAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Null until the first detail result arrives, so click handlers that need the book return
     * early while it is null.
     */
    private BookDetail bookDetail;
    /**
     * Created once in initData and replaced by a manager built for the book URL in startDownload;
     * onDestroy pauses it through this reference.
     */
    private DownloadManger downloader;
    /**
     * Read from the "BOOK_ID" extra; it is 0 when the extra is missing, which
     * DownloadListener.onFinish treats as no book.
     */
    long bookId;
    /**
     * Local copy of the like total, so like toggles can bump the shown number without reloading
     * the detail.
     */
    private int likeCount;
    private String bookResourceUrl;
    private SearchParam searchParam;
    /**
     * The three modes choose what showUserInfoExtend does once the read quota check comes back.
     */
    private final int MODE_OPEN = 1;
    private final int MODE_DOWNLOAD = 2;
    private final int MODE_CHAPTERS = 3;
    private int readMode = MODE_OPEN;
    boolean hasLoaded = false;
    /**
     * Nine similar books per request, which fills three rows of the 3-column grid.
     */
    private int pageSize = 9;
    /**
     * One-based page of similar books; onRefresh resets it to 1 and onLoadMore advances it before
     * each request.
     */
    private int page = 1;
    /**
     * Counts downloads and reads finished on this screen, added on top of the server totals so the
     * counters rise without a reload.
     */
    private int extraDownloadTimes = 0;
    private int extraReadTimes = 0;
    /**
     * Saved download record for this book's file, looked up in bindBookDetail; when present,
     * startDownload resumes from it instead of starting fresh.
     */
    private DownloadData downloadData;
    int downloadId = -1;
    /**
     * True from DownloadListener.onStart until onFinish or onError, and stops startDownload from
     * running a second download at the same time.
     */
    boolean downloading;
    final int storageRequestCode = 0x03;
    /**
     * Shown when the guest trial count for today is used up; confirming runs the login check and
     * closes the dialog, and cancelling is handled by TrialExhaustedCancelListener.
     */
    private void showTrialDialog() {
        AppDialogUtil.showDialog(this, "提示", "您今天的体验次数已经用完，请先注册或明天继续体验(每天可体验10次)",
                (dialog, which) -> {
                    AppDialogUtil.checkLogin(BookDetailActivity.this);
                    dialog.dismiss();
                },
                new TrialExhaustedCancelListener(this));
    }

    /**
     * EasyPermissions calls this method again by itself once the user grants the permissions, so
     * the download starts without a second tap.
     */
    @AfterPermissionGranted(storageRequestCode)
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both storage permissions must already be held before startDownload runs with the URL
        // stored in bookResourceUrl.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startDownload(bookResourceUrl);
        } else {
            // Shows the rationale string and asks for the permissions; the answer comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.external_storage),
                    storageRequestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated requestStoragePermission on success.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen opened by onPermissionsDenied only shows the
        // storage message again; the user has to tap download once more.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Toast.makeText(this, R.string.external_storage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is offered only when at least one permission is denied for good,
        // since the system prompt can no longer be shown then.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Left empty because requestStoragePermission, marked with AfterPermissionGranted, already
     * resumes the download after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Passes the whole BookDetail to the chapter list, so it must only run after a detail result
     * has arrived.
     */
    final void openChapterList() {
        Intent intent = new Intent(this, ChapterListActivity2.class);
        intent.putExtra("BOOK_DATA", bookDetail);
        startActivity(intent);
    }

    private void readForFree() {
        // Sets the mode first so that an extended user info result opens the book rather than
        // downloading or showing chapters.
        readMode = MODE_OPEN;
        AppDialogUtil.startReading(this, bookDetail, userPresenter);
    }

    private void loadComments() {
        // Always asks for the first page of 10 comments; showComments replaces the list rather
        // than appending.
        userPresenter.getComments(bookId, 10, 1);
    }

    private void setScrollListener() {
        //滑动监听
        scrollView.setOnScrollistener(new DetailScrollListener(this));
    }

    /**
     * Fired on RxBus when comments change elsewhere; reloads the first page so the list shows the
     * new comment.
     */
    @Subscribe(tags = {
            @Tag("EVENT_TYPE_COMMENT_UPDATE")
    })
    public void commentUpdate(String msg) {
        loadComments();
    }

    @Subscribe(tags = {
            @Tag("EVENT_TYPE_NETWORK_EXCEPTION")
    })
    public void dissmissDialog(String msg) {
        // Null check because the event can arrive while the views are not bound;
        // finishRefresh(false) ends the refresh spinner as failed.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void showUserInfoExtend(Object o) {
        // Results that are not UserInfoExtend are ignored.
        if (o instanceof UserInfoExtend) {
            UserInfoExtend extend = (UserInfoExtend) o;
            // A remaining count of zero or less blocks every mode and only shows the no-times
            // toast.
            if (extend.getRemaining_can_read_times() > 0) {
                if (readMode == MODE_OPEN) {
                    // Opens the book and then raises the read counter shown on screen by one.
                    AppDialogUtil.openBook(this, bookDetail);
                    incrementReadCount();
                } else if (readMode == MODE_DOWNLOAD) {
                    // Stores the URL in a field because requestStoragePermission may be rerun
                    // later by EasyPermissions with no arguments.
                    bookResourceUrl = bookDetail.getBook_resource_url();
                    requestStoragePermission();
                } else if (readMode == MODE_CHAPTERS) {
                    // The chapter list is opened only after the quota check passes.
                    openChapterList();
                }
            } else {
                ToastUtil.showResShort(this, R.string.read_no_times);
            }
        }
    }

    @Override
    public void showChapterList(List<ChapterBean2> list) {
        // Rewrites each chapter title in place through ChapterTitleUtil; nothing on this screen
        // shows the list.
        for (ChapterBean2 chapter : list) {
            chapter.setChapter_title(
                    ChapterTitleUtil.convert(
                            chapter.getChapter_title(),
                            this));
        }
    }

    /**
     * Adapter for the similar-books grid; items are passed around as Object and cast back to
     * BookDetail.
     */
    class AlsoLikeAdapter extends BaseQuickAdapter {

        public AlsoLikeAdapter() {
            super(R.layout.item_book_detail_also_like);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The cast fails if anything other than BookDetail reaches the adapter.
            final BookDetail detail = (BookDetail) item;
            AppDialogUtil.loadImage(getContext(),
                    detail.getBook_picture_url(),
                    helper.getView(R.id.iv_also_cover));
            helper.setText(R.id.tv_book_name, detail.getBook_name());
            helper.setText(R.id.tv_book_author, detail.getAuthor());
            // Tapping a similar book starts another BookDetailActivity for that id on top of this
            // one.
            helper.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                intent.putExtra("BOOK_ID", detail.getId());
                getContext().startActivity(intent);
            });
        }

    }

    @Override
    public void onShelfRemoved(Object o) {
        // Called by the presenter after a remote shelf removal; resets the label to the
        // not-shelved text.
        tvAddShelf.setText("加入书架");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_book_detail);
    }

    /**
     * Undoes the RxBus registration from initView and pauses any running download, keyed by the
     * file name taken from the resource URL.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The pause is skipped when there is no detail or it has no resource URL, since no file
        // name can be built then.
        if (downloader != null && bookDetail != null
                && !TextUtils.isEmpty(bookDetail.getBook_resource_url())) {
            downloader.pause(AppDialogUtil.getFileName(bookDetail.getBook_resource_url()));
        }
    }

    @OnClick({
            R.id.iv_list_type,
            R.id.iv_down,
            R.id.rl_comment,
            R.id.iv_store,
            R.id.ll_go_to_make_score,
            R.id.tv_add_shelf,
            R.id.tv_read_for_free,
            R.id.rl_chakanmulu,
            R.id.tv_percent,
    })
    public void onViewClicked(View view) {
        // Handlers that need the book return early while bookDetail is null, which also skips the
        // shelf event post below.
        switch (view.getId()) {
            case R.id.rl_chakanmulu:
                if (bookDetail == null) {
                    return;
                }
                // For guests this checks the local trial count; for logged-in users it asks the
                // server for the remaining read times.
                checkReadTimesThenOpen();
                break;
            case R.id.iv_list_type:
                finish();
                break;
            case R.id.rl_comment:
                // checkLogin returns true only for a logged-in user; otherwise the comment screen
                // is not opened.
                if (AppDialogUtil.checkLogin(this)) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("BOOK_ID", bookId);
                    startActivity(intent);
                }
                break;
            // Whether to add or remove is taken from the label text, so the label must stay in
            // sync with the shelf state.
            case R.id.tv_add_shelf:
                if (bookDetail == null) {
                    return;
                }
                // Logged-in users change both the local and the server shelf; guests change only
                // the local one.
                if (DataCenter.getInstance().isLogined()) {
                    if (tvAddShelf.getText().equals("加入书架")) {
                        AppDialogUtil.addToLocalShelf(this, bookDetail);
                        // The label is not changed here; it switches to the shelved text in
                        // onShelfAdded once the server confirms.
                        bookPresenter.addToShelf(user.getId(), bookId);
                    } else {
                        // Removal updates the label at once instead of waiting for onShelfRemoved.
                        AppDialogUtil.removeFromLocalShelf(this, bookDetail);
                        bookPresenter.removeFromShelf(user.getId(), String.valueOf(bookId));
                        tvAddShelf.setText("加入书架");
                    }
                } else {
                    // Guest path: there is no server call, so the label is flipped right away.
                    if (tvAddShelf.getText().equals("加入书架")) {
                        AppDialogUtil.addToLocalShelf(this, bookDetail);
                        tvAddShelf.setText("已加入书架");
                    } else {
                        AppDialogUtil.removeFromLocalShelf(this, bookDetail);
                        tvAddShelf.setText("加入书架");
                    }
                }
                // Tells other screens that the shelf changed; it is posted for add and for remove,
                // for guests and for users.
                RxBus.get().post("EVENT_TYPE_BOOK_ADD_DELETE", "EVENT_TYPE_BOOK_ADD_DELETE");
                break;
            case R.id.tv_read_for_free:
                if (bookDetail == null) {
                    return;
                }
                readForFree();
                break;
            // The percent label and the download icon both start the same download flow.
            case R.id.tv_percent:
            case R.id.iv_down:
                if (bookDetail == null) {
                    return;
                }
                if (AppDialogUtil.checkLogin(this)) {
                    // Sets the mode before asking for extended user info, so showUserInfoExtend
                    // takes the download branch.
                    readMode = MODE_DOWNLOAD;
                    userPresenter.getUserInfoExtend(user.getId(), true);
                }
                break;
            case R.id.iv_store:
                if (AppDialogUtil.checkLogin(this)) {
                    // The selected state of the icon is the liked flag; each tap flips it, sends
                    // like or cancel to the server and moves the shown count by one without
                    // waiting for a reply.
                    if (ivStore.isSelected()) {
                        ivStore.setSelected(false);
                        userPresenter.cancelLike(user.getId(), String.valueOf(bookId));
                        if (bookDetail != null) {
                            // Pre-decrement changes likeCount before formatting, e.g. 120 becomes
                            // 119 and 119 is shown.
                            tvShujiaV.setText(NumberFormatUtil.format(String.valueOf(--likeCount), false));
                        }
                    } else {
                        ivStore.setSelected(true);
                        userPresenter.like(bookId, user.getId());
                        if (bookDetail != null) {
                            tvShujiaV.setText(NumberFormatUtil.format(String.valueOf(++likeCount), false));
                        }
                    }
                }
                break;
            case R.id.ll_go_to_make_score:
                if (AppDialogUtil.checkLogin(this)) {
                    Intent scoreIntent = new Intent(this, MakeScoreActivity.class);
                    // Passes bookDetail even if it is still null, because this case has no null
                    // check.
                    scoreIntent.putExtra("BOOK_DATA", bookDetail);
                    startActivity(scoreIntent);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the caller gave no id.
        bookId = getIntent().getLongExtra("BOOK_ID", 0);
        searchParam = new SearchParam();
        // Starts the first load through the refresh listener, i.e. onRefresh, which fetches the
        // detail, comments and chapter count.
        refreshLayout.autoRefresh();
        // A plain manager with no URL; startDownload replaces it with one set up for the book
        // file.
        downloader = DUtil.init(this).build();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(viewStatus).init();
    }

    @Override
    protected void initView() {
        // Registering here lets the Subscribe methods receive comment-update and network-error
        // events until onDestroy unregisters.
        RxBus.get().register(this);
        alsoLikeAdapter = new AlsoLikeAdapter();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Three columns, matching pageSize of 9 for three full rows per page.
        rvAlsoLike.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlsoLike.setAdapter(alsoLikeAdapter);
        rvAlsoLike.setHasFixedSize(true);
        rvAlsoLike.setNestedScrollingEnabled(false);

        commentAdapter = new CommentAdapter();
        View footer = View.inflate(this, R.layout.item_video_you_like_footer, null);
        // The footer under the comment list has its own click listener, built with this activity.
        footer.setOnClickListener(new CommentFooterClickListener(this));
        commentAdapter.setFooterView(footer);
        rvComments.setAdapter(commentAdapter);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setHasFixedSize(true);
        rvComments.setNestedScrollingEnabled(false);

        setScrollListener();
    }

    @Override
    public void onShelfAdded(Object object) {
        // Server confirmed the add, so the label switches to the shelved text.
        tvAddShelf.setText("已加入书架");
    }

    /**
     * Returns quietly if the detail has not arrived or the view is gone.
     */
    public void incrementReadCount() {
        if (bookDetail == null) {
            return;
        }
        if (tvReadV == null) {
            return;
        }
        // Shows server total plus local extras: with read_times 500, the first call shows 501 and
        // the second 502, since extraReadTimes keeps counting for the life of the activity.
        tvReadV.setText(
                NumberFormatUtil.format(String.valueOf(
                        bookDetail.getRead_times() + (++extraReadTimes)),
                        false));
    }

    @Override
    public void showBookDetail(Object o) {
        // Stops the refresh spinner before binding, for the guest detail request.
        refreshLayout.finishRefresh();
        bindBookDetail((BookDetail) o);
    }

    /**
     * Fills every view from one detail result, works out shelf and download labels for the login
     * state, then asks for similar books.
     */
    private void bindBookDetail(BookDetail detail) {
        bookDetail = detail;
        AppDialogUtil.loadImage(this, detail.getBook_picture_url(), ivBookCover);
        // INVISIBLE keeps the author row's space so the layout does not shift when the author is
        // empty.
        if (TextUtils.isEmpty(detail.getAuthor())) {
            llAuthor.setVisibility(View.INVISIBLE);
        } else {
            llAuthor.setVisibility(View.VISIBLE);
        }
        ivTitle.setText(detail.getBook_name());
        tvBookName.setText(detail.getBook_name());
        tvAuthor.setText(detail.getAuthor());
        tvBookTextSum.setText(NumberFormatUtil.format(String.valueOf(detail.getText_sum()), false) + "字");
        if (DataCenter.getInstance().isLogined()) {
            ivStore.setVisibility(View.VISIBLE);
        } else {
            ivStore.setVisibility(View.GONE);
        }
        // The server marks a liked book with 1; any other value leaves the icon unselected.
        ivStore.setSelected(detail.getIs_user_like_already() == 1);
        // Logged-in users trust the server's shelf flag; guests check the local shelf.
        if(DataCenter.getInstance().isLogined()){
            if (1 == detail.getIs_user_shelf_already()) {
                tvAddShelf.setText("已加入书架");
            } else {
                tvAddShelf.setText("加入书架");
            }
        }else{
            if(AppDialogUtil.isInLocalShelf(this, bookDetail)){
                tvAddShelf.setText("已加入书架");
            }else{
                tvAddShelf.setText("加入书架");
            }
        }

        // Turns the five rating counts into a 0–10 average by weighting levels 1–5 as 2, 4, 6, 8
        // and 10 points.
        int sum = detail.getScore_1() * 2 + detail.getScore_2() * 4 + detail.getScore_3() * 6 +
                detail.getScore_4() * 8 + detail.getScore_5() * 10;
        int totalCount = detail.getScore_1() + detail.getScore_2() + detail.getScore_3() +
                detail.getScore_4() + detail.getScore_5();
        // With no ratings the sum is also 0, so dividing by 1 gives 0.0 instead of a division by
        // zero.
        double average = (0 == totalCount) ? sum * 1.0 / 1.0 : sum * 1.0 / totalCount;
        // Rounds to one decimal half-up: 3 five-star and 1 four-star votes give (30+8)/4 = 9.5,
        // shown as 9.5.
        double average2 = new BigDecimal(average).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        tvScore.setText(String.valueOf(average2));
        // Passes tenths of a point as an int, so 9.5 becomes 95 for the star thresholds.
        showScoreStars((int) (average2 * 10));
        // Resets the local like count to the server value on every bind, dropping earlier local
        // bumps.
        likeCount = detail.getLike_sum();
        tvShujiaV.setText(NumberFormatUtil.format(String.valueOf(detail.getLike_sum()), false));
        tvDownV.setText(NumberFormatUtil.format(String.valueOf(detail.getDownload_times()), false));
        tvReadV.setText(NumberFormatUtil.format(String.valueOf(detail.getRead_times()), false));
        tvJianjie.setText(detail.getIntroduction());
        // update_time is in seconds and Date needs milliseconds, hence the factor of 1000.
        tvGengxin.setText(DateFormatUtil.format(new Date(detail.getUpdate_time() * 1000L)) + "更新");
        if (1 == detail.getIs_finished()) {
            tvFlag.setText("已完结");
        } else {
            tvFlag.setText("连载中");
        }

        // Download state is only worked out for logged-in users with a resource URL; otherwise the
        // percent label keeps its previous text.
        if (DataCenter.getInstance().isLogined() && !TextUtils.isEmpty(bookDetail.getBook_resource_url())) {
            // Builds a separate manager just to read the saved record for this file name from its
            // database.
            downloadData = DUtil.init(this).build()
                    .getDbData(AppDialogUtil.getFileName(bookDetail.getBook_resource_url()));
            // A saved record shows its stored percentage; without one, a file already at the book
            // path shows as downloaded.
            if (downloadData != null) {
                tvPercent.setText(downloadData.getPercentage() + "%");
            } else {
                String fileAdd = AppDialogUtil.getBookFilePath(detail.getId());
                if (!TextUtils.isEmpty(fileAdd) && new File(fileAdd).exists()) {
                    tvPercent.setText("已下载");
                } else {
                    tvPercent.setText("下载");
                }
            }
        }
        // Similar books are requested only after bookDetail is set, because the search filters
        // come from it.
        loadBookList(detail);
    }

    /**
     * score is tenths of the 0–10 average, and each star stands for 2 points, so every 10 tenths
     * is half a star with strict greater-than thresholds.
     */
    private void showScoreStars(int score) {
        // Above 95 gives five full stars; exactly 95 falls to the next branch and shows four and a
        // half.
        if (score > 95) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_fill);
            ivStart4.setImageResource(R.mipmap.mark_display_fill);
            ivStart5.setImageResource(R.mipmap.mark_display_fill);
        } else if (score > 90) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_fill);
            ivStart4.setImageResource(R.mipmap.mark_display_fill);
            ivStart5.setImageResource(R.mipmap.mark_display_half);
        } else if (score > 80) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_fill);
            ivStart4.setImageResource(R.mipmap.mark_display_fill);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 70) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_fill);
            ivStart4.setImageResource(R.mipmap.mark_display_half);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 60) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_fill);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 50) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_half);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 40) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_fill);
            ivStart3.setImageResource(R.mipmap.mark_display_empty);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 30) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_half);
            ivStart3.setImageResource(R.mipmap.mark_display_empty);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 20) {
            ivStart1.setImageResource(R.mipmap.mark_display_fill);
            ivStart2.setImageResource(R.mipmap.mark_display_empty);
            ivStart3.setImageResource(R.mipmap.mark_display_empty);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 10) {
            ivStart1.setImageResource(R.mipmap.mark_display_half);
            ivStart2.setImageResource(R.mipmap.mark_display_empty);
            ivStart3.setImageResource(R.mipmap.mark_display_empty);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        } else if (score > 0) {
            // Scores from 1 to 10 tenths show all five stars empty.
            ivStart1.setImageResource(R.mipmap.mark_display_empty);
            ivStart2.setImageResource(R.mipmap.mark_display_empty);
            ivStart3.setImageResource(R.mipmap.mark_display_empty);
            ivStart4.setImageResource(R.mipmap.mark_display_empty);
            ivStart5.setImageResource(R.mipmap.mark_display_empty);
        }
    }

    /**
     * Same pattern as incrementReadCount, for the download counter.
     */
    public void incrementDownloadCount() {
        if (bookDetail == null) {
            return;
        }
        if (tvDownV == null) {
            return;
        }
        // Server download total plus extraDownloadTimes, which is raised before each display.
        tvDownV.setText(
                NumberFormatUtil.format(String.valueOf(
                        bookDetail.getDownload_times() + (++extraDownloadTimes)),
                        false));
    }

    /**
     * Copies the book's flags and first category into searchParam; the other filters keep
     * SearchParam's default values.
     */
    private void loadBookList(BookDetail detail) {
        searchParam.setIs_featured(detail.getIs_featured());
        searchParam.setIs_man(detail.getIs_man());
        searchParam.setIs_woman(detail.getIs_woman());
        searchParam.setIs_sexy(detail.getIs_sexy());
        searchParam.setDict_id_1(detail.getDict_id_1());
        // Sends the current page, which is 1 after a refresh; the result comes back through
        // showBooks.
        bookPresenter.getSimilarBooks(bookId, searchParam.getDict_id_1(),
                searchParam.getDict_id_2(),
                searchParam.getBook_name_author(),
                searchParam.getIs_sexy(),
                searchParam.getIs_featured(),
                searchParam.getIs_man(),
                searchParam.getIs_woman(),
                searchParam.getIs_day_update(),
                searchParam.getIs_vip(),
                searchParam.getIs_up_already(),
                searchParam.getIs_hot(),
                searchParam.getIs_finished(),
                searchParam.getOrder_by(),
                pageSize, page);
    }

    /**
     * Entry point for the chapter list button; the list is opened either by the trial dialog
     * listeners or later by showUserInfoExtend.
     */
    private void checkReadTimesThenOpen() {
        // Set for both paths, so a later extended info result opens the chapter list.
        readMode = MODE_CHAPTERS;
        if (!DataCenter.getInstance().isLogined()) {
            // The count is put in a one-element array and that same array is handed to
            // TrialConfirmClickListener.
            int[] remainder = {ReadTimesUtil.getRemainingTimes(this)};
            // A positive count shows the remaining trials with confirm and cancel listeners; zero
            // or less shows the exhausted dialog.
            if (remainder[0] > 0) {
                AppDialogUtil.showDialog(this, "提示", "今天体验剩余次数：" + remainder[0],
                        new TrialConfirmClickListener(this, remainder),
                        new TrialCancelClickListener(this));
            } else {
                showTrialDialog();
            }
        } else {
            // Logged-in users are checked on the server; the answer arrives in showUserInfoExtend.
            userPresenter.getUserInfoExtend(user.getId(), true);
        }
    }

    @Override
    public void showShelfInfo(ShelInfo shelInfo) {

    }

    @Override
    public void showComments(Object o) {
        // Non-list results are ignored; a list replaces the current comments.
        if (o instanceof List) {
            commentAdapter.setNewData((List) o);
        }

    }

    @Override
    public void showChapterPage(ChapterPageBean chapterPageBean) {

    }

    @Override
    public void onUnlikeResult(Object o) {

    }

    @Override
    public void showUserBookDetail(Object o) {
        // Stops the spinner for the logged-in detail request even when the result is not a
        // BookDetail, in which case nothing is bound.
        refreshLayout.finishRefresh();
        if (o instanceof BookDetail) {
            bindBookDetail((BookDetail) o);
        }
    }

    /**
     * Chapter count is requested on every refresh, for guests and users alike.
     */
    @Override
    public void showChapterCount(Integer chapters_count) {
        tvChaptersCount.setText("共" + chapters_count + "章");
    }

    @Override
    public void showMoreBooks(List<BookDetail> list) {
        // Appends to the adapter's own list, then hands it back so the grid refreshes.
        List<BookDetail> datas = alsoLikeAdapter.getData();
        datas.addAll(list);
        alsoLikeAdapter.setNewData(datas);
        // handleLoadMore receives the new page's list, not the merged data.
        handleLoadMore(alsoLikeAdapter, refreshLayout, list);
    }

    @Override
    public void showBooks(List<BookDetail> list) {
        // Replaces the grid with the first page after a refresh.
        alsoLikeAdapter.setNewData(list);
    }

    @Override
    public void showBookMarks(List<BookMarkBean> list) {

    }

    @Override
    public void onLikeResult(Object o) {

    }

    @Override
    public void onDownloadResult(Object o) {

    }

    @Override
    public void onDownloadTimesResult(Object o) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page before the request, so the first load-more after a refresh asks for
        // page 2.
        page++;
        bookPresenter.getMoreSimilarBooks(bookId, searchParam.getDict_id_1(),
                searchParam.getDict_id_2(),
                searchParam.getBook_name_author(),
                searchParam.getIs_sexy(),
                searchParam.getIs_featured(),
                searchParam.getIs_man(),
                searchParam.getIs_woman(),
                searchParam.getIs_day_update(),
                searchParam.getIs_vip(),
                searchParam.getIs_up_already(),
                searchParam.getIs_hot(),
                searchParam.getIs_finished(),
                searchParam.getOrder_by(),
                pageSize, page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging so the next load-more starts again from page 2.
        page = 1;
        // Logged-in users get the detail with their like and shelf flags plus the comments; guests
        // get the plain detail and no comment request.
        if (user.isLogin()) {
            bookPresenter.getBookDetailWithUser(bookId, user.getId());
            loadComments();
        } else {
            bookPresenter.getBookDetail(bookId);
        }
        bookPresenter.getChapterCount(bookId);
    }

    /**
     * Starts or resumes the book download into the app download folder, saved under the book's
     * file name.
     */
    protected void startDownload(String url) {
        downloadId = -1;
        File parentFile = FileUtil.getDir(AppDialogUtil.getDownloadPath());
        // Returns with no message when the download folder does not exist.
        if (!parentFile.exists()) {
            return;
        }
        // Blocks a second start while one is running, as tracked by the downloading flag.
        if (downloading) {
            ToastUtil.showToastShort(this, "正在下载中...");
            return;
        }
        // An empty URL marks the resource as missing on the label and tells the user.
        if (TextUtils.isEmpty(url)) {
            tvPercent.setText("资源缺失");
            ToastUtil.showToastShort(this, "下载链接缺失，请联系管理员...");
            return;
        }
        if (tvPercent != null) {
            tvPercent.setText("准备中");
        }
        // Replaces the manager created in initData with one set up for this URL, folder and file
        // name, split into five child tasks.
        downloader = DUtil.init(this)
                .url(url)
                .path(parentFile.getAbsolutePath())
                .name(AppDialogUtil.getBookFileName(bookId))
                .childTaskCount(5)
                .build();
        DownloadListener downloadListener = new DownloadListener();
        // With no saved record a new download starts; otherwise the saved record and listener are
        // attached and the download is started again by URL.
        if (downloadData == null) {
            downloader.start(downloadListener);
        } else {
            downloader.setOnDownloadCallback(downloadData, downloadListener);
            downloader.start(url);
        }
    }

    /**
     * Receives DUtil progress and state callbacks for the current download and keeps the percent
     * label and downloading flag up to date.
     */
    class DownloadListener implements DownloadCallback {

        @Override
        public void onProgress(long downloaded, long total, float percent) {
            Log.e("BookDetailActivity", "inProgress" + percent);
            if (tvPercent != null) {
                // Shows the percent value as the library reports it, followed by a percent sign.
                tvPercent.setText(percent + "%");
            }
        }

        /**
         * On success, records the download on the server, marks it in preferences, bumps the
         * on-screen count and opens the downloads screen.
         */
        @Override
        public void onFinish(File file) {
            Log.e("BookDetailActivity", "onFinish");
            // The bookkeeping is skipped when there is no user, presenter or valid book id, but
            // the downloading flag is still cleared below.
            if (user != null && userPresenter != null && bookId > 0) {
                // Reloads the user from DataCenter before using its id.
                user = DataCenter.getInstance().getUser();
                userPresenter.addDownload(user.getId(), bookId);
                // The preference key joins a fixed prefix with the id, e.g. "book_is_download42"
                // for book 42.
                PreferenceUtil.getInstance().putBoolean("book_is_download" + bookId, true);
                userPresenter.addDownloadTimes(bookId, user.getId());
                ToastUtil.showToastShort(BookDetailActivity.this, "下载完成");
                incrementDownloadCount();
                startActivity(new Intent(BookDetailActivity.this, DownloadActivity.class));
            }
            // Cleared on every finish so a later download can start.
            downloading = false;
        }

        @Override
        public void onWait() {
            Log.e("BookDetailActivity", "onWait");
            AppDialogUtil.onDownloadWait();
        }

        @Override
        public void onStart(long downloaded, long total, float percent) {
            Log.e("BookDetailActivity", "onStart");
            // Set here instead of in startDownload, so the guard works only once the library
            // reports the start.
            downloading = true;
            ToastUtil.showToastShort(BookDetailActivity.this, "开始下载");
        }

        @Override
        public void onCancel() {
            Log.e("BookDetailActivity", "onCancel");
        }

        /**
         * Clears the flag, removes any partly written file at the book's path and tells the user
         * the download failed.
         */
        @Override
        public void onError(String errorInfo) {
            Log.e("BookDetailActivity", "onError");
            downloading = false;
            // bookDetail is set at this point, because the download flow only starts after a
            // detail has been bound.
            String fileAdd = AppDialogUtil.getBookFilePath(bookDetail.getId());
            if (!TextUtils.isEmpty(fileAdd) && new File(fileAdd).exists()) {
                FileUtil.deleteFile(fileAdd);
            }
            ToastUtil.showToastShort(BookDetailActivity.this, "下载失败, 请检查状况");
        }

        /**
         * Pausing only logs; downloading stays true until finish or error.
         */
        @Override
        public void onPause() {
            Log.e("BookDetailActivity", "onPause");
        }
    }
}
