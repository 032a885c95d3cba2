/*
 * Groups fixed int ids of the startup module into nested classes by kind: views, strings, styles,
 * drawables, animations and layouts. Each field is a static final int set from a literal, so Java
 * treats it as a compile-time constant and copies its value into every class that reads it; a
 * changed value reaches those callers only once they are recompiled. Being constants, the ids can
 * also serve as switch case labels. The nested classes hold no state and are only read through
 * their static fields.
 */
package com.obdera.startup;

/**
 * Resource ids of the startup module.
 */
public final class AppResource {
    /**
     * View ids, for places that take an int view id, such as a findViewById lookup.
     */
    public static final class Id {
        public final static int top_layout = 2131297501;
        public final static int base_title = 2131296424;
        public final static int base_content = 2131296423;
        public final static int update_version = 2131297587;
        public final static int update_btn = 2131297584;
        public final static int update_message = 2131297586;
        public final static int update_close = 2131297585;
    }

    /**
     * String ids; each int is an id, not text, so it must go through a resource lookup to get the
     * string itself.
     */
    public static final class StringRes {
        public final static int app_name = 2131820652;
        public final static int recommand_title = 2131821258;
        public final static int feedback_title = 2131820923;
        public final static int update = 2131821344;
        public final static int update_force = 2131821365;
        public final static int download_no_space = 2131820876;
        public final static int global_no_space = 2131820941;
        public final static int global_play_use_wifi = 2131820942;
        public final static int no_internet = 2131821118;
        public final static int file_notexists = 2131820924;
        public final static int cancel = 2131820659;
        public final static int generic_server_down = 2131820938;
        public final static int read_error = 2131821256;
        public final static int mp4file_notexists = 2131821080;
        public static final int global_uploading = 2131820945;
        public static final int feedback_success = 2131820922;
        public static final int feedback_error = 2131820921;
        public static final int global_please_insert_sdcard = 2131820943;
        public static final int generic_error = 2131820937;
        public static final int global_error_params = 2131820940;
        public static final int global_please_use_wifi = 2131820944;
        public static final int about_title = 2131820605;
        public static final int about_error_not_found_file = 2131820604;
    }

    /**
     * Style and theme ids, for APIs that take a style resource int.
     */
    public static final class Style {
        public final static int AppBaseTheme = 2131886095;
        public final static int AppTheme = 2131886096;
        public final static int LoadingDialogStyle = 2131886316;
        public final static int mProgress_circle = 2131886803;
        public static final int titlebar_button_text = 2131886814;
        public static final int titlebar_text = 2131886815;
    }

    /**
     * Drawable ids, to be resolved into drawables through a resource lookup.
     */
    public static final class Drawable {
        public final static int loading_background = 2131231111;
        public final static int shenji_btn_closed = 2131231236;
        public final static int shenji_bg_bottom = 2131231234;
        public final static int shenji_bg_top = 2131231235;
        public final static int dialog_loading = 2131230921;
        public static final int update_version_bg = 2131231296;
        public static final int progress_xlistview = 2131231183;
        public static final int update_btn_bg = 2131231295;
        public static final int progress_blue = 2131231182;
    }

    /**
     * Animation ids, for APIs that load an animation by resource int.
     */
    public static final class Anim {
        public final static int in_from_down = 2130772007;
        public final static int out_to_down = 2130772013;
        public final static int tutorail_rotate = 2130772029;
    }

    /**
     * Layout ids, for inflating a layout by resource int.
     */
    public static final class Layout {
        public final static int activity_base = 2131492897;
        public final static int update_layout = 2131493208;
    }
}
