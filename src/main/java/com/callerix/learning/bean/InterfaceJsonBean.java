/*
 * Response bean whose single nested object, InterfacesBean, carries a table of named string
 * entries plus three status fields. BaseActivity keeps one InterfacesBean in its interfacesBean
 * field for screens to read. Every entry is a plain public field with no defaults or checks, so an
 * entry that is never assigned stays null, or 0 for the two int fields.
 */
package com.callerix.learning.bean;

public class InterfaceJsonBean extends BaseBean {

    public InterfacesBean interfaces;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing InterfaceJsonBean
     * instance. Every field except the last three is a String named after a feature or action, and
     * blank lines split them into three groups.
     */
    public class InterfacesBean {

        public String login;
        public String login_checkCodeLogin;
        public String help_center_list;
        public String study_sync;

        public String syncfail_upload_file;
        public String user_detail;
        public String course_collect;
        public String evaluation;
        public String evaluation_info;
        public String forget_password;
        public String course_search;
        public String course_home_recommend;
        public String course_category_recommend;
        public String version_check;
        public String class_course;
        public String toolbox;
        public String course;
        public String course_type;
        public String course_list;
        public String course_hot;
        public String course_newest;
        public String subject_recommend;
        public String subject_search;
        public String subject;
        public String teacher;
        public String teacher_course;
        public String course_recommend;
        public String recommend;
        public String clazz_detail;
        public String clazz_recommend;
        public String exception_push;
        public String search_keyword;
        public String toolbox_vote;
        public String collect;
        public String category;
        public String password_change;
        public String password_getback;
        public String course_unfavorite;
        public String user;
        public String online_answer_user_sign;
        public String course_complete;
        public String online_answer_user_status;
        public String course_uncomplete;
        public String get_sms;
        public String clazz;
        public String clazz_user_status;
        public String clazz_register;
        public String course_comment_list;
        public String course_comment_send;
        public String course_comment_delete;
        public String course_favorite;
        public String register;
        public String user_status;
        public String user_tips;
        public String index;
        public String notice;
        /**
         * This datetime is a String inside the nested object. It is separate from the inherited
         * timestamp field and from BlendBean's own datetime.
         */
        public String datetime;

        public String questionnaire;
        public String toolbox_resource;
        public String course_elective;
        public String course_unelective;
        public String toolbox_training;
        public String download;
        public String toolbox_evaluate;
        public String toolbox_exam;
        public String register_sms;
        public String course_note_list;
        public String course_note_update;
        public String course_note_delete;
        public String toolbox_class_staff;
        public String user_record;
        public String user_record_report;
        public String toolbox_class_sign;
        public String toolbox_class_student;
        public String toolbox_album;
        public String toolbox_album_upload;
        public String toolbox_album_delete;
        public String toolbox_album_zan;
        public String toolbox_discuss_user;
        public String toolbox_certificate;
        public String learning_interest;
        public String learning_interest_select;
        public String toolbox_survey;
        public String toolbox_offline_course;
        public String exam_course_start;
        public String exam_user_list;
        public String web_index;
        public String zwy_login;
        /**
         * These are the only entries that are not feature strings: two int values, plus one URL
         * string after them.
         */
        public int under_construction;
        public int under_construction2;
        public String under_construction_url;
    }
}
