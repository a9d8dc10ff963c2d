/*
 * Reads named shader source files as strings from the folder fixed at construction.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.files.FileHandle;

/**
 * Reads shader sources from one folder.
 */
public class ShaderLoader {
    private final FileHandle folder;

    public ShaderLoader(FileHandle folder) {
        this.folder = folder;
    }

    public String load(String fileName) {
        // The file is resolved and read again on each call.
        return folder.child(fileName).readString();
    }
}
