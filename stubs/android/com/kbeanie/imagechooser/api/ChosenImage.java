// Stand-in for kbeanie's ChosenImage: the path of a chosen image file.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    public String getFilePathOriginal() {
        return path;
    }
}
