/*
 * Models one feed post together with the nested data that can travel with it: a quoted post
 * (ExtFeedEntity), a question (Ext_askEntity), image entries and comments. Every class only stores
 * values through getter and setter pairs and performs no conversion. As a result, some ids are
 * held as int and others as String, exactly as the field types show. All the classes implement
 * Serializable, so a whole Feed can be serialized as one object, provided the list implementations
 * assigned to it are serializable too.
 */
package com.ixletro.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields changes it, and copies serialized with the earlier shape then fail to deserialize.
 */
public class Feed implements Serializable{

    /**
     * feed_id is an int here, while CommentEntity keeps feed_id as a String. Matching comments to
     * a post therefore needs a conversion on one side.
     */
    private int feed_id;//: "27", //训策id
    private int user_id;
    /**
     * ctime is kept as the raw string shown in the sample; nothing here parses it into a date.
     */
    private String ctime;//: "2014-10-10 14:14:20", //创建时间
    private String feed;//: "打破00后`````", //训策文本
    private String long_feed;//: "打破0后``````", //长文本
    /**
     * small_img and img are stored as relative paths, as in the samples, with no host attached in
     * this class.
     */
    private String small_img;//: "small/2014-10/smallviewimgupload17106jtdee.jpg", //训策图片
    private String img;//: "2014-10/viewimgupload17106jtdee.jpg", //训策原图
    private String link_url;//: "http://www.baidu.com", //训策链接
    private String voice;//: "2014-10/60846065a8a32266.mp3", //训策音频地址
    /**
     * voice_len is a String even though it holds a length, so it has to be parsed before any
     * numeric use.
     */
    private String voice_len;//: "10", //训策音频长度
    /**
     * feed_type is an int but feed_status is a String, even though both samples are quoted
     * numbers. Checks against feed_status must therefore compare strings such as "1", not ints.
     */
    private int feed_type;//: "1", //训策类别 1. 纯文本 2. 图片 3. 链接 4. 语音
    private String feed_status;//: "1", //训策状态 0:删除, 1:正常
    /**
     * like_num is an int, but comment_num and share_num are Strings. Changing one of the latter
     * means parsing it, adjusting it and formatting it back.
     */
    private int like_num;//: "39", //训策点赞数
    private String comment_num;//: "7", //训策评论数
    private String share_num;//: "80", //训策分享数
    private int secret;//: 1, //秘密状态: 0表示公开, 1表示关注, 2表示自己
    /**
     * is_top and is_sub read 0 when never set, the same as an explicit 0.
     */
    private int is_top;
    private int is_sub;
    private String ext_id;//: "16097", //该条信息所点赞,（除回复）评论,分享的信息id，分别是训策id或报告id或标签id 或者点赞的那条评论id或是点赞的该条回复id或分享的系统消息id或是评论回复id(原feed_id) 或者点赞的信息id
    private String ext_type;//: "report", //参考下
    private String nick;//: "", //用户昵称分享文案的信息，点评或回复
    private String head_img;
    private String feed_html;//: "<img src=\"/upload/2014-10/3353f5fbc601ba11ca5aa6f60f2c5f29ae9.jpg\" alt=\"\"/><a href=\"http://www.baidu.com\" target=\"_blank\">hahaha</a><img src=\"/upload/face/2.gif\" alt=\"\"/>", //
    private String long_feed_html;//: "<img src=\"/upload/2014-10/3353f5fbc601ba11ca5aa6f60f2c5f29ae9.jpg\" alt=\"\"/><a href=\"http://www.baidu.com\" target=\"_blank\">hahaha</a><img src=\"/upload/face/2.gif\" alt=\"\"/>"
    /**
     * ext_feed and ext_ask stay null unless set, so any reader must check for null before using
     * them.
     */
    private ExtFeedEntity ext_feed;
    private Ext_askEntity ext_ask;//问股
    /**
     * imglist and comments are null until set, not empty lists. The getters return the stored list
     * itself, so changes made through it show up in this Feed.
     */
    private List<ImglistEntity> imglist;
    private List<CommentEntity> comments;
    private String[] strs;

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getLong_feed() {
        return long_feed;
    }

