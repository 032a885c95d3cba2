/*
 * Shows emoji codes in text as inline images, and edits them as single units in an EditText.
 * insertEmoji takes an index into both arrays directly. parseEmotion instead derives the index
 * from the two digits in each code, and deleteEmoji uses the same pattern to find a code ending at
 * the cursor.
 */
package com.talvivel.subjectivequestion.live.player;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import com.talvivel.subjectivequestion.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字中的表情码 (如 [em_01]) 显示为图片. 两个数组一一对应, 最后一项是删除键.
 */
public class EmojiUtil {

    public static int[] emojiIcons = {
            R.drawable.live_emoji_01, R.drawable.live_emoji_02, R.drawable.live_emoji_03,
            R.drawable.live_emoji_04, R.drawable.live_emoji_05, R.drawable.live_emoji_06,
            R.drawable.live_emoji_07, R.drawable.live_emoji_08, R.drawable.live_emoji_09,
            R.drawable.live_emoji_10, R.drawable.live_emoji_11, R.drawable.live_emoji_12,
            R.drawable.live_emoji_13, R.drawable.live_emoji_14, R.drawable.live_emoji_15,
            R.drawable.live_emoji_16, R.drawable.live_emoji_17, R.drawable.live_emoji_18,
            R.drawable.live_emoji_19, R.drawable.live_emoji_20, R.drawable.live_emoji_delete};

    public static String[] EMOJIS = {
            "[em_01]", "[em_02]", "[em_03]", "[em_04]", "[em_05]", "[em_06]", "[em_07]",
            "[em_08]", "[em_09]", "[em_10]", "[em_11]", "[em_12]", "[em_13]", "[em_14]",
            "[em_15]", "[em_16]", "[em_17]", "[em_18]", "[em_19]", "[em_20]", ""};

    /**
     * Exactly two digits are required, so "[em_7]" is not matched. Because of that, parseInt on
     * the group can never fail.
     */
    private static final Pattern EMOJI_CODE = Pattern.compile("\\[em_(\\d{2})]");

    /** 在光标处插入第 index 个表情 (输入框的长度限制照样生效) */
    public static void insertEmoji(Context context, EditText editText, int index) {
        SpannableString emoji = new SpannableString(EMOJIS[index]);
        // The exclusive span flags stop text typed right before or after the image from joining
        // its span.
        emoji.setSpan(new CenteredImageSpan(context, emojiIcons[index]), 0, emoji.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart returns -1 when the field has no cursor; clamping to 0 inserts at the
        // start instead.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emoji);
    }

    /** 删除光标前的一个表情, 不是表情时删除一个字符 */
    public static void deleteEmoji(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        // Only the text before the cursor is scanned, so a code after the cursor is never touched.
        Matcher matcher = EMOJI_CODE.matcher(text.subSequence(0, end));
        while (matcher.find()) {
            // Only a match ending exactly at the cursor counts. For "ab[em_03]" with the cursor at
            // 9, the match spans 2 to 9 and the whole code is deleted. With "ab[em_03]c" and the
            // cursor at 10, nothing matches and only "c" goes.
            if (matcher.end() == end) {
                start = matcher.start();
            }
        }
        text.delete(start, end);
    }

    /** 把文字中的表情码换成表情图片 */
    public static SpannableString parseEmotion(Context context, SpannableString text) {
        Matcher matcher = EMOJI_CODE.matcher(text);
        while (matcher.find()) {
            // "[em_05]" gives 5 - 1 = 4, which maps to the fifth icon. "[em_00]" gives -1.
            int index = Integer.parseInt(matcher.group(1)) - 1;
            // The upper bound is EMOJIS.length - 1 = 20, which leaves out the final delete entry.
            // "[em_00]" and "[em_21]" are left as plain text.
            if (index >= 0 && index < EMOJIS.length - 1) {
                text.setSpan(new CenteredImageSpan(context, emojiIcons[index]), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
