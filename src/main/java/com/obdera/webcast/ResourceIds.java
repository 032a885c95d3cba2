/*
 * Gathers the layout, view id, drawable and string resource ids this module uses into nested
 * holder classes, each field copying the R constant of the same name. The three empty subclasses
 * at the end expose the same fields under a second class name through static field inheritance, so
 * both names give identical values.
 */
package com.obdera.webcast;

import com.talvivel.subjectivequestion.R;

/**
 * 本模块用到的资源 id. Layouts/ViewIds/DrawableIds 与 LayoutIds/IdResources/DefaultIcons 相同.
 */
public class ResourceIds {

	/** 控件 id */
	public static class IdResources {
		/**
		 * Each field here mirrors the R.id entry with the identical name, so renaming or removing
		 * an id in the layouts needs the same change here or the build fails.
		 */
		public static final int anserContent = R.id.anserContent;
		public static final int anserEdit = R.id.anserEdit;
		public static final int anserTitle = R.id.anserTitle;
		public static final int boolName = R.id.boolName;
		public static final int boolSelected = R.id.boolSelected;
		public static final int btn_audio_back = R.id.btn_audio_back;
		public static final int btn_cancel = R.id.btn_cancel;
		public static final int btn_commonDoc = R.id.btn_commonDoc;
		public static final int btn_img_back = R.id.btn_img_back;
		public static final int btn_pick_photo = R.id.btn_pick_photo;
		public static final int btn_recorde_a = R.id.btn_recorde_a;
		public static final int btn_recorde_av = R.id.btn_recorde_av;
		public static final int btn_selectImg = R.id.btn_selectImg;
		public static final int btn_send = R.id.btn_send;
		public static final int btn_showNetLine = R.id.btn_showNetLine;
		public static final int btn_showTeacherVideo = R.id.btn_showTeacherVideo;
		public static final int btn_take_photo = R.id.btn_take_photo;
		public static final int btn_video_back = R.id.btn_video_back;
		public static final int btn_wordInput = R.id.btn_wordInput;
		public static final int chatInfoTxt = R.id.chatInfoTxt;
		public static final int checkContent = R.id.checkContent;
		public static final int checkName = R.id.checkName;
		public static final int checkSelected = R.id.checkSelected;
		public static final int closeBtn = R.id.closeBtn;
		public static final int correntLogo = R.id.correntLogo;
		public static final int courseDesc_txt = R.id.courseDesc_txt;
		public static final int courseInfo_container = R.id.courseInfo_container;
		public static final int courseName_txt = R.id.courseName_txt;
		public static final int docImage = R.id.docImage;
		public static final int docImgloading = R.id.docImgloading;
		public static final int draw_pan = R.id.draw_pan;
		public static final int errorWarn = R.id.errorWarn;
		public static final int et_sendmessage = R.id.et_sendmessage;
		public static final int exitBtn1 = R.id.exitBtn1;
		public static final int full_videoView = R.id.full_videoView;
		public static final int id_backStr = R.id.id_backStr;
		public static final int id_chat_icon = R.id.id_chat_icon;
		public static final int id_chat_container = R.id.id_chat_container;
		public static final int id_classRestTxt = R.id.id_classRestTxt;
		public static final int id_closeBtn = R.id.id_closeBtn;
		public static final int id_contentTxt = R.id.id_contentTxt;
		public static final int id_doc_container = R.id.id_doc_container;
		public static final int id_image_container = R.id.id_image_container;
		public static final int id_itemContainer = R.id.id_itemContainer;
		public static final int id_lineList = R.id.id_lineList;
		public static final int id_lineNameTXT = R.id.id_lineNameTXT;
		public static final int id_lineStatusIcon = R.id.id_lineStatusIcon;
		public static final int id_lineTypeTXT = R.id.id_lineTypeTXT;
		public static final int id_menu_container = R.id.id_menu_container;
		public static final int id_netChange_container = R.id.id_netChange_container;
		public static final int id_onlineTxt = R.id.id_onlineTxt;
		public static final int id_page_num = R.id.id_page_num;
		public static final int id_pager_container = R.id.id_pager_container;
		public static final int id_player_container = R.id.id_player_container;
		public static final int id_preStr = R.id.id_preStr;
		public static final int id_radio_container = R.id.id_radio_container;
		public static final int id_result_container = R.id.id_result_container;
		public static final int id_shutUpBtn = R.id.id_shutUpBtn;
		public static final int id_subject_container = R.id.id_subject_container;
		public static final int id_tHead_img = R.id.id_tHead_img;
		public static final int id_videoPlay_container = R.id.id_videoPlay_container;
		public static final int id_video_container1 = R.id.id_video_container1;
		public static final int id_viewPager = R.id.id_viewPager;
		/**
		 * Short generic names such as image, listview and volume are still distinct view ids; they
		 * must stay unique within each layout that uses them.
		 */
		public static final int image = R.id.image;
		public static final int imgloading = R.id.imgloading;
		public static final int iv_upload_pro = R.id.iv_upload_pro;
		public static final int iv_userhead = R.id.iv_userhead;
		public static final int listview = R.id.listview;
		public static final int ll_root = R.id.ll_root;
		public static final int loading_image = R.id.loading_image;
		public static final int net_date_view = R.id.net_date_view;
		public static final int net_notice = R.id.net_notice;
		public static final int optionContent = R.id.optionContent;
		public static final int optionName = R.id.optionName;
		public static final int pop_layout = R.id.pop_layout;
		public static final int progress_horizontal = R.id.progress_horizontal;
		public static final int questionBack = R.id.questionBack;
		public static final int radioOptions = R.id.radioOptions;
		public static final int radioSelected = R.id.radioSelected;
		public static final int rcChat_popup = R.id.rcChat_popup;
		public static final int recorde_panel = R.id.recorde_panel;
		public static final int resultOptionList = R.id.resultOptionList;
		public static final int resultWarn = R.id.resultWarn;
		public static final int singleOptionName = R.id.singleOptionName;
		public static final int singleOptionTxt = R.id.singleOptionTxt;
		public static final int subjectContent = R.id.subjectContent;
		public static final int subjectContent1 = R.id.subjectContent1;
		public static final int submitBtn = R.id.submitBtn;
		public static final int tHead_loading = R.id.tHead_loading;
		public static final int teacher_state_txt = R.id.teacher_state_txt;
		public static final int teacher_txt = R.id.teacher_txt;
		public static final int tip_txt = R.id.tip_txt;
		public static final int titleType = R.id.titleType;
		public static final int tv_chatcontent = R.id.tv_chatcontent;
		public static final int tv_sendtime = R.id.tv_sendtime;
		public static final int tv_username = R.id.tv_username;
		public static final int txt_aRecPrompt = R.id.txt_aRecPrompt;
		public static final int txt_audio_countdown = R.id.txt_audio_countdown;
		public static final int txt_audio_timeLen = R.id.txt_audio_timeLen;
		public static final int txt_vRecPrompt = R.id.txt_vRecPrompt;
		public static final int txt_video_countdown = R.id.txt_video_countdown;
		public static final int txt_video_timeLen = R.id.txt_video_timeLen;
		public static final int uploadFailLogo = R.id.uploadFailLogo;
		public static final int videoView = R.id.videoView;
		public static final int video_view = R.id.video_view;
		public static final int videoloading = R.id.videoloading;
		public static final int volume = R.id.volume;
		public static final int warnImage = R.id.warnImage;
		public static final int warnTxt = R.id.warnTxt;
		public static final int wb_all = R.id.wb_all;
		public static final int wb_net_setting = R.id.wb_net_setting;
		public static final int wb_thistime = R.id.wb_thistime;
		public static final int wordCountWarn = R.id.wordCountWarn;
	}

