// Stand-in for kbeanie's ChosenImages (never produced).
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
