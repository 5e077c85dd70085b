/*
 * Carries the filters for a book search. Only some fields have setters; the rest can only be read.
 * The fields match, by name and in order, the first thirteen entries of BookPresenter.FILTERS,
 * whose path builder likewise leaves out every null value, so the two must be changed together.
 */
package com.jaltafen.nightreading.bean.book;

/** Search filters; one never set stays null and sends no filter. */
public class SearchParam {
    private Integer dict_id_1;
    private Integer dict_id_2;
    private String book_name_author;
    private Integer is_sexy;
    private Integer is_featured;
    private Integer is_man;
    private Integer is_woman;
    private Integer is_day_update;
    private Integer is_vip;
    private Integer is_up_already;
    private Integer is_hot;
    private Integer is_finished;
    private String order_by;

    public Integer getDict_id_1() { return dict_id_1; }
    public void setDict_id_1(Integer dict_id_1) { this.dict_id_1 = dict_id_1; }
    public Integer getDict_id_2() { return dict_id_2; }
    public String getBook_name_author() { return book_name_author; }
    public Integer getIs_sexy() { return is_sexy; }
    public void setIs_sexy(Integer is_sexy) { this.is_sexy = is_sexy; }
    public Integer getIs_featured() { return is_featured; }
    public void setIs_featured(Integer is_featured) { this.is_featured = is_featured; }
    public Integer getIs_man() { return is_man; }
    public void setIs_man(Integer is_man) { this.is_man = is_man; }
    public Integer getIs_woman() { return is_woman; }
    public void setIs_woman(Integer is_woman) { this.is_woman = is_woman; }
    public Integer getIs_day_update() { return is_day_update; }
    public Integer getIs_vip() { return is_vip; }
    public Integer getIs_up_already() { return is_up_already; }
    public Integer getIs_hot() { return is_hot; }
    public Integer getIs_finished() { return is_finished; }
    public String getOrder_by() { return order_by; }
}