	/** 布局 */
	public static class LayoutIds {
		/**
		 * Layout resource ids of the kind LayoutInflater.inflate or setContentView takes, named
		 * exactly as the layout files.
		 */
		public static final int bool_option = R.layout.bool_option;
		public static final int chat_layout = R.layout.chat_layout;
		public static final int chatting_item_msg_audio = R.layout.chatting_item_msg_audio;
		public static final int chatting_item_msg_img_right = R.layout.chatting_item_msg_img_right;
		public static final int chatting_item_msg_text_left = R.layout.chatting_item_msg_text_left;
		public static final int chatting_item_msg_video = R.layout.chatting_item_msg_video;
		public static final int check_option = R.layout.check_option;
		public static final int doc_img_pager1 = R.layout.doc_img_pager1;
		public static final int doc_layout = R.layout.doc_layout;
		public static final int fullscreen_image = R.layout.fullscreen_image;
		public static final int fullscreen_video = R.layout.fullscreen_video;
		public static final int main_scene = R.layout.main_scene;
		public static final int netchange_layout = R.layout.netchange_layout;
		public static final int netline_item = R.layout.netline_item;
		public static final int netline_item_btn = R.layout.netline_item_btn;
		public static final int notice_dialog = R.layout.notice_dialog;
		public static final int pic_select_dialog = R.layout.pic_select_dialog;
		public static final int radio_list = R.layout.radio_list;
		public static final int radio_option = R.layout.radio_option;
		public static final int result_radio_show = R.layout.result_radio_show;
		public static final int result_single_radio = R.layout.result_single_radio;
		public static final int subject_list = R.layout.subject_list;
		public static final int video_layout = R.layout.video_layout;
		public static final int view_null = R.layout.view_null;
	}

