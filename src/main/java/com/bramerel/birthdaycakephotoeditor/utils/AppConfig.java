/*
 * Static constants only: the app folder name and one emoji table under two names. emojiGroups has
 * 7 rows holding 2, 2, 2, 11, 2, 2 and 3 drawables.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import com.bramerel.birthdaycakephotoeditor.R;

/**
 * Folder names under Pictures and the emoji groups. presetIds[i][j] is the sticker added for
 * emojiGroups[i][j].
 */
public class AppConfig {

    public static final String appFolder = "BirthdayCake";
    public static final String STORAGE_PATH = appFolder;

    public static final int[][] emojiGroups = {
            {R.drawable.emoji_0_0, R.drawable.emoji_0_1},
            {R.drawable.emoji_1_0, R.drawable.emoji_1_1},
            {R.drawable.emoji_2_0, R.drawable.emoji_2_1},
            {R.drawable.emoji_3_0, R.drawable.emoji_3_1, R.drawable.emoji_3_2, R.drawable.emoji_3_3,
                    R.drawable.emoji_3_4, R.drawable.emoji_3_5, R.drawable.emoji_3_6, R.drawable.emoji_3_7,
                    R.drawable.emoji_3_8, R.drawable.emoji_3_9, R.drawable.emoji_3_10},
            {R.drawable.emoji_4_0, R.drawable.emoji_4_1},
            {R.drawable.emoji_5_0, R.drawable.emoji_5_1},
            {R.drawable.emoji_6_0, R.drawable.emoji_6_1, R.drawable.emoji_6_2}
    };

    /**
     * This assigns the reference rather than copying, so the indexes match and writing an element
     * through either name changes both.
     */
    public static final int[][] presetIds = emojiGroups;
}
