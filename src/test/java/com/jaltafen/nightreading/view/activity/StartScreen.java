/*
 * Opens a book's detail screen under Robolectric and prints each detail text view's resource entry
 * name beside its text, then the title in every touchable cell of the similar-books list, so the
 * screen's content can be read off the console.
 */
package com.jaltafen.nightreading.view.activity;

import android.view.View;
import android.widget.TextView;

import com.moyun.freenovels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start, left out of the test run: mvn -B test -Dtest=StartScreen -Dbook.id=1 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        BookDetailActivityTest.startServer();
        // The book id comes from the book.id system property, and is 1 when that property is unset
        // or not a number.
        BookDetailActivity a = BookDetailActivityTest.open(Long.getLong("book.id", 1));
        for (TextView v : new TextView[]{a.tvBookName, a.tvAuthor, a.tvScore, a.tvShujiaV, a.tvReadV,
                a.tvDownV, a.tvBookTextSum, a.tvFlag, a.tvGengxin, a.tvChaptersCount, a.tvJianjie}) {
            System.out.println(v.getResources().getResourceEntryName(v.getId()) + ": " + v.getText());
        }
        for (View cell : a.rvAlsoLike.getTouchables()) {
            System.out.println("similar: " + ((TextView) cell.findViewById(R.id.tv_book_name)).getText());
        }
    }
}