	/** 图片 */
	public static class DefaultIcons {
		/**
		 * amp1 to amp7 are seven separate constants, not an array, so choosing one by a number
		 * needs an explicit mapping from 1..7 to these fields.
		 */
		public static final int amp1 = R.drawable.amp1;
		public static final int amp2 = R.drawable.amp2;
		public static final int amp3 = R.drawable.amp3;
		public static final int amp4 = R.drawable.amp4;
		public static final int amp5 = R.drawable.amp5;
		public static final int amp6 = R.drawable.amp6;
		public static final int amp7 = R.drawable.amp7;
		public static final int checkbtn = R.drawable.checkbtn;
		public static final int checkselectedbtn = R.drawable.checkselectedbtn;
		public static final int computer = R.drawable.computer;
		public static final int correctlogo = R.drawable.correctlogo;
		public static final int default_audio = R.drawable.default_audio;
		public static final int default_img = R.drawable.default_img;
		public static final int default_video = R.drawable.default_video;
		public static final int errorlogo = R.drawable.errorlogo;
		public static final int ic_empty = R.drawable.ic_empty;
		public static final int ic_error = R.drawable.ic_error;
		public static final int ic_launcher = R.drawable.ic_launcher;
		public static final int netgood = R.drawable.netgood;
		public static final int netline_boader = R.drawable.netline_boader;
		public static final int netline_selected = R.drawable.netline_selected;
		public static final int phone = R.drawable.phone;
		public static final int radiobtn = R.drawable.radiobtn;
		public static final int radioselectedbtn = R.drawable.radioselectedbtn;
		public static final int showchatlogo = R.drawable.showchatlogo;
		public static final int voice_rcd_btn_nor = R.drawable.voice_rcd_btn_nor;
		public static final int voice_rcd_btn_pressed = R.drawable.voice_rcd_btn_pressed;
		public static final int warnlogo = R.drawable.warnlogo;
	}

	/** 文字 */
	public static class StringResources {
		/**
		 * These are resource ids of preference key strings, not the key text; Context.getString
		 * turns one into the actual key.
		 */
		public static final int pref_key_enable_background_play = R.string.pref_key_enable_background_play;
		public static final int pref_key_enable_detached_surface_texture = R.string.pref_key_enable_detached_surface_texture;
		public static final int pref_key_enable_no_view = R.string.pref_key_enable_no_view;
		public static final int pref_key_enable_surface_view = R.string.pref_key_enable_surface_view;
		public static final int pref_key_enable_texture_view = R.string.pref_key_enable_texture_view;
		public static final int pref_key_pixel_format = R.string.pref_key_pixel_format;
		public static final int pref_key_player = R.string.pref_key_player;
		public static final int pref_key_using_media_codec = R.string.pref_key_using_media_codec;
		public static final int pref_key_using_media_codec_auto_rotate = R.string.pref_key_using_media_codec_auto_rotate;
		public static final int pref_key_using_opensl_es = R.string.pref_key_using_opensl_es;
		/**
		 * The recording prompt strings follow the same rule: pass the id to getString or setText
		 * to get the text.
		 */
		public static final int recorde_a = R.string.recorde_a;
		public static final int recorde_cancelP = R.string.recorde_cancelP;
		public static final int recorde_stop = R.string.recorde_stop;
		public static final int recorde_stopP = R.string.recorde_stopP;
	}

	/**
	 * Static fields are inherited, so ViewIds.btn_send and IdResources.btn_send are the same
	 * value, and any id added to IdResources is visible through ViewIds with no change here.
	 */
	public static class ViewIds extends IdResources {
	}

	/**
	 * Same inheritance as ViewIds: every LayoutIds field is reachable as Layouts.name.
	 */
	public static class Layouts extends LayoutIds {
	}

	/**
	 * Same inheritance for drawables; StringResources has no alias class.
	 */
	public static class DrawableIds extends DefaultIcons {
	}
}
