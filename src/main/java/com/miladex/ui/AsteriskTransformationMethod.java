/*
 * Masks shown text by mapping each char code 0–255 to '*'. ReplacementTransformationMethod pairs
 * the two arrays by index, so getOriginal and getReplacement must stay the same length.
 */
package com.miladex.ui;

import android.text.method.ReplacementTransformationMethod;

public class AsteriskTransformationMethod extends ReplacementTransformationMethod {

    @Override
    protected char[] getOriginal() {
        // Every char from 0 to 255
        String s = "";
        for (char c = 0; c < 256; c++)
            s += c;
        return s.toCharArray();
    }

    @Override
    protected char[] getReplacement() {
        char[] replacement = new char[256];
        for (int i = 0; i < 256; i++) {
            replacement[i] = '*';
        }
        return replacement;
    }
}
