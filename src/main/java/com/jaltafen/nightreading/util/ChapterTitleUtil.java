/*
 * Rewrites a chapter title that starts with digits into the numbered form of a string resource,
 * and only trims anything else.
 */
package com.jaltafen.nightreading.util;

import android.content.Context;

import com.moyun.freenovels.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterTitleUtil {
    /**
     * Any leading digits count, so 3rd gives number 3 and text rd; separators between number and
     * text are dropped.
     */
    private static final Pattern NUMBERED = Pattern.compile("^\\s*(\\d+)[\\s.、:：]*(.*)$");

    /** "12.重逢" becomes "第12章 重逢"; other titles are only trimmed. */
    public static String convert(String title, Context context) {
        Matcher matcher = NUMBERED.matcher(title);
        if (matcher.matches()) {
            return context.getString(R.string.chapter_title, matcher.group(1), matcher.group(2)).trim();
        }
        return title.trim();
    }
}
