/*
 * Immutable title and raw resource id of one song; toString gives list rows the title.
 */
package com.Melsatec.Ringtones.direct;

public class SongInfo {
    public final String title;
    public final int resId;

    public SongInfo(String title, int resId) {
        this.title = title;
        this.resId = resId;
    }

    @Override
    public String toString() {
        return title;
    }
}
