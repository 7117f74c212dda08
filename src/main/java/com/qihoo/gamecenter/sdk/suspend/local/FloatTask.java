package com.qihoo.gamecenter.sdk.suspend.local;

/**
 * The floating icon of one game: its key is the game's package.
 */
public class FloatTask {
    private final String key;

    public FloatTask(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
