/*
 * Holds one book as Gson builds it from the server's JSON, each field matching its key by name,
 * and is Serializable so a screen can pass it whole in an Intent extra, as the rating and chapter
 * screens receive it under BOOK_DATA. Fields are only read through getters and nothing here sets
 * them, so an absent key leaves zero or null. score_1 to score_5 are five separate counts rather
 * than one value.
 */
package com.jaltafen.nightreading.bean.book;

import java.io.Serializable;

/** A book as the server sends it; update_time is in seconds. */
public class BookDetail implements Serializable {
    /**
     * The id also names the downloaded file and the device shelf key, through AppDialogUtil.
     */
    private long id;
    private String book_name;
    private String author;
    private String book_picture_url;
    private String book_resource_url;
    private String introduction;
    private int text_sum;
    private int is_user_like_already;
    private int is_user_shelf_already;
    private int score_1;
    private int score_2;
    private int score_3;
    private int score_4;
    private int score_5;
    private int like_sum;
    private int download_times;
    private int read_times;
    private long update_time;
    private int is_finished;
    private int is_featured;
    private int is_man;
    private int is_woman;
    private int is_sexy;
    private int dict_id_1;

    public long getId() { return id; }
    public String getBook_name() { return book_name; }
    public String getAuthor() { return author; }
    public String getBook_picture_url() { return book_picture_url; }
    public String getBook_resource_url() { return book_resource_url; }
    public String getIntroduction() { return introduction; }
    public int getText_sum() { return text_sum; }
    public int getIs_user_like_already() { return is_user_like_already; }
    public int getIs_user_shelf_already() { return is_user_shelf_already; }
    public int getScore_1() { return score_1; }
    public int getScore_2() { return score_2; }
    public int getScore_3() { return score_3; }
    public int getScore_4() { return score_4; }
    public int getScore_5() { return score_5; }
    public int getLike_sum() { return like_sum; }
    public int getDownload_times() { return download_times; }
    public int getRead_times() { return read_times; }
    public long getUpdate_time() { return update_time; }
    public int getIs_finished() { return is_finished; }
    public int getIs_featured() { return is_featured; }
    public int getIs_man() { return is_man; }
    public int getIs_woman() { return is_woman; }
    public int getIs_sexy() { return is_sexy; }
    public int getDict_id_1() { return dict_id_1; }
}
