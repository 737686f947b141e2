/*
 * A plain holder for one user's message and purchase counters, with one int per kind of item, read
 * and written only through getter and setter pairs. No method here checks, combines or totals the
 * values, so the class computes no overall count. A fresh instance reads 0 for every counter until
 * the setters are called.
 */
package com.ixletro.app.entity;

/**
 * 消息计数器obj实体类
 */
public class CounterEntity {

    /**
     * This is the id of the user the counters belong to. Like every int field here, it reads 0
     * when unset, which cannot be told apart from an explicit 0.
     */
    private int user_id;
    /**
     * None of the setters checks bounds, so negative or very large counts are stored exactly as
     * given.
     */
    private int unread_msg_num;        //未读系统消息数
    private int unread_cmt_num;       //未读邮评数
    private int unread_question_num;   //未被回答问答数
    private int unread_ask_answer_num; //未读问股数
    private int new_baogao_buy_num;    //VIP买入新报告数
    private int new_fm_buy_num;        //VIP买入新开讲通知数
    private int new_dingzhi_buy_num;   //VIP买入新定制传讯数
    private int new_ask_buy_num;       //VIP买入新问股数

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUnread_msg_num() {
        return unread_msg_num;
    }

    public void setUnread_msg_num(int unread_msg_num) {
        this.unread_msg_num = unread_msg_num;
    }

    public int getUnread_cmt_num() {
        return unread_cmt_num;
    }

    public void setUnread_cmt_num(int unread_cmt_num) {
        this.unread_cmt_num = unread_cmt_num;
    }

    public int getUnread_question_num() {
        return unread_question_num;
    }

    public void setUnread_question_num(int unread_question_num) {
        this.unread_question_num = unread_question_num;
    }

    public int getUnread_ask_answer_num() {
        return unread_ask_answer_num;
    }

    public void setUnread_ask_answer_num(int unread_ask_answer_num) {
        this.unread_ask_answer_num = unread_ask_answer_num;
    }

    public int getNew_baogao_buy_num() {
        return new_baogao_buy_num;
    }

    public void setNew_baogao_buy_num(int new_baogao_buy_num) {
        this.new_baogao_buy_num = new_baogao_buy_num;
    }

    public int getNew_fm_buy_num() {
        return new_fm_buy_num;
    }

    public void setNew_fm_buy_num(int new_fm_buy_num) {
        this.new_fm_buy_num = new_fm_buy_num;
    }

    public int getNew_dingzhi_buy_num() {
        return new_dingzhi_buy_num;
    }

    public void setNew_dingzhi_buy_num(int new_dingzhi_buy_num) {
        this.new_dingzhi_buy_num = new_dingzhi_buy_num;
    }

    public int getNew_ask_buy_num() {
        return new_ask_buy_num;
    }

    public void setNew_ask_buy_num(int new_ask_buy_num) {
        this.new_ask_buy_num = new_ask_buy_num;
    }
}
