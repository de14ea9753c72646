/*
 * Stand-in for the chat SDK's HanziToPinyin: splits a text into tokens, one per Chinese character
 * with its pinyin in upper case as target, and one per run of other characters as they are.
 */
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    private static HanziToPinyin instance;
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int c = input.codePointAt(i);
            String ch = new String(Character.toChars(c));
            i += ch.length();
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                flush(tokens, other);
                tokens.add(new Token(toLatin.transliterate(ch).trim().toUpperCase()));
            } else {
                other.append(ch);
            }
        }
        flush(tokens, other);
        return tokens;
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder other) {
        if (other.length() > 0) {
            tokens.add(new Token(other.toString()));
            other.setLength(0);
        }
    }
}
