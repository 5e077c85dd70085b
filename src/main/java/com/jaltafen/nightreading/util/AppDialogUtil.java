/*
 * Gathers the detail screen's helpers: a two-button dialog, a sign-in gate that starts a
 * background sign-in for guests, the guest reading quota spent through ReadTimesUtil, opening a
 * book from its downloaded file or its url, background image loading, the download file layout
 * under external storage, and a device shelf kept in its own preferences file and keyed by book
 * id. Background work always posts its effects to the main thread or to the image view's thread.
 */
package com.jaltafen.nightreading.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.jaltafen.nightreading.bean.book.BookDetail;
import com.jaltafen.nightreading.bean.user.DataCenter;
import com.jaltafen.nightreading.bean.user.User;
import com.jaltafen.nightreading.mvp.presenter.UserPresenter;
import com.jaltafen.nightreading.signin.SignIn;
import com.jaltafen.nightreading.view.activity.BookDetailActivity;
import com.moyun.freenovels.R;
import com.zy.core.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class AppDialogUtil {

    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener confirm,
                                  DialogInterface.OnClickListener cancel) {
        // Both buttons carry fixed labels; a null listener still closes the dialog, as AlertDialog
        // does by default.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", confirm).setNegativeButton("取消", cancel).show();
    }

    /** A guest is signed in in the background, and this tap goes no further. */
    public static boolean checkLogin(Activity activity) {
        // Reads the shared User, so the sign-in posted below becomes visible to every screen.
        User user = DataCenter.getInstance().getUser();
        if (user.isLogin()) {
            return true;
        }
        ToastUtil.showToastShort(activity, "请先登录");
        String server = activity.getString(R.string.server_url);
        Handler main = new Handler(Looper.getMainLooper());
        // Sign-in runs on its own thread because it uses the network; the id and flag are set on
        // the main looper so User only changes there, and a failure goes out as the same network
        // exception event the presenters post.
        new Thread(() -> {
            try {
                long id = SignIn.signIn(server);
                main.post(() -> user.setLogin(id, true));
            } catch (Exception e) {
                main.post(() -> RxBus.get().post("EVENT_TYPE_NETWORK_EXCEPTION", e.toString()));
            }
        }).start();
        // False comes back at once, before sign-in ends, so the caller drops this tap and a later
        // tap finds the user signed in.
        return false;
    }

    public static void startReading(BookDetailActivity activity, BookDetail bookDetail,
                                    UserPresenter userPresenter) {
        User user = DataCenter.getInstance().getUser();
        if (user.isLogin()) {
            // Signed-in reads are counted by the server: with use set to true, the reply goes to
            // the view's showUserInfoExtend rather than the book being opened here.
            userPresenter.getUserInfoExtend(user.getId(), true);
            return;
        }
        // Guests spend a local daily quota: with 10 left, 9 is stored before the book opens, and
        // at 0 only a toast shows.
        int remaining = ReadTimesUtil.getRemainingTimes(activity);
        if (remaining > 0) {
            ReadTimesUtil.setRemainingTimes(activity, remaining - 1);
            openBook(activity, bookDetail);
            activity.incrementReadCount();
        } else {
            ToastUtil.showResShort(activity, R.string.read_no_times);
        }
    }

    /** Hands the downloaded file, or else the resource url, to a viewer. */
    public static void openBook(Activity activity, BookDetail bookDetail) {
        // file.exists is the only check, so any file at this id's download path wins; otherwise
        // the server's resource url is opened.
        File file = new File(getBookFilePath(bookDetail.getId()));
        Uri uri = file.exists() ? Uri.fromFile(file) : Uri.parse(bookDetail.getBook_resource_url());
        // The viewer is asked for text/plain whichever source was chosen.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Each call starts its own thread; the decoded bitmap, null when the stream can't be
        // decoded, is set through imageView.post on the view's thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Failures are only logged, with the url as the message; the view keeps its
                // current image.
                Log.w("AppDialogUtil", url, e);
            }
        }).start();
    }

    public static String getDownloadPath() {
        // Always under the shared external storage root, so writing there needs the storage
        // permissions the tests grant.
        return Environment.getExternalStorageDirectory() + "/NightReading/download";
    }

    public static String getBookFileName(long bookId) {
        return bookId + ".txt";
    }

    public static String getBookFilePath(long bookId) {
        // Book 2 gives <root>/NightReading/download/2.txt.
        return getDownloadPath() + "/" + getBookFileName(bookId);
    }

    /** The downloader keeps its record under this. */
    public static String getFileName(String url) {
        // Keeps the text after the last slash, so .../file/1 gives 1; with no slash lastIndexOf is
        // -1 and the whole string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void onDownloadWait() {
        // Only logs; waiting has no other effect here.
        Log.i("AppDialogUtil", "download waiting");
    }

    private static SharedPreferences localShelf(Context context) {
        // A private file separate from the read quota and app preference files, so clearing one
        // leaves the others intact.
        return context.getSharedPreferences("local_shelf", Context.MODE_PRIVATE);
    }

    public static void addToLocalShelf(Context context, BookDetail bookDetail) {
        // Adding again overwrites the stored name under the same id key.
        localShelf(context).edit().putString("" + bookDetail.getId(), bookDetail.getBook_name()).apply();
    }

    public static void removeFromLocalShelf(Context context, BookDetail bookDetail) {
        // Removing an id that isn't there changes nothing.
        localShelf(context).edit().remove("" + bookDetail.getId()).apply();
    }

    public static boolean isInLocalShelf(Context context, BookDetail bookDetail) {
        // Membership is only key presence; the stored name is never read.
        return localShelf(context).contains("" + bookDetail.getId());
    }
}