    public void setLong_feed(String long_feed) {
        this.long_feed = long_feed;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice_len() {
        return voice_len;
    }

    public void setVoice_len(String voice_len) {
        this.voice_len = voice_len;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_status() {
        return feed_status;
    }

    public void setFeed_status(String feed_status) {
        this.feed_status = feed_status;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public int getSecret() {
        return secret;
    }

    public void setSecret(int secret) {
        this.secret = secret;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getExt_id() {
        return ext_id;
    }

    public void setExt_id(String ext_id) {
        this.ext_id = ext_id;
    }

    public String getExt_type() {
        return ext_type;
    }

    public void setExt_type(String ext_type) {
        this.ext_type = ext_type;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(int is_sub) {
        this.is_sub = is_sub;
    }

    /**
     * Returns the stored nested object itself, not a copy.
     */
    public ExtFeedEntity getExt_feed() {
        return ext_feed;
    }

    public void setExt_feed(ExtFeedEntity ext_feed) {
        this.ext_feed = ext_feed;
    }

    /**
     * Holds the post quoted inside a Feed. It repeats most of Feed's content fields, but has no
     * counts, comments or nested question. In the sample above, feed_id, user_id and feed_type
     * arrive as quoted strings, yet they are int fields here, so whatever fills this class has to
     * turn those quoted numbers into ints.
     */
    public static class ExtFeedEntity implements Serializable{
        /**
         "ext_feed": {
         "feed_id": "102",
         "user_id": "10649",
         "ctime": "2014-11-11 15:07:14",
         "imglist": [
         {
         "thumb": "small/2014-11/smallviewimgupload14948ax5md.jpg",
         "org": "2014-11/viewimgupload14948ax5md.jpg"
         },
         {
         "thumb": "small/2014-11/smallviewimgupload14948a4qt5.jpg",
         "org": "2014-11/viewimgupload14948a4qt5.jpg"
         }
         ],
         "voice": "2014-11/0cd173548bc4735d.mp3",
         "voice_len": "0",
         "feed_type": "1",
         "secret": 2,
         "feed_html": "<img src=\"/upload/2014-11/3057d3091fbd90da142d8948a1af818a1eb.jpg\" alt=\"\"/><img src=\"/upload/2014-11/6939ea1a8750730971ba1e27e0b507475bf.jpg\" alt=\"\"/>",
         "long_feed_html": "<img src=\"/upload/2014-11/3057d3091fbd90da142d8948a1af818a1eb.jpg\" alt=\"\"/><img src=\"/upload/2014-11/6939ea1a8750730971ba1e27e0b507475bf.jpg\" alt=\"\"/>"
         }
         */
        private int feed_id;//: "27", //训策id
        private int user_id;
        private String ctime;//: "2014-10-10 14:14:20", //创建时间
        private String feed;//: "打破00后`````", //训策文本
        private String long_feed;//: "打破0后``````", //长文本
        /**
         * Each entry pairs a thumbnail path with the original image path. The list is null when
         * unset.
         */
        private List<ImglistEntity> imglist;
        private String link_url;//: "http://www.baidu.com", //训策链接
        private String voice;//: "2014-10/60846065a8a32266.mp3", //训策音频地址
        private String voice_len;//: "10", //训策音频长度
        private int feed_type;//: "1", //训策类别 1. 纯文本 2. 图片 3. 链接 4. 语音
        /**
         * This class gives no meaning for secret's values. The values listed beside Feed's own
         * secret field are 0, 1 and 2.
         */
        private int secret;
        private String nick;
        private String feed_html;
        /**
         * The two HTML fields carry markup with img and a tags, as the sample shows. They are kept
         * apart from the plain feed and long_feed text, and nothing here derives one from the
         * other.
         */
        private String long_feed_html;

        public int getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(int feed_id) {
            this.feed_id = feed_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        /**
         * Returns the stored list itself, so edits made through it change this object.
         */
        public List<ImglistEntity> getImglist() {
            return imglist;
        }

        public void setImglist(List<ImglistEntity> imglist) {
            this.imglist = imglist;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getVoice_len() {
            return voice_len;
        }

        public void setVoice_len(String voice_len) {
            this.voice_len = voice_len;
        }

        public int getFeed_type() {
            return feed_type;
        }

        public void setFeed_type(int feed_type) {
            this.feed_type = feed_type;
        }

        public int getSecret() {
            return secret;
        }

        public void setSecret(int secret) {
            this.secret = secret;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getFeed_html() {
            return feed_html;
        }

        public void setFeed_html(String feed_html) {
            this.feed_html = feed_html;
        }

        public String getLong_feed_html() {
            return long_feed_html;
        }

        public void setLong_feed_html(String long_feed_html) {
            this.long_feed_html = long_feed_html;
        }

        public String getFeed() {
            return feed;
        }

        public void setFeed(String feed) {
            this.feed = feed;
        }

        public String getLong_feed() {
            return long_feed;
        }

        public void setLong_feed(String long_feed) {
            this.long_feed = long_feed;
        }


    }


    /**
     * One image entry. thumb and org are two relative paths, and in the sample they differ only by
     * a small/ folder and filename prefix. Both are null until set.
     */
    public static class ImglistEntity implements Serializable{
        /**
         * thumb : small/2014-10/smallviewimgupload17107hjn09.jpg
         * org : 2014-10/viewimgupload17107hjn09.jpg
         */

        private String thumb;
        private String org;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getOrg() {
            return org;
        }

        public void setOrg(String org) {
            this.org = org;
        }
    }


    /**
     * One comment on a post. Every field, ids included, is a String, so numeric comparisons or
     * sorting by id need parsing first. In the sample, ctime is a word rather than a timestamp, so
     * ctime is not guaranteed to parse as a date.
     */
    public static class CommentEntity implements Serializable{
        /**
         * comment_id : 8
         * user_id : 10655
         * to_user_id : 0
         * feed_id : 47
         * baogao_id : 0
         * puber_id : 0
         * content : 训策评论2
         * ctime : 刚刚
         * user_nick:
         * to_user_nick(has a name NickName):
         */

        private String comment_id;
        private String user_id;
        private String to_user_id;
        private String feed_id;
        private String baogao_id;
        private String puber_id;
        /**
         * nick is stored separately from user_nick and to_user_nick, and this class does not fill
         * any one of them from another.
         */
        private String nick;
        private String content;
        private String ctime;
        private String user_nick;     //comment 对应的用户名字
        private String to_user_nick;  //comment 回复的用户名字(如果有)

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }

        public String getBaogao_id() {
            return baogao_id;
        }

        public void setBaogao_id(String baogao_id) {
            this.baogao_id = baogao_id;
        }

        public String getPuber_id() {
            return puber_id;
        }

        public void setPuber_id(String puber_id) {
            this.puber_id = puber_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getTo_user_nick() {
            return to_user_nick;
        }

        public void setTo_user_nick(String to_user_nick) {
            this.to_user_nick = to_user_nick;
        }

        /**
         * Each field is printed between single quotes, so a null field prints as 'null' and looks
         * the same as the text "null". For example, a comment with comment_id "8" and nothing else
         * set prints as CommentEntity{comment_id='8', user_id='null', ... , to_user_nick='null'}.
         */
        @Override
        public String toString() {
            return "CommentEntity{" +
                    "comment_id='" + comment_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", to_user_id='" + to_user_id + '\'' +
                    ", feed_id='" + feed_id + '\'' +
                    ", baogao_id='" + baogao_id + '\'' +
                    ", puber_id='" + puber_id + '\'' +
                    ", nick='" + nick + '\'' +
                    ", content='" + content + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", user_nick='" + user_nick + '\'' +
                    ", to_user_nick='" + to_user_nick + '\'' +
                    '}';
        }
    }

    /**
     * Returns Feed's own HTML text, which is separate from the plain feed field and not derived
     * from it here.
     */
    public String getFeed_html() {
        return feed_html;
    }

    public void setFeed_html(String feed_html) {
        this.feed_html = feed_html;
    }

    public String getLong_feed_html() {
        return long_feed_html;
    }

    public void setLong_feed_html(String long_feed_html) {
        this.long_feed_html = long_feed_html;
    }

    /**
     * Returns the stored list itself rather than a copy, and returns null if it was never set.
     */
    public List<ImglistEntity> getImglist() {
        return imglist;
    }

    public void setImglist(List<ImglistEntity> imglist) {
        this.imglist = imglist;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }

    /**
     * Question details attached to a post. The sample shows an unanswered question with empty
     * strings for ask_replied, its date, price and image. A check for whether there is a reply
     * should therefore treat an empty string the same way as null. ask_question, ask_user_img and
     * the nick fields exist here but do not appear in the sample.
     */
    public static class Ext_askEntity implements Serializable{
        /**
         *  "ext_ask":
         {
         "ask_id":"2",
         "ask_uid":"10489",
         "ask_target_uid":"10787",
         "ask_question_date":"2014-11-19",
         "ask_replied":"",
         "ask_replied_date":"",
         "ask_replied_price":"",
         "ask_replied_img":"",
         "target_user_img":"small/2014-11/smallviewimgupload1977yjajap.jpg",
         }

         */
        private int ask_id;
        /**
         * The user ids are int even though the sample quotes them, and they read 0 when unset.
         */
        private int ask_uid;
        private String ask_question;
        private int ask_target_uid;
        private String ask_question_date;
        private String ask_replied;
        private String ask_replied_date;
        /**
         * ask_replied_price is a String, as is every reply field, so any price arithmetic needs
         * parsing first, and an empty string will not parse as a number.
         */
        private String ask_replied_price;
        private String ask_replied_img;
        private String ask_user_img;
        private String ask_user_nick;
        private String target_user_img;
        private String target_user_nick;


        public int getAsk_id() {
            return ask_id;
        }

        public void setAsk_id(int ask_id) {
            this.ask_id = ask_id;
        }

        public int getAsk_uid() {
            return ask_uid;
        }

        public void setAsk_uid(int ask_uid) {
            this.ask_uid = ask_uid;
        }

        public String getAsk_question() {
            return ask_question;
        }

        public void setAsk_question(String ask_question) {
            this.ask_question = ask_question;
        }

        public int getAsk_target_uid() {
            return ask_target_uid;
        }

        public void setAsk_target_uid(int ask_target_uid) {
            this.ask_target_uid = ask_target_uid;
        }

        public String getAsk_question_date() {
            return ask_question_date;
        }

        public void setAsk_question_date(String ask_question_date) {
            this.ask_question_date = ask_question_date;
        }

        public String getAsk_replied() {
            return ask_replied;
        }

        public void setAsk_replied(String ask_replied) {
            this.ask_replied = ask_replied;
        }

        public String getAsk_replied_date() {
            return ask_replied_date;
        }

        public void setAsk_replied_date(String ask_replied_date) {
            this.ask_replied_date = ask_replied_date;
        }

        public String getAsk_replied_price() {
            return ask_replied_price;
        }

        public void setAsk_replied_price(String ask_replied_price) {
            this.ask_replied_price = ask_replied_price;
        }

        public String getAsk_replied_img() {
            return ask_replied_img;
        }

        public void setAsk_replied_img(String ask_replied_img) {
            this.ask_replied_img = ask_replied_img;
        }

        public String getAsk_user_img() {
            return ask_user_img;
        }

        public void setAsk_user_img(String ask_user_img) {
            this.ask_user_img = ask_user_img;
        }

        public String getAsk_user_nick() {
            return ask_user_nick;
        }

        public void setAsk_user_nick(String ask_user_nick) {
            this.ask_user_nick = ask_user_nick;
        }

        public String getTarget_user_img() {
            return target_user_img;
        }

        public void setTarget_user_img(String target_user_img) {
            this.target_user_img = target_user_img;
        }

        public String getTarget_user_nick() {
            return target_user_nick;
        }

        public void setTarget_user_nick(String target_user_nick) {
            this.target_user_nick = target_user_nick;
        }


    }

    /**
     * Returns null unless setExt_ask was called, so code that shows a question has to check for
     * null first.
     */
    public Ext_askEntity getExt_ask() {
        return ext_ask;
    }

    public void setExt_ask(Ext_askEntity ext_ask) {
        this.ext_ask = ext_ask;
    }
}
