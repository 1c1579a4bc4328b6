package com.Melsatec.Ringtones.direct;

/**
 * A ringtone bundled in res/raw, titled after its file.
 */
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
