// Stands in for the angads25 file picker's selection callback: the picked files' paths.
package com.github.angads25.filepicker.controller;

public interface DialogSelectionListener {
  void onSelectedFilePaths(String[] files);
}
