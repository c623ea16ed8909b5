/*
 * Tracks which list positions are selected and whether selection mode is on. Entering or leaving
 * the mode clears the selection.
 */
package com.miladex.storage;

import java.util.HashMap;
import java.util.Set;

public class SelectionManager {
    /**
     * Only keys matter: a selected position maps to true and deselecting removes it, so selecting
     * twice still counts once.
     */
    HashMap<Integer, Boolean> selectedItems;
    private boolean selectionMode = false;

    public SelectionManager() {
        selectedItems = new HashMap<>(30);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void enterSelectionMode() {
        selectionMode = true;
        selectedItems.clear();
    }

    public void exitSelectionMode() {
        selectionMode = false;
        selectedItems.clear();
    }

    public void select(int position) {
        selectedItems.put(position, true);
    }

    public void deselect(int position) {
        selectedItems.remove(position);
    }

    public boolean isSelected(int position) {
        return selectedItems.containsKey(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public Set<Integer> getSelectedKeys() {
        // Returns the map's live key view, so later select or deselect calls change it.
        return selectedItems.keySet();
    }
}
