/*
 * Walks the text once, collecting letters and digits into a word. The word becomes one token when
 * a Chinese character, any other character or the end is reached; each Chinese character is its
 * own token. A token pairs the text as written with a lower-case search form. One shared instance
 * holds the ICU transliterator, made once.
 */
package pinyin;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens for search: each Chinese character becomes its pinyin (no tone
 * marks), each run of Latin letters or digits one token as written.
 */
public class PinyinHelper {
    private static PinyinHelper sInstance;
    /**
     * Null when ICU cannot build the transform; Chinese characters then get an empty pinyin but
     * still form tokens.
     */
    private Transliterator mTransliterator;

    public static class PinyinToken {
        public final String source;
        public final String pinyin;

        PinyinToken(String source, String pinyin) {
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private PinyinHelper() {
        try {
            // Han-Latin gives pinyin with tone marks, and Latin-ASCII strips them to plain
            // letters.
            mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Exception e) {
            mTransliterator = null;
        }
    }

    public static synchronized PinyinHelper getInstance(Context context) {
        // Lazy and synchronized, so the transliterator is built only on the first call.
        if (sInstance == null) {
            sInstance = new PinyinHelper();
        }
        return sInstance;
    }

    public ArrayList<PinyinToken> getTokens(String text) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Example: "ab中cd!" gives "ab", then "中" with its pinyin, then "cd"; the "!" only ends
            // a word.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                flush(word, tokens);
                String han = String.valueOf(c);
                String pinyin = mTransliterator != null ? mTransliterator.transliterate(han).trim() : "";
                tokens.add(new PinyinToken(han, pinyin.toLowerCase(Locale.ROOT)));
            } else if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else {
                flush(word, tokens);
            }
        }
        flush(word, tokens);
        return tokens;
    }

    private static void flush(StringBuilder word, ArrayList<PinyinToken> tokens) {
        if (word.length() > 0) {
            // Lower-cased with the root locale, so the search form does not change with the device
            // language.
            tokens.add(new PinyinToken(word.toString(), word.toString().toLowerCase(Locale.ROOT)));
            word.setLength(0);
        }
    }
}
